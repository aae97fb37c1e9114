/*
 * Holds one room that Gson reads from JSON under the capitalized keys in its annotations, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the four fields in one fixed order: id, name, teacher count, then student count. Only the
 * two counts have setters, so id and name keep whatever deserialization or unparcelling gave them.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A class room. toString gives the name, as spinners and chips show it.
 */
public class Room implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("NoOfTeachers")
    private int noOfTeachers;

    @SerializedName("NoOfStudents")
    private int noOfStudents;

    public Room() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts each later value, so that, for example, name would be read from an int
     * slot.
     */
    protected Room(Parcel in) {
        id = in.readInt();
        name = in.readString();
        noOfTeachers = in.readInt();
        noOfStudents = in.readInt();
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNoOfTeachers() {
        return noOfTeachers;
    }

    /**
     * The counts can be changed after loading, so a parcelled copy carries whatever was last set
     * here.
     */
    public void setNoOfTeachers(int noOfTeachers) {
        this.noOfTeachers = noOfTeachers;
    }

    public int getNoOfStudents() {
        return noOfStudents;
    }

    public void setNoOfStudents(int noOfStudents) {
        this.noOfStudents = noOfStudents;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(noOfTeachers);
        dest.writeInt(noOfStudents);
    }
}
