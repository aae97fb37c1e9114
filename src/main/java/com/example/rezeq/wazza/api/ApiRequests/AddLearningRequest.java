/*
 * Describes a learning activity recorded by a teacher for a list of children: name, type and
 * subtype, details, date and photo. JSON keys come from @SerializedName. It is set up through the
 * eleven-argument constructor or through the no-argument constructor and setters, and nothing is
 * validated or derived.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddLearningRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("TeacherId")
    private int teacherId;
    /**
     * TypeId and SubTypeId are separate ints with no link enforced between them here. Both default
     * to 0 when not set and are still written.
     */
    @SerializedName("SubTypeId")
    private int subTypeId;
    @SerializedName("Details")
    private String details;
    /**
     * Kept as a String, so the date text is passed through exactly as given.
     */
    @SerializedName("ActivityDate")
    private String activityDate;
    /**
     * The photo is held as a String field, and whatever text the caller stores is sent unchanged
     * under the key Photo.
     */
    @SerializedName("Photo")
    private String photo;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("StaffOnly")
    private boolean staffOnly;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    /**
     * Sent as a JSON array. When left null, Gson's default setting omits the key entirely.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public AddLearningRequest() {
    }

    /**
     * Assigns each argument to the field of the same name. The children array is kept by
     * reference, not copied.
     */
    public AddLearningRequest(String name, int typeId, int teacherId, int subTypeId, String details, String activityDate, String photo, String createdBy, boolean staffOnly, int kinderGardenId, int[] childrenList) {
        this.name = name;
        this.typeId = typeId;
        this.teacherId = teacherId;
        this.subTypeId = subTypeId;
        this.details = details;
        this.activityDate = activityDate;
        this.photo = photo;
        this.createdBy = createdBy;
        this.staffOnly = staffOnly;
        this.kinderGardenId = kinderGardenId;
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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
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

    public int[] getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(int[] childrenList) {
        this.childrenList = childrenList;
    }
}
