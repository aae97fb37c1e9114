package com.example.rezeq.wazza.services.data_objects;

import com.google.gson.annotations.SerializedName;

/**
 * "Data" of a notes or missing-item notification.
 */
public class ChildIdData {

    @SerializedName("childId")
    private int childId;

    public ChildIdData() {
    }

    public int getChildId() {
        return childId;
    }
}
