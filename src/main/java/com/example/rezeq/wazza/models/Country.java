/*
 * Read-only country record that Gson fills from the JSON keys Id, Name, Code and Number; number is
 * kept as a String so a prefix with leading zeros keeps them.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * Country for the phone prefix (Number, e.g. "00962") and registration.
 */
public class Country {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Code")
    private String code;

    @SerializedName("Number")
    private String number;

    public Country() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns only the name, so a widget that renders items by toString shows the country name; a
     * null name yields null.
     */
    @Override
    public String toString() {
        return name;
    }
}
