/*
 * Holds one home-feed entry as Gson fills it from JSON: each field is set from the key named in
 * its SerializedName, and the getters only read those values back, since the class has no setters.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of a child's home feed.
 */
public class ChildFeed {

    /**
     * Any key missing from the JSON leaves its field at the Java default, so typeId reads 0 and
     * the strings and lists read null.
     */
    @SerializedName("TypeId")
    private int typeId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Date")
    private String date;

    @SerializedName("Details")
    private String details;

    @SerializedName("ImageLink")
    private String imageLink;

    /**
     * Gson builds a new ArrayList for each of the two list keys that is present; an absent key
     * leaves that list null rather than empty.
     */
    @SerializedName("ImagesList")
    private ArrayList<String> imagesList;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("Children")
    private ArrayList<String> children;

    public ChildFeed() {
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public String getImageLink() {
        return imageLink;
    }

    public ArrayList<String> getImagesList() {
        return imagesList;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public ArrayList<String> getChildren() {
        return children;
    }
}
