/*
 * Holds one child attendance entry that arrives through Gson, is passed between Android components
 * as a Parcelable, and can be sorted by its date. Fields tagged with @SerializedName map to JSON
 * keys, while isSelected and isSetForAbsent are local flags without annotations that start false
 * in every constructor. The Parcel constructor and writeToParcel mirror each other field for
 * field, including a nested Nap written as its own Parcelable. compareTo orders entries by the
 * Date that Utils.dateFromTimeStamp derives from the date string.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.example.rezeq.wazza.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChildAttendance implements Parcelable, Comparable<ChildAttendance> {

    @SerializedName("Id")
    private int id;

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("ChildName")
    private String childName;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("ChildPhoto")
    private String childPhoto;

    @SerializedName("TypeId")
    private int typeId;

    @SerializedName("TypeName")
    private String typeName;

    @SerializedName("Date")
    private String date;

    @SerializedName("CheckTime")
    private String checkTime;

    @SerializedName("ReasonId")
    private int reasonId;

    @SerializedName("ReasonName")
    private String reasonName;

    @SerializedName("Comments")
    private String comments;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    /**
     * Nap has to be Parcelable, because writeToParcel passes it to writeParcelable.
     */
    @SerializedName("ChildNap")
    private Nap childNap;

    /**
     * isSelected survives parcelling, but isSetForAbsent is never written, so it is false again
     * after any Parcel round trip.
     */
    private boolean isSelected;
    private boolean isSetForAbsent;

    public ChildAttendance() {
        this.isSelected = false;
        this.isSetForAbsent = false;
    }

    public ChildAttendance(int id, int childId, String childName, String birthday, String childPhoto,
                           int typeId, String typeName, String date, String checkTime, int reasonId,
                           String reasonName, String comments, int kinderGardenId, String kinderGardenName, Nap nap) {
        this.isSelected = false;
        this.isSetForAbsent = false;
        this.id = id;
        this.childId = childId;
        this.childName = childName;
        this.birthday = birthday;
        this.childPhoto = childPhoto;
        this.typeId = typeId;
        this.typeName = typeName;
        this.date = date;
        this.checkTime = checkTime;
        this.reasonId = reasonId;
        this.reasonName = reasonName;
        this.comments = comments;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
        this.childNap = nap;
    }

    protected ChildAttendance(Parcel in) {
        // Both flags are reset first; the final byte read below then overwrites isSelected, and
        // isSetForAbsent stays false.
        this.isSelected = false;
        this.isSetForAbsent = false;
        id = in.readInt();
        childId = in.readInt();
        childName = in.readString();
        birthday = in.readString();
        childPhoto = in.readString();
        typeId = in.readInt();
        typeName = in.readString();
        date = in.readString();
        checkTime = in.readString();
        reasonId = in.readInt();
        reasonName = in.readString();
        comments = in.readString();
        kinderGardenId = in.readInt();
        kinderGardenName = in.readString();
        // Nap's class loader lets the nested object be recreated, and a null nap written by
        // writeParcelable is read back as null.
        childNap = in.readParcelable(Nap.class.getClassLoader());

        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(childId);
        dest.writeString(childName);
        dest.writeString(birthday);
        dest.writeString(childPhoto);
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(date);
        dest.writeString(checkTime);
        dest.writeInt(reasonId);
        dest.writeString(reasonName);
        dest.writeString(comments);
        dest.writeInt(kinderGardenId);
        dest.writeString(kinderGardenName);
        // Written in the slot the Parcel constructor reads it from, between kinderGardenName and
        // the isSelected byte.
        dest.writeParcelable(childNap, flags);

        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChildAttendance> CREATOR = new Creator<ChildAttendance>() {
        @Override
        public ChildAttendance createFromParcel(Parcel in) {
            return new ChildAttendance(in);
        }

        @Override
        public ChildAttendance[] newArray(int size) {
            return new ChildAttendance[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getChildPhoto() {
        return childPhoto;
    }

    public void setChildPhoto(String childPhoto) {
        this.childPhoto = childPhoto;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public Nap getChildNap() {
        return childNap;
    }

    public void setChildNap(Nap childNap) {
        this.childNap = childNap;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSetForAbsent() {
        return isSetForAbsent;
    }

    public void setSetForAbsent(boolean setForAbsent) {
        isSetForAbsent = setForAbsent;
    }

    @Override
    public int compareTo(@NonNull ChildAttendance other) {
        Date thisDate = Utils.dateFromTimeStamp(this.getDate());
        Date otherDate = Utils.dateFromTimeStamp(other.getDate());
        if (thisDate != null && otherDate != null) {
            if (thisDate.after(otherDate)) {
                return 1;
            } else if (thisDate.before(otherDate)) {
                return -1;
            }
        }
        return 0;
    }
}
