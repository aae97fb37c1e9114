/*
 * Describes one outgoing message and its recipients for Gson to write as JSON. The sender is an
 * int id, and the recipients are split into child, account and room id lists.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for one message sent to lists of child, account and room ids; any list may be
 * empty.
 */
public class SendMessageRequestNew {

    @SerializedName("FromUser")
    private int fromUser;
    @SerializedName("Title")
    private String title;
    @SerializedName("Text")
    private String text;
    @SerializedName("Photo")
    private String photo;
    /**
     * The flag defaults to false, which is what is sent unless setRead(true) is called.
     */
    @SerializedName("IsRead")
    private boolean isRead;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    /**
     * An empty list is sent as [], while a list that was never set stays null and default Gson
     * omits it. The two cases therefore reach the server differently.
     */
    @SerializedName("ChildrenList")
    private ArrayList<Integer> childrenList;
    @SerializedName("AccountList")
    private ArrayList<Integer> accountList;
    @SerializedName("RoomList")
    private ArrayList<Integer> roomList;

    public void setFromUser(int fromUser) {
        this.fromUser = fromUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * This writes isRead, and the JSON key stays IsRead because it comes from the annotation, not
     * the setter name.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setChildrenList(ArrayList<Integer> childrenList) {
        this.childrenList = childrenList;
    }

    public void setAccountList(ArrayList<Integer> accountList) {
        this.accountList = accountList;
    }

    public void setRoomList(ArrayList<Integer> roomList) {
        this.roomList = roomList;
    }
}
