/*
 * Builds an event body for Gson from the event's own details, the creator and kindergarten, and
 * three separate invitee lists of room, child and account ids. Each list is written as its own
 * JSON array, and the class does not merge or compare the lists.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for a new event and its invitees: room, child and account ids.
 */
public class CreateEventRequest {

    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("Location")
    private String location;
    @SerializedName("Description")
    private String description;
    /**
     * The date and the two times are separate strings. Nothing here checks that ToTime comes after
     * FromTime or that the date is valid.
     */
    @SerializedName("EventDate")
    private String eventDate;
    @SerializedName("FromTime")
    private String fromTime;
    @SerializedName("ToTime")
    private String toTime;
    /**
     * This is a plain string sent as given. It stays null when unset and is then left out of the
     * JSON.
     */
    @SerializedName("Photo")
    private String photo;
    /**
     * Int ids default to 0 when unset. For example, an event built without setTypeId is sent with
     * "TypeId":0.
     */
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Each invitee list is sent as a JSON array of numbers. A null list is skipped by default
     * Gson, while an empty list is sent as [].
     */
    @SerializedName("Rooms")
    private ArrayList<Integer> rooms;
    @SerializedName("Children")
    private ArrayList<Integer> children;
    @SerializedName("AccountList")
    private ArrayList<Integer> accountList;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * This stores the reference, not a copy, and the same holds for the children and account
     * lists.
     */
    public void setRooms(ArrayList<Integer> rooms) {
        this.rooms = rooms;
    }

    public void setChildren(ArrayList<Integer> children) {
        this.children = children;
    }

    public void setAccountList(ArrayList<Integer> accountList) {
        this.accountList = accountList;
    }
}
