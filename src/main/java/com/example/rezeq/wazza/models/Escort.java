/*
 * Holds one escort that can be filled by Gson from JSON, passed between Android components in a
 * Parcel and changed through its setters. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them: typeId, typeName, name, mobile, imageUrl.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Drop-off or pick-up person of a child, edited on its own screen.
 */
public class Escort implements Parcelable {

    @SerializedName("TypeId")
    private int typeId;

    @SerializedName("TypeName")
    private String typeName;

    @SerializedName("Name")
    private String name;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("ImageUrl")
    private String imageUrl;

    public Escort() {
    }

    /**
     * Reads must mirror writeToParcel field for field; a new field has to be added at the same
     * position in both, or every later value is read from the wrong slot.
     */
    protected Escort(Parcel in) {
        typeId = in.readInt();
        typeName = in.readString();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild Escort objects from a Parcel, so
     * it must stay public static final.
     */
    public static final Creator<Escort> CREATOR = new Creator<Escort>() {
        @Override
        public Escort createFromParcel(Parcel in) {
            return new Escort(in);
        }

        @Override
        public Escort[] newArray(int size) {
            return new Escort[size];
        }
    };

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
    }
}
