/*
 * Holds a teacher's profile as Gson reads it from JSON, including an admin flag and the rooms
 * assigned to the teacher, and passes it between screens as a Parcelable. Name, contact, photo,
 * admin flag and rooms have setters, while the id is fixed once loaded. writeToParcel and the
 * Parcel constructor move the fields in the same order, with the assigned rooms nested as RoomInfo
 * entries through RoomInfo.CREATOR.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Teacher implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Email")
    private String email;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("IsAdmin")
    private boolean isAdmin;

    /**
     * Stays null when the JSON has no AssignedClasses key, because the no-argument constructor
     * sets no default list.
     */
    @SerializedName("AssignedClasses")
    private ArrayList<RoomInfo> assignedClasses;

    public Teacher() {
    }

    protected Teacher(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        email = in.readString();
        photo = in.readString();
        // isAdmin travels as one byte, which writeToParcel writes as 1 or 0. Any nonzero byte
        // reads back as true.
        isAdmin = in.readByte() != 0;
        // Rebuilds the list with RoomInfo.CREATOR. A null list written by writeTypedList comes
        // back as null rather than empty.
        assignedClasses = in.createTypedArrayList(RoomInfo.CREATOR);
    }

    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel in) {
            return new Teacher(in);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public ArrayList<RoomInfo> getAssignedClasses() {
        return assignedClasses;
    }

    public void setAssignedClasses(ArrayList<RoomInfo> assignedClasses) {
        this.assignedClasses = assignedClasses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(photo);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
        // Written last, after the admin byte, to match the order in which the Parcel constructor
        // reads.
        dest.writeTypedList(assignedClasses);
    }
}
