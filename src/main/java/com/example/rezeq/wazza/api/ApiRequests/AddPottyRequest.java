/*
 * Records a potty entry shaped like the learning payload: name, type and subtype ids, details,
 * activity date, photo, staff-only flag, KinderGardenId, creator and a children list. Gson maps it
 * to JSON through @SerializedName. Objects are built through the eleven-argument constructor or
 * the no-argument one plus setters, and no method validates or computes anything.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddPottyRequest {

    @SerializedName("Name")
    private String name;
    /**
     * TypeId and SubTypeId are independent ints. Each defaults to 0 and is always written, so an
     * unset subtype is sent as 0.
     */
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("SubTypeId")
    private int subTypeId;
    @SerializedName("Details")
    private String details;
    /**
     * ActivityDate is a String, so no date parsing or formatting happens in this class.
     */
    @SerializedName("ActivityDate")
    private String activityDate;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("StaffOnly")
    private boolean staffOnly;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Stored by reference and written as a JSON array; under Gson's defaults a null array is left
     * out.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddPottyRequest() {
    }

    /**
     * This argument order puts staffOnly and kinderGardenId before createdBy, unlike
     * AddLearningRequest's constructor. Because the types differ, mixing up the positions fails to
     * compile rather than quietly shifting values.
     */
    public AddPottyRequest(String name, int typeId, int teacherId, int subTypeId, String details, String activityDate, String photo, boolean staffOnly, int kinderGardenId, String createdBy, int[] childrenList) {
        this.name = name;
        this.typeId = typeId;
        this.teacherId = teacherId;
        this.subTypeId = subTypeId;
        this.details = details;
        this.activityDate = activityDate;
        this.photo = photo;
        this.staffOnly = staffOnly;
        this.kinderGardenId = kinderGardenId;
        this.createdBy = createdBy;
        this.childrenList = childrenList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(String activityDate) {
        this.activityDate = activityDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isStaffOnly() {
        return staffOnly;
    }

    public void setStaffOnly(boolean staffOnly) {
        this.staffOnly = staffOnly;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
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
