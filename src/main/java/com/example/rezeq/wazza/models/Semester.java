/*
 * The read-only id and name of a semester, filled by Gson from the Id and Name keys.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

public class Semester {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public Semester() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
