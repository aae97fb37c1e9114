/*
 * Data holder for an id, a name and a KinderGarden id and name, mapped to the JSON keys Id, Name,
 * KinderGardenId and KinderGardenName through @SerializedName. It is not Parcelable, unlike the
 * attendance models. It has an empty constructor, a full constructor, and a getter and setter for
 * each field.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

public class EscortType {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    public EscortType() {
    }

    public EscortType(int id, String name, int kinderGardenId, String kinderGardenName) {
        this.id = id;
        this.name = name;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
