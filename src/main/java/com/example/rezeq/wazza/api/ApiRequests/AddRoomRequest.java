/*
 * Carries the fields for creating a room, including the ids of the children and teachers to place
 * in it, and Gson serializes it under the key names in each SerializedName annotation. Callers
 * build it with the ten-argument constructor or with the setters. The class stores values exactly
 * as given and checks nothing, not even the length of ChildList against ChildrenCapacity.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddRoomRequest {
    @SerializedName("Name")
    private String Name;

    @SerializedName("Description")
    private String Description;

    @SerializedName("ChildrenCapacity")
    private int ChildrenCapacity;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("KinderGardenName")
    private String KinderGardenName;

    @SerializedName("SemesterId")
    private int SemesterId;

    @SerializedName("SemesterName")
    private String SemesterName;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    /**
     * Serialized as a JSON array of numbers; if it is never set, the field stays null rather than
     * becoming an empty array.
     */
    @SerializedName("ChildList")
    private int [] ChildList;
    
    @SerializedName("TeacherList")
    private int [] TeacherList;

    public AddRoomRequest() {
    }

    /**
     * Both arrays are stored by reference, not copied, so changing the caller's array afterwards
     * also changes what this request sends.
     */
    public AddRoomRequest(String Name, String Description, int ChildrenCapacity, int KinderGardenId, String KinderGardenName, int SemesterId, String SemesterName, String CreatedBy, int[] ChildList, int[] TeacherList) {
        this.Name = Name;
        this.Description = Description;
        this.ChildrenCapacity = ChildrenCapacity;
        this.KinderGardenId = KinderGardenId;
        this.KinderGardenName = KinderGardenName;
        this.SemesterId = SemesterId;
        this.SemesterName = SemesterName;
        this.CreatedBy = CreatedBy;
        this.ChildList = ChildList;
        this.TeacherList = TeacherList;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getChildrenCapacity() {
        return ChildrenCapacity;
    }

    public void setChildrenCapacity(int ChildrenCapacity) {
        this.ChildrenCapacity = ChildrenCapacity;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int KinderGardenId) {
        this.KinderGardenId = KinderGardenId;
    }

    public String getKinderGardenName() {
        return KinderGardenName;
    }

    public void setKinderGardenName(String KinderGardenName) {
        this.KinderGardenName = KinderGardenName;
    }

    public int getSemesterId() {
        return SemesterId;
    }

    public void setSemesterId(int SemesterId) {
        this.SemesterId = SemesterId;
    }

    public String getSemesterName() {
        return SemesterName;
    }

    public void setSemesterName(String SemesterName) {
        this.SemesterName = SemesterName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    /**
     * Returns the stored array itself, so writing into the returned array changes this request.
     */
    public int[] getChildList() {
        return ChildList;
    }

    public void setChildList(int[] ChildList) {
        this.ChildList = ChildList;
    }

    /**
     * Like getChildList, returns the live array, not a copy.
     */
    public int[] getTeacherList() {
        return TeacherList;
    }

    public void setTeacherList(int[] TeacherList) {
        this.TeacherList = TeacherList;
    }
    
    
}
