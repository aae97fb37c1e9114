/*
 * Gives a read-only view of a server answer: Gson fills the fields from JSON and callers read them
 * through getters. A key missing from the JSON leaves its getter returning null.
 */
package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a login-code request for a phone number.
 */
public class GenerateTokenResponse {

    @SerializedName("ActivationCode")
    private String activationCode;

    @SerializedName("Email")
    private String email;

    /**
     * This is held as a String even though the request bodies send KinderGardenId as an int. Gson
     * still reads a JSON number here as its text.
     */
    @SerializedName("KinderGardenId")
    private String kinderGardenId;

    @SerializedName("Message")
    private String message;

    public String getActivationCode() {
        return activationCode;
    }

    public String getEmail() {
        return email;
    }

    public String getKinderGardenId() {
        return kinderGardenId;
    }

    public String getMessage() {
        return message;
    }
}
