/*
 * Holds three totals that Gson parses from JSON and exposes through getters.
 */
package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Room, teacher and student totals of one kindergarten.
 */
public class KinderGardenSummaryResponse {

    /**
     * Each total is an int, so a key missing from the JSON reads as 0 rather than null.
     */
    @SerializedName("RoomsNo")
    private int roomsNo;

    @SerializedName("TeachersNo")
    private int teachersNo;

    @SerializedName("StudentsNo")
    private int studentsNo;

    public int getRoomsNo() {
        return roomsNo;
    }

    public int getTeachersNo() {
        return teachersNo;
    }

    public int getStudentsNo() {
        return studentsNo;
    }
}
