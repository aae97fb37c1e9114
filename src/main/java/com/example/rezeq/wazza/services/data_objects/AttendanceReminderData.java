/*
 * Parcelable carrier for a child id and a kindergarten id, with Gson annotations mapping the
 * fields to JSON keys. writeToParcel writes both ints in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.example.rezeq.wazza.services.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AttendanceReminderData implements Parcelable {

    @SerializedName("childId")
    private int childId;

    /**
     * The JSON key starts with a capital K, unlike "childId".
     */
    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    // Parcelable

    protected AttendanceReminderData(Parcel in) {
        // The read order must match writeToParcel; swapping these lines would exchange the two
        // ids.
        childId = in.readInt();
        kinderGardenId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(childId);
        dest.writeInt(kinderGardenId);
    }

    /**
     * Parcelable requires this static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AttendanceReminderData> CREATOR = new Creator<AttendanceReminderData>() {
        @Override
        public AttendanceReminderData createFromParcel(Parcel in) {
            return new AttendanceReminderData(in);
        }

        @Override
        public AttendanceReminderData[] newArray(int size) {
            return new AttendanceReminderData[size];
        }
    };

    // Getters and Setters

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }
}
