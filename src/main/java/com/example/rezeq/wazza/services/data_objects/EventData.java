package com.example.rezeq.wazza.services.data_objects;

import com.google.gson.annotations.SerializedName;

/**
 * "Data" of a new-event notification; the key is the event's own "Id".
 */
public class EventData {

    @SerializedName("Id")
    private int id;

    public EventData() {
    }

    public int getId() {
        return id;
    }
}
