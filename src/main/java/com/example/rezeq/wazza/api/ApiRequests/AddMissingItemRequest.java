/*
 * Gathers a missing-item entry: details, a type, a delivered-before value and an optional photo
 * path. Two flags record whether a reply is wanted and whether only staff see it. Gson maps all of
 * this to JSON through @SerializedName keys. The object is built with the ten-argument constructor
 * or with setters, and it only stores values without checking them.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddMissingItemRequest {

    @SerializedName("Details")
    private String details;
    /**
     * Unlike the int TypeId fields of the other payloads here, this one is a String. Gson
     * therefore writes it as a quoted JSON string, for example "2" rather than 2, and
     * getTypeId/setTypeId take a String.
     */
    @SerializedName("TypeId")
    private String typeId;
    /**
     * Also a String, so its format is set entirely by the caller.
     */
    @SerializedName("DeliveredBefore")
    private String deliveredBefore;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("TeacherId")
    private int teacherId;
    /**
     * NeedReply and StaffOnly are primitives that default to false, so both keys are always
     * present in the JSON.
     */
    @SerializedName("NeedReply")
    private boolean needReply;
    @SerializedName("StaffOnly")
    private boolean staffOnly;
    @SerializedName("PhotoPath")
    private String photoPath;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Held by reference and written by Gson as a JSON array of ints.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddMissingItemRequest() {
    }

    public AddMissingItemRequest(String details, String typeId, String deliveredBefore, int kinderGardenId, int teacherId, boolean needReply, boolean staffOnly, String photoPath, String createdBy, int[] childrenList) {
        this.details = details;
        this.typeId = typeId;
        this.deliveredBefore = deliveredBefore;
        this.kinderGardenId = kinderGardenId;
        this.teacherId = teacherId;
        this.needReply = needReply;
        this.staffOnly = staffOnly;
        this.photoPath = photoPath;
        this.createdBy = createdBy;
        this.childrenList = childrenList;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getDeliveredBefore() {
        return deliveredBefore;
    }

    public void setDeliveredBefore(String deliveredBefore) {
        this.deliveredBefore = deliveredBefore;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public boolean isNeedReply() {
        return needReply;
    }

    public void setNeedReply(boolean needReply) {
        this.needReply = needReply;
    }

    public boolean isStaffOnly() {
        return staffOnly;
    }

    public void setStaffOnly(boolean staffOnly) {
        this.staffOnly = staffOnly;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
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
