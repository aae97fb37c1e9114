/*
 * Carries one exam's fields both as a Gson JSON body and as an Android Parcelable, so the same
 * object can cross an Intent and still be serialized afterwards. Parceling writes and reads the
 * six fields in one fixed order, and the JSON keys come from the annotations.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for a new exam of a room. Parcelable because AddExamActivity hands it to
 * AddExamWithImagesService, which sets the image URLs once the files are uploaded.
 */
public class AddExamRequest implements Parcelable {

    @SerializedName("RoomId")
    private int roomId;
    @SerializedName("Type")
    private int type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Date")
    private String date;
    /**
     * URLs of images already uploaded.
     */
    @SerializedName("Images")
    private ArrayList<String> images;

    /**
     * An empty object is built here and then filled through the setters; Gson can use this
     * constructor too.
     */
    public AddExamRequest() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AddExamRequest(Parcel in) {
        // The read order must match writeToParcel exactly, because a mismatch silently shifts
        // values. For example, swapping the two readInt calls would put the type into roomId.
        roomId = in.readInt();
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        date = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a request
        // with no images set still has none after the round trip.
        images = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints, then three strings, then the list. A new field has to be added here and in the
        // Parcel constructor at the same position.
        dest.writeInt(roomId);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling. Without it, reading an
     * AddExamRequest out of a Bundle or Intent fails.
     */
    public static final Creator<AddExamRequest> CREATOR = new Creator<AddExamRequest>() {
        @Override
        public AddExamRequest createFromParcel(Parcel in) {
            return new AddExamRequest(in);
        }

        @Override
        public AddExamRequest[] newArray(int size) {
            return new AddExamRequest[size];
        }
    };

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * This stores the list reference. A copy already written to a Parcel does not see later
     * changes.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
