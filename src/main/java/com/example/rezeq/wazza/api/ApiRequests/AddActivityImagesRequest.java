package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body describing images attached to an already created activity. Api sends it as the
 * "actvityImg" form part next to any image files.
 */
public class AddActivityImagesRequest {

    @SerializedName("ActivityId")
    private String activityId;
    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("ImagesPaths")
    private ArrayList<String> imagesPaths;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setImagesPaths(ArrayList<String> imagesPaths) {
        this.imagesPaths = imagesPaths;
    }
}
