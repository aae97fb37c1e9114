/*
 * Carries one message to be addressed to several children at once: title, text, optional photo and
 * sender id. It is a Gson-mapped object, created empty and filled through setters.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddNewMessageToListOfChildrenRequest {
    @SerializedName("Title")
    private String title;
    @SerializedName("Text")
    private String text;
    /**
     * IsRead has a setter but no getter. Gson reads the field directly, so it is still written to
     * the JSON, as false unless setRead is called.
     */
    @SerializedName("IsRead")
    private boolean isRead;
    @SerializedName("FromUser")
    private int fromUser;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("Photo")
    private String photo;
    /**
     * The array of child ids is stored by reference and written as a JSON array.
     */
    @SerializedName("ChildrenList")
    private int[] childrenList;

    public String getPhoto() {
        return photo;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public int getFromUser() {
        return fromUser;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int[] getChildrenList() {
        return childrenList;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setFromUser(int fromUser) {
        this.fromUser = fromUser;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildrenList(int[] childrenList) {
        this.childrenList = childrenList;
    }
}
