/*
 * Holds a nap record for a list of children as a Gson-mapped object, where each field's
 * @SerializedName gives its JSON key. Renaming a Java field does not change the JSON, but editing
 * an annotation string does. The object is filled either through the full constructor or through
 * the no-argument constructor plus setters, and the getters and setters only read and write the
 * fields.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddChildrenNapRequest {
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    /**
     * NapFlag is an int, so it defaults to 0 when never set and is still written out as 0.
     */
    @SerializedName("NapFlag")
    private int napFlag;
    @SerializedName("NapTime")
    private String napTime;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Gson writes this as a JSON array of ints. The array is stored by reference, so if the caller
     * later changes that same array, the change shows up in this object.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddChildrenNapRequest() {
    }

    public AddChildrenNapRequest(int teacherId, int kinderGardenId, int napFlag, String napTime, String createdBy, int[] childrenList) {
        this.teacherId = teacherId;
        this.kinderGardenId = kinderGardenId;
        this.napFlag = napFlag;
        this.napTime = napTime;
        this.createdBy = createdBy;
        this.childrenList = childrenList;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }


    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }


    public int getNapFlag() {
        return napFlag;
    }

    public void setNapFlag(int napFlag) {
        this.napFlag = napFlag;
    }

    public String getNapTime() {
        return napTime;
    }

    public void setNapTime(String napTime) {
        this.napTime = napTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


    public int[] getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(int[] childrenList) {
        this.childrenList = childrenList;
    }
}
