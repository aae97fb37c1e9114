/*
 * Album record that Gson fills from JSON and that travels in a Parcel together with its image
 * list, which writeTypedList writes through each Image's own writeToParcel. noOfImages is a count
 * read from the server and is never checked against images, so it can differ from images.size(),
 * for example before setImages is called.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Picture album (folder); its images are loaded separately and set on it.
 */
public class ImageAlbum implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("NoOfImages")
    private int noOfImages;

    @SerializedName("Images")
    private ArrayList<Image> images;

    public ImageAlbum() {
    }

    protected ImageAlbum(Parcel in) {
        id = in.readInt();
        name = in.readString();
        noOfImages = in.readInt();
        // createTypedArrayList mirrors writeTypedList: a null list comes back null, so code that
        // iterates images must still handle null after a round trip.
        images = in.createTypedArrayList(Image.CREATOR);
    }

    public static final Creator<ImageAlbum> CREATOR = new Creator<ImageAlbum>() {
        @Override
        public ImageAlbum createFromParcel(Parcel in) {
            return new ImageAlbum(in);
        }

        @Override
        public ImageAlbum[] newArray(int size) {
            return new ImageAlbum[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNoOfImages() {
        return noOfImages;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(noOfImages);
        dest.writeTypedList(images);
    }
}
