/*
 * Represents a note for one or more children as a Gson-mapped object whose keys come from
 * @SerializedName. It holds details, an urgency flag, a staff-only flag, creation data and an
 * optional photo path. It is filled via the nine-argument constructor or setters and keeps values
 * exactly as given.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddNoteRequest {
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("Details")
    private String details;
    /**
     * The field isUrgent pairs with the accessors isUrgent()/setUrgent(). The JSON key IsUrgent
     * comes from the annotation, not from the field name.
     */
    @SerializedName("IsUrgent")
    private boolean isUrgent;
    @SerializedName("StaffOnly")
    private boolean staffOnly;
    /**
     * A String, so the timestamp format is whatever the caller supplies.
     */
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Left null when there is no photo; with Gson's default settings a null String is omitted from
     * the JSON.
     */
    @SerializedName("PhotoPath")
    private String photoPath;
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddNoteRequest() {
    }

    /**
     * Assigns each argument to its field in order. The children array is kept by reference, so
     * changing it afterwards changes what gets serialized.
     */
    public AddNoteRequest(int teacherId, int kinderGardenId, String details, boolean isUrgent, boolean staffOnly, String createdOn, String createdBy, String photoPath, int[] childrenList) {
        this.teacherId = teacherId;
        this.kinderGardenId = kinderGardenId;
        this.details = details;
        this.isUrgent = isUrgent;
        this.staffOnly = staffOnly;
        this.createdOn = createdOn;
        this.createdBy = createdBy;
        this.photoPath = photoPath;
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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public boolean isStaffOnly() {
        return staffOnly;
    }

    public void setStaffOnly(boolean staffOnly) {
        this.staffOnly = staffOnly;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int[] getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(int[] childrenList) {
        this.childrenList = childrenList;
    }
}
