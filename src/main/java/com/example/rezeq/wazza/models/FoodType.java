/*
 * Meal type that Gson fills from JSON and that can be passed in a Parcel; writeToParcel writes id
 * then name, and the Parcel constructor reads them back in that same order.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Meal type; one food page per type. toString gives the name, as the chips show it.
 */
public class FoodType implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    public FoodType() {
    }

    protected FoodType(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<FoodType> CREATOR = new Creator<FoodType>() {
        @Override
        public FoodType createFromParcel(Parcel in) {
            return new FoodType(in);
        }

        @Override
        public FoodType[] newArray(int size) {
            return new FoodType[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns name unchanged, so a null name shows as null and two types with the same name look
     * alike even when their ids differ.
     */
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
    }
}
