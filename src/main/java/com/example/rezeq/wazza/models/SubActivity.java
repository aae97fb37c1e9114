/*
 * Holds one sub activity that Gson maps from JSON through the SerializedName keys, linking a name
 * to an activity type and a kinder garden by id and name. It has no logic beyond getters and
 * setters, except that its text form is only the name.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

public class SubActivity {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("ActivityTypeId")
    private int activityTypeId;

    @SerializedName("ActivityTypeName")
    private String activityTypeName;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    /**
     * Gson or callers start from this empty instance, with ids at 0 and names null, and fill it
     * through the setters.
     */
    public SubActivity(){

    }


    public SubActivity(int id, String name, int activityTypeId, String activityTypeName, int kinderGardenId, String kinderGardenName) {
        this.id = id;
        this.name = name;
        this.activityTypeId = activityTypeId;
        this.activityTypeName = activityTypeName;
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

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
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

    /**
     * Returns only name, so anything that renders this object through toString shows the name
     * alone; a null name gives a null result.
     */
    @Override
    public String toString() {
        return name;
    }
}
