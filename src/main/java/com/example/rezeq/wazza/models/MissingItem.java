package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * Missing item type; shown as a chip through toString.
 */
public class MissingItem {

    @SerializedName("Name")
    private String name;

    public MissingItem() {
    }

    @Override
    public String toString() {
        return name;
    }
}
