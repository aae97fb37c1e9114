/*
 * Names an event together with the accounts and children tied to it, and Gson serializes it with
 * the keys from the SerializedName annotations. No constructor is declared, so a new instance has
 * both ids at 0 and both lists null until the setters run.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventReminderRequest {

    @SerializedName("EventId")
    private int EventId;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("AccountIdsList")
    private ArrayList<Integer> AccountIdsList;

    @SerializedName("ChildrenIdsList")
    private ArrayList<Integer> ChildrenIdsList;


    public int getEventId() {
        return EventId;
    }

    public void setEventId(int eventId) {
        EventId = eventId;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        KinderGardenId = kinderGardenId;
    }

    /**
     * Hands back the stored list itself, so adding ids to it changes this request.
     */
    public ArrayList<Integer> getAccountIdsList() {
        return AccountIdsList;
    }

    public void setAccountIdsList(ArrayList<Integer> accountIdsList) {
        AccountIdsList = accountIdsList;
    }

    public ArrayList<Integer> getChildrenIdsList() {
        return ChildrenIdsList;
    }

    public void setChildrenIdsList(ArrayList<Integer> childrenIdsList) {
        ChildrenIdsList = childrenIdsList;
    }
}
