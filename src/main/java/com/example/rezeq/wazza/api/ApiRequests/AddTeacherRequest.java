/*
 * Describes one teacher account and its room assignments as a Gson JSON body filled only through
 * setters.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.example.rezeq.wazza.models.RoomInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for a new teacher account with the rooms it is assigned to.
 */
public class AddTeacherRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Photo")
    private String photo;
    /**
     * The flag defaults to false, so the account is sent as non-admin unless setAdmin(true) is
     * called.
     */
    @SerializedName("IsAdmin")
    private boolean isAdmin;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * The other request bodies send room ids as Integers, but this list holds whole RoomInfo
     * objects. Gson writes each one as a nested JSON object built from its own fields.
     */
    @SerializedName("RoomsList")
    private ArrayList<RoomInfo> roomsList;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * This keeps the caller's list reference, so changes made to that list before sending still
     * reach the JSON.
     */
    public void setRoomsList(ArrayList<RoomInfo> roomsList) {
        this.roomsList = roomsList;
    }
}
