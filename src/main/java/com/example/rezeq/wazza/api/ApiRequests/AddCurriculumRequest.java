/*
 * Gathers a curriculum entry's text, owner id, target rooms and photo list into a setter-only
 * object that Gson writes as JSON. No value is checked or derived here.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for a curriculum entry shared with the given rooms. Photos are URLs of images
 * already uploaded.
 */
public class AddCurriculumRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Room ids are sent as a JSON array of numbers, and the list reference is stored as given
     * rather than copied.
     */
    @SerializedName("Rooms")
    private ArrayList<Integer> rooms;
    /**
     * Entries are sent as strings exactly as given. A null list is dropped from the JSON by
     * default Gson, while an empty one is sent as [].
     */
    @SerializedName("PhotosList")
    private ArrayList<String> photosList;
    /**
     * Unset flags go out as false.
     */
    @SerializedName("IsActive")
    private boolean isActive;
    @SerializedName("IsDeleted")
    private boolean isDeleted;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setRooms(ArrayList<Integer> rooms) {
        this.rooms = rooms;
    }

    public void setPhotosList(ArrayList<String> photosList) {
        this.photosList = photosList;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
