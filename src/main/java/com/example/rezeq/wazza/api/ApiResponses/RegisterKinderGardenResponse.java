package com.example.rezeq.wazza.api.ApiResponses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a school registration: the registered school's name, shown on the success screen.
 */
public class RegisterKinderGardenResponse {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
