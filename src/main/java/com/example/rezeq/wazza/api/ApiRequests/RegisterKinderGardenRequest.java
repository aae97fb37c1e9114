/*
 * Holds the details of one new school as a setter-only object that Gson writes as JSON, with no
 * checks on any value.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for registering a new school. Every value comes from the setters.
 */
public class RegisterKinderGardenRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    /**
     * Phone and Mobile are separate keys, both free strings, and either may be left null and so
     * omitted.
     */
    @SerializedName("Phone")
    private String phone;
    @SerializedName("Mobile")
    private String mobile;
    /**
     * This is the only numeric field, so when setCountryId is not called it is sent as 0 rather
     * than omitted.
     */
    @SerializedName("CountryId")
    private int countryId;
    @SerializedName("Location")
    private String location;
    /**
     * The administrator's name.
     */
    @SerializedName("Admin")
    private String admin;
    @SerializedName("Description")
    private String description;
    @SerializedName("CreatedBy")
    private String createdBy;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * Location is kept as a single string; no coordinates or structure are held here.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The value is passed through as given, like every other field.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
