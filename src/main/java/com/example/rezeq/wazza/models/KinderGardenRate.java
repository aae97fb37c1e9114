package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * An account's star rating of its school. Rate may be fractional; screens round it.
 */
public class KinderGardenRate {

    @SerializedName("Id")
    private int id;

    @SerializedName("Rate")
    private double rate;

    @SerializedName("Description")
    private String description;

    public KinderGardenRate() {
    }

    public int getId() {
        return id;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
