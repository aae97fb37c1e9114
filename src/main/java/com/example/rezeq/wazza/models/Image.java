/*
 * Wraps one picture URL so Gson can fill it from the Url key and it can travel as an entry of
 * ImageAlbum's typed list; its Parcel form is that single string.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A picture of an album.
 */
public class Image implements Parcelable {

    @SerializedName("Url")
    private String url;

    public Image() {
    }

    protected Image(Parcel in) {
        url = in.readString();
    }

    /**
     * ImageAlbum's createTypedArrayList calls this creator to rebuild each list entry.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
