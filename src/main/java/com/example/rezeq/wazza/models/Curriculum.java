package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Read-only curriculum entry that Gson fills from the JSON keys Name, Description, Photo and
 * PhotosList; photo and photosList are separate fields with no link kept between them, and any key
 * missing from the JSON leaves its field null.
 */
public class Curriculum {

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("PhotosList")
    private ArrayList<String> photosList;

    public Curriculum() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public ArrayList<String> getPhotosList() {
        return photosList;
    }
}
