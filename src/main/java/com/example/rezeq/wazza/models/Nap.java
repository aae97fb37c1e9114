/*
 * Holds one nap record that Gson reads from JSON through the SerializedName keys and that Android
 * passes between components as a Parcelable. Callers and Gson fill it through the empty
 * constructor and the setters, or all at once through the full constructor. The Parcel constructor
 * and writeToParcel copy the same ten fields in one fixed order, and CREATOR is how Android
 * rebuilds it. Besides a single childId and childName, it carries childrenList, a list of
 * integers.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Nap implements Parcelable {


    @SerializedName("Id")
    private int id;

    @SerializedName("Note")
    private String note;

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("TeacherId")
    private int teacherId;

    @SerializedName("ChildName")
    private String childName;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    @SerializedName("StartTime")
    private String startTime;

    @SerializedName("EndTime")
    private String endTime;

    /**
     * Can be null when the JSON has no such key or the constructor is given null; writeList and
     * readArrayList carry a null list through a parcel and return it as null.
     */
    @SerializedName("ChildrenList")
    private ArrayList<Integer> childrenList;

    /**
     * Leaves ints at 0 and references at null, so Gson can build the object here before setting
     * fields by key.
     */
    public Nap(){

    }

    /**
     * Stores each argument as given; the list is kept by reference, so later changes to the
     * caller's list show up in this object.
     */
    public Nap(int id, String note, int childId, int teacherId, String childName,
               int kinderGardenId, String kinderGardenName, String startTime, String endTime, ArrayList<Integer> childrenList){
        this.id = id;
        this.note = note;
        this.childId = childId;
        this.teacherId = teacherId;
        this.childName = childName;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.childrenList = childrenList;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; reading an int where a string
     * was written would shift every value after it.
     */
    protected Nap(Parcel in) {
        id = in.readInt();
        note = in.readString();
        childId = in.readInt();
        teacherId = in.readInt();
        childName = in.readString();
        kinderGardenId = in.readInt();
        kinderGardenName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        // readArrayList needs a class loader for its elements, and the Integer loader is enough
        // because writeList wrote only boxed integers.
        childrenList = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so the name
     * and modifiers must stay as they are.
     */
    public static final Creator<Nap> CREATOR = new Creator<Nap>() {
        @Override
        public Nap createFromParcel(Parcel in) {
            return new Nap(in);
        }

        @Override
        public Nap[] newArray(int size) {
            // Only allocates slots; each element is null until filled.
            return new Nap[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<Integer> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(ArrayList<Integer> childrenList) {
        this.childrenList = childrenList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Write order must stay in step with Nap(Parcel): int, string, int, int, string, int, string,
     * string, string, list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(note);
        parcel.writeInt(childId);
        parcel.writeInt(teacherId);
        parcel.writeString(childName);
        parcel.writeInt(kinderGardenId);
        parcel.writeString(kinderGardenName);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeList(childrenList);
    }
}
