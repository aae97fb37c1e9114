/*
 * Wraps one inbox item whose Type says which of its two parts is filled, and lets it travel in
 * Android Parcels as well as be read by Gson.
 */
package com.example.rezeq.wazza.api.ApiResponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.Message;
import com.google.gson.annotations.SerializedName;

/**
 * One inbox entry: Type 1 carries a Message, Type 2 an Event. Parcelable because lists of these
 * go into fragment arguments.
 */
public class GetMessageResponse implements Parcelable {

    @SerializedName("Type")
    private int type;

    @SerializedName("Message")
    private Message message;

    @SerializedName("Event")
    private Event event;

    public GetMessageResponse() {
    }

    /**
     * This reads in the same order writeToParcel writes: the type, then the message, then the
     * event. Each nested object is read with its own class's loader.
     */
    protected GetMessageResponse(Parcel in) {
        type = in.readInt();
        // readParcelable returns null where writeParcelable was given null, so the unfilled part
        // stays null after the round trip.
        message = in.readParcelable(Message.class.getClassLoader());
        event = in.readParcelable(Event.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(message, flags);
        // Both parts are always written, null included, so the reader finds them at fixed
        // positions.
        dest.writeParcelable(event, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetMessageResponse> CREATOR = new Creator<GetMessageResponse>() {
        @Override
        public GetMessageResponse createFromParcel(Parcel in) {
            return new GetMessageResponse(in);
        }

        @Override
        public GetMessageResponse[] newArray(int size) {
            return new GetMessageResponse[size];
        }
    };

    /**
     * This value picks which getter holds the content. The class itself does not check it against
     * the parts.
     */
    public int getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }

    public Event getEvent() {
        return event;
    }
}
