package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * Activity type (learning, potty ...) as listed by the server.
 */
public class Activity {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public Activity() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
