package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * One uploaded image; the server answers an upload with a JSON array of these.
 */
public class UploadImageResponse {

    @SerializedName("Url")
    private String url;

    public String getUrl() {
        return url;
    }
}
