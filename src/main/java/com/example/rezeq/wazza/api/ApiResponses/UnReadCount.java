package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Unread events and messages of an account (and child, for a parent).
 */
public class UnReadCount {

    @SerializedName("EventsCount")
    private int eventsCount;

    @SerializedName("MessagesCount")
    private int messagesCount;

    public int getEventsCount() {
        return eventsCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }
}
