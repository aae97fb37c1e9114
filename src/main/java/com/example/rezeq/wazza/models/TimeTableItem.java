/*
 * A read-only entry of a week's time table that Gson fills: the day, the kind of class, and its
 * start and end times. All four are kept as the strings the server sends, with no parsing here.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * One class of the week's time table; classDate is the day, e.g. "Sun".
 */
public class TimeTableItem {

    @SerializedName("ClassDate")
    private String classDate;

    @SerializedName("ClassTypeName")
    private String classTypeName;

    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    public TimeTableItem() {
    }

    public String getClassDate() {
        return classDate;
    }

    public String getClassTypeName() {
        return classTypeName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }
}
