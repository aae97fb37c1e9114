package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher's check-in state for today. Both times are null when the teacher has not checked in.
 */
public class CheckResponse {

    @SerializedName("CheckIn")
    private String checkIn;

    @SerializedName("CheckOut")
    private String checkOut;

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }
}
