/*
 * A read-only record that Gson fills from a teacher listing: the id, teacher name, photo string
 * and the plain names of the assigned rooms, without their ids. roomNameList stays null when its
 * key is absent.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A teacher with the names of the rooms assigned to it.
 */
public class TeacherWithRooms {

    @SerializedName("Id")
    private int id;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("RoomNameList")
    private ArrayList<String> roomNameList;

    public TeacherWithRooms() {
    }

    public int getId() {
        return id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPhoto() {
        return photo;
    }

    public ArrayList<String> getRoomNameList() {
        return roomNameList;
    }
}
