/*
 * Holds the child and kindergarten ids that Gson maps from a profile-update notification payload;
 * absent keys leave the ids at 0.
 */
package com.example.rezeq.wazza.models.notification_data_object;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdateData {
    @SerializedName("childId")
    private int childId;
    /**
     * Gson matches keys by exact case, so the payload must send "KinderGardenId" with a capital K.
     */
    @SerializedName("KinderGardenId")
    private int kinderGardenID;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getKinderGardenID() {
        return kinderGardenID;
    }

    public void setKinderGardenID(int kinderGardenID) {
        this.kinderGardenID = kinderGardenID;
    }
}
