/*
 * Holds the id and name of a room assigned to a teacher. Gson fills it from ClassId and ClassName,
 * or it is built from a Room, and it travels as a Parcelable inside Teacher's assigned list.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A room assigned to a teacher. toString gives the name, so lists of these join to names.
 */
public class RoomInfo implements Parcelable {

    @SerializedName("ClassId")
    private int classId;

    @SerializedName("ClassName")
    private String className;

    public RoomInfo() {
    }

    /**
     * Copies only the id and name from the Room; its teacher and student counts are dropped.
     */
    public RoomInfo(Room room) {
        this.classId = room.getId();
        this.className = room.getName();
    }

    /**
     * Reads classId and then className, the order writeToParcel writes them in.
     */
    protected RoomInfo(Parcel in) {
        classId = in.readInt();
        className = in.readString();
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    public int getClassId() {
        return classId;
    }

    @Override
    public String toString() {
        return className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classId);
        dest.writeString(className);
    }
}
