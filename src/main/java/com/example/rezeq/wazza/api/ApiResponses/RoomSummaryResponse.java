package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Counters of one room. It extends GeneralResponse because Api reads some error bodies as
 * RoomSummaryResponse into a GeneralResponse variable.
 */
public class RoomSummaryResponse extends GeneralResponse {

    @SerializedName("AllStudentsNo")
    private int allStudentsNo;

    @SerializedName("PresentsNo")
    private int presentsNo;

    @SerializedName("PickupNo")
    private int pickupNo;

    public int getAllStudentsNo() {
        return allStudentsNo;
    }

    public int getPresentsNo() {
        return presentsNo;
    }

    public int getPickupNo() {
        return pickupNo;
    }
}
