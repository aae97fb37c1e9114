/*
 * Gson fills this account from the JSON keys named in each @SerializedName, and a key missing from
 * the JSON leaves its field null, or 0 for the ints. Id, phone, auth token, kindergarten and room
 * list have getters only, while name, email, mobile, photo, assigned classes and child list can be
 * changed in place after login.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The signed-in account as the login answer gives it. MainApplication keeps it across restarts.
 */
public class Account {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Photo")
    private String photo;

    /**
     * No setter, so the token changes only when a new Account is deserialized.
     */
    @SerializedName("AuthToken")
    private String authToken;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    @SerializedName("RoomList")
    private ArrayList<Room> roomList;

    @SerializedName("AssignedClasses")
    private ArrayList<RoomInfo> assignedClasses;

    @SerializedName("ChildList")
    private ArrayList<Child> childList;

    /**
     * No-argument constructor for Gson, which then sets the fields by reflection.
     */
    public Account() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public String getKinderGardenName() {
        return kinderGardenName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this account;
     * it is null when the JSON had no RoomList.
     */
    public ArrayList<Room> getRoomList() {
        return roomList;
    }

    public ArrayList<RoomInfo> getAssignedClasses() {
        return assignedClasses;
    }

    /**
     * Replaces the whole list reference; callers that still hold the old list keep seeing its old
     * contents.
     */
    public void setAssignedClasses(ArrayList<RoomInfo> assignedClasses) {
        this.assignedClasses = assignedClasses;
    }

    public ArrayList<Child> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<Child> childList) {
        this.childList = childList;
    }
}
