package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * Attendance status type sent by the server; MainApplication.setAbsenceTypes maps these to the
 * Constants.ATTENDANCE_* ids.
 */
public class AbsenceType {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public AbsenceType() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
