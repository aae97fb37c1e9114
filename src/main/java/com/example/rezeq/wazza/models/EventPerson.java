/*
 * Invitee record that Gson fills from JSON and that travels in a Parcel inside Event's invitee
 * list. accountId, childId and answer are boxed types so each can be null, and they go through
 * writeValue and readValue, which keep a null distinct from 0 or false; answer therefore has three
 * states: null, true and false.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An invitee of an event: an account (staff) or, when AccountId is null, a child. answer is null
 * until the invitee replies.
 */
public class EventPerson implements Parcelable {

    @SerializedName("AccountId")
    private Integer accountId;

    @SerializedName("ChildId")
    private Integer childId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("Answer")
    private Boolean answer;

    public EventPerson() {
    }

    protected EventPerson(Parcel in) {
        // readValue returns Object, hence the casts; the reads must follow writeToParcel's order
        // of accountId, childId, name, photo, answer.
        accountId = (Integer) in.readValue(Integer.class.getClassLoader());
        childId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        photo = in.readString();
        answer = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<EventPerson> CREATOR = new Creator<EventPerson>() {
        @Override
        public EventPerson createFromParcel(Parcel in) {
            return new EventPerson(in);
        }

        @Override
        public EventPerson[] newArray(int size) {
            return new EventPerson[size];
        }
    };

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getChildId() {
        return childId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public Boolean getAnswer() {
        return answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so a null Integer round-trips as null
        // where writeInt could not take it.
        dest.writeValue(accountId);
        dest.writeValue(childId);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeValue(answer);
    }
}
