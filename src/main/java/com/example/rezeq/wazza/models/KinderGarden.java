/*
 * School record filled by Gson from JSON. Every field except id and name has a setter, so contact
 * details, description and photo can be changed on the object while id and name stay as the server
 * sent them.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * The school the account belongs to.
 */
public class KinderGarden {

    /**
     * A plain int, so a missing Id key reads as 0 rather than null.
     */
    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Email")
    private String email;

    @SerializedName("Address")
    private String address;

    @SerializedName("Website")
    private String website;

    /**
     * Kept as the raw string from the key FacebookLink; nothing here checks that it or website is
     * a well-formed link.
     */
    @SerializedName("FacebookLink")
    private String facebookLink;

    @SerializedName("Description")
    private String description;

    @SerializedName("Photo")
    private String photo;

    public KinderGarden() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
