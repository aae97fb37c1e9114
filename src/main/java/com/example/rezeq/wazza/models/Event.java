/*
 * Carries a calendar event that Gson fills from JSON, that can travel in a Parcel with its nested
 * invitee list, and that sorts by the local date field. An Event rebuilt from a Parcel has a null
 * date until setDate is called again, and compareTo reads only date, so the sort key must be set
 * on each item before sorting.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * Calendar event. date is not from the server and not parceled: screens fill it from eventDate
 * with setDate before sorting.
 */
public class Event implements Parcelable, Comparable<Event> {

    @SerializedName("Id")
    private int id;

    @SerializedName("Subject")
    private String subject;

    @SerializedName("Description")
    private String description;

    @SerializedName("EventDate")
    private String eventDate;

    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    @SerializedName("Location")
    private String location;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("CreatedBy")
    private String createdBy;

    @SerializedName("IsConfirmed")
    private boolean isConfirmed;

    @SerializedName("EventPeople")
    private ArrayList<EventPerson> eventPeople;

    private Date date;

    public Event() {
    }

    protected Event(Parcel in) {
        id = in.readInt();
        subject = in.readString();
        description = in.readString();
        eventDate = in.readString();
        fromTime = in.readString();
        toTime = in.readString();
        location = in.readString();
        photo = in.readString();
        createdBy = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isConfirmed = in.readByte() != 0;
        // Reads the list written by writeTypedList using EventPerson.CREATOR; a list that was null
        // when written comes back null, not empty.
        eventPeople = in.createTypedArrayList(EventPerson.CREATOR);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getLocation() {
        return location;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public ArrayList<EventPerson> getEventPeople() {
        return eventPeople;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Earlier dates first; a null date on either side counts as equal.
     */
    @Override
    public int compareTo(@NonNull Event other) {
        // Example: with this event on the 3rd and the other on the 1st, Date.compareTo returns a
        // positive value, so the event on the 1st sorts first; if either date is null the pair is
        // a tie.
        if (date != null && other.date != null) {
            return date.compareTo(other.date);
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly; date is not written.
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(eventDate);
        dest.writeString(fromTime);
        dest.writeString(toTime);
        dest.writeString(location);
        dest.writeString(photo);
        dest.writeString(createdBy);
        dest.writeByte((byte) (isConfirmed ? 1 : 0));
        // Each invitee is written through its own writeToParcel; a null list writes a marker that
        // reads back as null.
        dest.writeTypedList(eventPeople);
    }
}
