/*
 * Holds one person record that is read and written through Gson and passed between Android
 * components as a Parcelable. Each annotated field maps to the JSON key given in its
 * @SerializedName, and isSelected is a local flag with no annotation. An object can be built
 * empty, from all seventeen annotated values, by copying another instance, or from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must list the fields in the same order
 * and with the same types, because a Parcel is read back by position.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckInOutPerson implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("ChildName")
    private String childName;

    @SerializedName("CheckDate")
    private String checkDate;

    @SerializedName("Name")
    private String name;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("CheckIn")
    private boolean checkIn;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    @SerializedName("CreatedOn")
    private String createdOn;

    @SerializedName("CreatedBy")
    private String createdBy;

    @SerializedName("IsDeleted")
    private boolean isDeleted;

    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("IsDefault")
    private boolean isDefault;

    @SerializedName("RelationTypeId")
    private int relationTypeId;

    @SerializedName("RelationTypeName")
    private String relationTypeName;

    @SerializedName("Photo")
    private String photo;

    /**
     * With no annotation, Gson uses the field name itself as the JSON key. Only the Parcel path
     * sets this flag; the other constructors leave it false.
     */
    private boolean isSelected;

    /**
     * Leaves ints at 0, booleans false and strings null until the setters fill them in.
     */
    public CheckInOutPerson() {
    }

    public CheckInOutPerson(int id, int childId, String childName, String checkDate, String name, String phoneNumber, boolean checkIn, int kinderGardenId, String kinderGardenName, String createdOn, String createdBy, boolean isDeleted, boolean isActive, boolean isDefault, int relationTypeId, String relationTypeName, String photo) {
        this.id = id;
        this.childId = childId;
        this.childName = childName;
        this.checkDate = checkDate;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.checkIn = checkIn;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
        this.createdOn = createdOn;
        this.createdBy = createdBy;
        this.isDeleted = isDeleted;
        this.isActive = isActive;
        this.isDefault = isDefault;
        this.relationTypeId = relationTypeId;
        this.relationTypeName = relationTypeName;
        this.photo = photo;
    }

    /**
     * Copies the seventeen annotated fields but not isSelected, so the copy starts unselected
     * whatever the state of the source. String references are shared, which is harmless because
     * Strings are immutable; a null other throws NullPointerException.
     */
    public CheckInOutPerson(CheckInOutPerson other) {
        this.id = other.getId();
        this.childId = other.getChildId();
        this.childName = other.getChildName();
        this.checkDate = other.getCheckDate();
        this.name = other.getName();
        this.phoneNumber = other.getPhoneNumber();
        this.checkIn = other.isCheckIn();
        this.kinderGardenId = other.getKinderGardenId();
        this.kinderGardenName = other.getKinderGardenName();
        this.createdOn = other.getCreatedOn();
        this.createdBy = other.getCreatedBy();
        // These three flags are read straight from the fields, which hold the same values the
        // getters return.
        this.isDeleted = other.isDeleted;
        this.isActive = other.isActive;
        this.isDefault = other.isDefault;
        this.relationTypeId = other.getRelationTypeId();
        this.relationTypeName = other.getRelationTypeName();
        this.photo = other.getPhoto();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, and each boolean arrives as one
     * byte where any nonzero value means true. Reordering one side without the other would shift
     * every later read.
     */
    protected CheckInOutPerson(Parcel in) {
        id = in.readInt();
        childId = in.readInt();
        childName = in.readString();
        checkDate = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        checkIn = in.readByte() != 0;
        kinderGardenId = in.readInt();
        kinderGardenName = in.readString();
        createdOn = in.readString();
        createdBy = in.readString();
        isDeleted = in.readByte() != 0;
        isActive = in.readByte() != 0;
        isDefault = in.readByte() != 0;
        relationTypeId = in.readInt();
        relationTypeName = in.readString();
        photo = in.readString();
        // isSelected is the last byte written, so it is read last.
        isSelected = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR; newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<CheckInOutPerson> CREATOR = new Creator<CheckInOutPerson>() {
        @Override
        public CheckInOutPerson createFromParcel(Parcel in) {
            return new CheckInOutPerson(in);
        }

        @Override
        public CheckInOutPerson[] newArray(int size) {
            return new CheckInOutPerson[size];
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

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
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

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getRelationTypeId() {
        return relationTypeId;
    }

    public void setRelationTypeId(int relationTypeId) {
        this.relationTypeId = relationTypeId;
    }

    public String getRelationTypeName() {
        return relationTypeName;
    }

    public void setRelationTypeName(String relationTypeName) {
        this.relationTypeName = relationTypeName;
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

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a 1 or 0 byte; flags plays no part in any field written here.
        dest.writeInt(id);
        dest.writeInt(childId);
        dest.writeString(childName);
        dest.writeString(checkDate);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (checkIn ? 1 : 0));
        dest.writeInt(kinderGardenId);
        dest.writeString(kinderGardenName);
        dest.writeString(createdOn);
        dest.writeString(createdBy);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeInt(relationTypeId);
        dest.writeString(relationTypeName);
        dest.writeString(photo);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
