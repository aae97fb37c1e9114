/*
 * Message record filled by Gson from JSON and passed between Android components in a Parcel.
 * Sender and receiver are each an int account id plus a display name, and the child is an int
 * childId with childName; as childId is a primitive, JSON with no ChildId, or a null one, gives 0,
 * not null. isRead is the only field with a setter, so a screen can mark its copy read.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A message between two accounts, optionally about a child.
 */
public class Message implements Parcelable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("Text")
    private String text;

    @SerializedName("Photo")
    private String photo;

    @SerializedName("FromUser")
    private int fromUser;

    @SerializedName("FromUserName")
    private String fromUserName;

    @SerializedName("ToUser")
    private int toUser;

    @SerializedName("ToUserName")
    private String toUserName;

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("ChildName")
    private String childName;

    @SerializedName("CreatedOn")
    private String createdOn;

    @SerializedName("IsRead")
    private boolean isRead;

    public Message() {
    }

    /**
     * Twelve values are read in the order writeToParcel writes them; ints and strings interleave,
     * so swapping two lines of the same type would silently exchange their values instead of
     * failing.
     */
    protected Message(Parcel in) {
        id = in.readInt();
        title = in.readString();
        text = in.readString();
        photo = in.readString();
        fromUser = in.readInt();
        fromUserName = in.readString();
        toUser = in.readInt();
        toUserName = in.readString();
        childId = in.readInt();
        childName = in.readString();
        createdOn = in.readString();
        // isRead travels as a single byte; any nonzero byte means read.
        isRead = in.readByte() != 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }

    public int getFromUser() {
        return fromUser;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public int getToUser() {
        return toUser;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Changes only this object; a copy already written to a Parcel keeps the old value.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(photo);
        dest.writeInt(fromUser);
        dest.writeString(fromUserName);
        dest.writeInt(toUser);
        dest.writeString(toUserName);
        dest.writeInt(childId);
        dest.writeString(childName);
        dest.writeString(createdOn);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }
}
