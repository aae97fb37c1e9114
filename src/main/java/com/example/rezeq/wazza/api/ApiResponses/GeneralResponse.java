package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Plain server answer, also read from error bodies. ModalBody carries the id of a new activity.
 */
public class GeneralResponse {

    @SerializedName("Message")
    private String message;

    @SerializedName("StatusCode")
    private int statusCode;

    @SerializedName("ModalBody")
    private String modalBody;

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getModalBody() {
        return modalBody;
    }
}
