/*
 * Holds one teacher attendance record, read from JSON through the SerializedName keys and passed
 * between Android components as a Parcelable. Besides the eleven mapped fields, it carries
 * isSelected, a flag with no SerializedName that starts false and changes through setSelected. The
 * Parcel constructor and writeToParcel move all twelve fields in the same order, with the flag
 * last, and CREATOR rebuilds instances from a parcel.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeacherAttendance implements Parcelable {


    @SerializedName("Id")
    private int id;

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("TeacherName")
    private String teacherName;

    @SerializedName("StatusId")
    private int statusId;

    @SerializedName("StatusName")
    private String statusName;

    @SerializedName("AttendanceDate")
    private String attendanceDate;

    /**
     * checkIn and checkOut, like attendanceDate, stay as the raw strings received; nothing here
     * parses or compares them.
     */
    @SerializedName("CheckIn")
    private String checkIn;

    @SerializedName("CheckOut")
    private String checkOut;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    @SerializedName("Photo")
    private String photo;

    /**
     * The full constructor does not set this flag, so it stays false there and after the empty
     * constructor. It is still written to the parcel as the trailing byte, so a selection survives
     * a round trip.
     */
    private boolean isSelected = false;

    public TeacherAttendance(){

    }


    /**
     * Sets every mapped field from its argument, and isSelected keeps its initial false.
     */
    public TeacherAttendance(int id, int teacherId, String teacherName, int statusId, String statusName,
                             String attendanceDate, String checkIn, String checkOut, int kinderGardenId, String kinderGardenName, String photo) {
        this.id = id;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.statusId = statusId;
        this.statusName = statusName;
        this.attendanceDate = attendanceDate;
        this.checkIn = checkIn;
        this.checkOut = checkOut;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
        this.photo = photo;
    }


    /**
     * Reads in the order writeToParcel writes; the last byte becomes isSelected, true for any
     * nonzero value. A new field has to go at the same position in both methods.
     */
    protected TeacherAttendance(Parcel in) {
        id = in.readInt();
        teacherId = in.readInt();
        teacherName = in.readString();
        statusId = in.readInt();
        statusName = in.readString();
        attendanceDate = in.readString();
        checkIn = in.readString();
        checkOut = in.readString();
        kinderGardenId = in.readInt();
        kinderGardenName = in.readString();
        photo = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object, so renaming
     * it would stop unparcelling.
     */
    public static final Creator<TeacherAttendance> CREATOR = new Creator<TeacherAttendance>() {
        @Override
        public TeacherAttendance createFromParcel(Parcel in) {
            return new TeacherAttendance(in);
        }

        @Override
        public TeacherAttendance[] newArray(int size) {
            return new TeacherAttendance[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public String getKinderGardenName() {
        return kinderGardenName;
    }

    public void setKinderGardenName(String kinderGardenName) {
        this.kinderGardenName = kinderGardenName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only the in-memory flag and leaves the mapped fields untouched.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no written field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(teacherId);
        parcel.writeString(teacherName);
        parcel.writeInt(statusId);
        parcel.writeString(statusName);
        parcel.writeString(attendanceDate);
        parcel.writeString(checkIn);
        parcel.writeString(checkOut);
        parcel.writeInt(kinderGardenId);
        parcel.writeString(kinderGardenName);
        parcel.writeString(photo);
        // Writes the flag as 1 or 0, last, to match the final readByte in the Parcel constructor.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}
