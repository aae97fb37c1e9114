/*
 * Holds one message between two users as a Gson-mapped object with @SerializedName keys. It
 * carries title, text, sender and receiver ids, an optional photo and child id, and read and
 * active flags. There is no explicit constructor, so it is created empty and filled through
 * setters. Every getter simply returns its field.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddNewMessageRequest {

    @SerializedName("Title")
    private String title;
    @SerializedName("Text")
    private String text;
    @SerializedName("CreatedOn")
    private String createdOn;
    /**
     * The field is named isRead, but Gson takes the key from the annotation. That lets the
     * accessors isRead()/setRead() and the key IsRead line up no matter what the field is called.
     */
    @SerializedName("IsRead")
    private boolean isRead;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("ToUser")
    private int toUser;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("FromUser")
    private int fromUser;
    /**
     * Code and KinderGardenName are plain strings passed through as given; nothing here fills or
     * checks them.
     */
    @SerializedName("Code")
    private String code;
    @SerializedName("KinderGardenName")
    private String kinderGardenName;
    @SerializedName("Photo")
    private String photo;
    /**
     * Like the other ints, ChildId is written as 0 when never set, and a receiver cannot tell that
     * apart from an explicit 0.
     */
    @SerializedName("ChildId")
    private int childId;
    @SerializedName("IsActive")
    private boolean isActive;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public int getToUser() {
        return toUser;
    }

    public int getFromUser() {
        return fromUser;
    }

    public String getKinderGardenName() {
        return kinderGardenName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getChildId() {
        return childId;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Assigns the unqualified field isRead; the parameter is named read, so no "this." is needed.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setToUser(int toUser) {
        this.toUser = toUser;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setFromUser(int fromUser) {
        this.fromUser = fromUser;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setKinderGardenName(String kinderGardenName) {
        this.kinderGardenName = kinderGardenName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }
}
