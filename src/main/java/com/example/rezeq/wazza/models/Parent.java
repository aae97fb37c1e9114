/*
 * Parent record that Gson fills from JSON, that a screen can edit through the setters, and that
 * travels between components in a Parcel. All six fields, id included, are Strings, so the Parcel
 * holds six writeString values read back in the same order: id, name, mobile, phone, email,
 * imageUrl.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Father or mother of a child, edited on its own screen. id is the identity number.
 */
public class Parent implements Parcelable {

    /**
     * A String rather than an int, so leading zeros and non-digit characters of the number stay as
     * sent.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Email")
    private String email;

    @SerializedName("ImageUrl")
    private String imageUrl;

    public Parent() {
    }

    /**
     * readString returns null where writeString wrote null, so unset fields stay null after the
     * round trip instead of becoming empty strings.
     */
    protected Parent(Parcel in) {
        id = in.readString();
        name = in.readString();
        mobile = in.readString();
        phone = in.readString();
        email = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<Parent> CREATOR = new Creator<Parent>() {
        @Override
        public Parent createFromParcel(Parcel in) {
            return new Parent(in);
        }

        @Override
        public Parent[] newArray(int size) {
            return new Parent[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(imageUrl);
    }
}
