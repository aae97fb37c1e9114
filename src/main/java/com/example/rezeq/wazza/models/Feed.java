/*
 * Read-only room-feed entry that Gson fills from JSON. Unlike ChildFeed it uses the keys Type and
 * Note, lists children by name in childrenNames and has no Name or Details key, so either class
 * parsing the other's JSON would leave those fields at their defaults.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of a room's feed.
 */
public class Feed {

    @SerializedName("Type")
    private int type;

    @SerializedName("TypeName")
    private String typeName;

    @SerializedName("Date")
    private String date;

    @SerializedName("ChildrenNames")
    private ArrayList<String> childrenNames;

    @SerializedName("Note")
    private String note;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("ImagesList")
    private ArrayList<String> imagesList;

    @SerializedName("TeacherName")
    private String teacherName;

    public Feed() {
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<String> getChildrenNames() {
        return childrenNames;
    }

    public String getNote() {
        return note;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getImagesList() {
        return imagesList;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
