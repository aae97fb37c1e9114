/*
 * Gathers the details of an image post, namely a note, the teacher, a staff-only flag and the
 * children involved, for Gson to serialize under the keys in the SerializedName annotations. The
 * constructor sets every field except CreatedOn, which only setCreatedOn fills. Gson reads fields
 * directly, so CreatedOn is still part of the serialized object even though it has no getter.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostImageRequest {

    @SerializedName("Id")
    private int Id;

    @SerializedName("Note")
    private String Note;

    @SerializedName("TeacherId")
    private int TeacherId;

    /**
     * A primitive boolean, so it is false until it is set.
     */
    @SerializedName("StaffOnly")
    private boolean StaffOnly;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("CreatedBy")
    private String CreatedBy;

    @SerializedName("CreatedOn")
    private String CreatedOn;

    @SerializedName("ChildrenList")
    private ArrayList<Integer> ChildrenList;

    public PostImageRequest() {
    }

    /**
     * ChildrenList is kept by reference, so later changes to the caller's list are sent as well.
     */
    public PostImageRequest(int Id, String Note, int TeacherId, boolean StaffOnly, int KinderGardenId, String CreatedBy,
               ArrayList<Integer> ChildrenList) {
        this.Id = Id;
        this.Note = Note;
        this.TeacherId = TeacherId;
        this.StaffOnly = StaffOnly;
        this.KinderGardenId = KinderGardenId;
        this.CreatedBy = CreatedBy;
        this.ChildrenList = ChildrenList;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public int getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(int TeacherId) {
        this.TeacherId = TeacherId;
    }

    public boolean isStaffOnly() {
        return StaffOnly;
    }

    public void setStaffOnly(boolean StaffOnly) {
        this.StaffOnly = StaffOnly;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int KinderGardenId) {
        this.KinderGardenId = KinderGardenId;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public ArrayList<Integer> getChildrenList() {
        return ChildrenList;
    }

    public void setChildrenList(ArrayList<Integer> ChildrenList) {
        this.ChildrenList = ChildrenList;
    }
}
