/*
 * Carries a food entry for one child or a list of children: a note, type and meal type ids, and an
 * optional photo path. Gson maps it to JSON through the @SerializedName keys. Callers build it
 * with the full constructor or with the no-argument constructor and setters. No method checks or
 * derives any value, so the object holds exactly what it was given.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddFoodRequest {
    @SerializedName("Note")
    private String note;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("MealTypeId")
    private int mealTypeId;
    /**
     * The single ChildId and the ChildrenList are separate fields, and nothing here ties them
     * together. Whichever the caller fills is sent, and an unset ChildId goes out as 0.
     */
    @SerializedName("ChildId")
    private int childId;
    @SerializedName("TeacherId")
    private int teacherId;
    /**
     * A primitive boolean, so an object made with the no-argument constructor sends false unless
     * setStaffOnly is called.
     */
    @SerializedName("StaffOnly")
    private boolean staffOnly;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    /**
     * CreatedOn is a plain String rather than a date type, so its format is whatever the caller
     * puts in. No parsing or checking happens here.
     */
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("PhotoPath")
    private String photoPath;
    /**
     * With Gson's default settings a null array or null String field is left out of the JSON,
     * while int and boolean fields are always written.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddFoodRequest() {
    }

    public AddFoodRequest(String note, int typeId, int mealTypeId, int childId, int teacherId, boolean staffOnly, int kinderGardenId, String createdOn, String createdBy, String photoPath, int[] childrenList) {
        this.note = note;
        this.typeId = typeId;
        this.mealTypeId = mealTypeId;
        this.childId = childId;
        this.teacherId = teacherId;
        this.staffOnly = staffOnly;
        this.kinderGardenId = kinderGardenId;
        this.createdOn = createdOn;
        this.createdBy = createdBy;
        this.photoPath = photoPath;
        this.childrenList = childrenList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getMealTypeId() {
        return mealTypeId;
    }

    public void setMealTypeId(int mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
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
