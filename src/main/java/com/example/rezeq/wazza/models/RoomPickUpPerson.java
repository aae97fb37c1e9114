/*
 * A read-only record that Gson fills from a pick-up answer: the child's name, the person's name,
 * the relation, the phone number and a photo string, each under the capitalized key in its
 * annotation. It has only getters, so its values come from deserialization alone.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * Who picks up a child of a room today.
 */
public class RoomPickUpPerson {

    @SerializedName("ChildName")
    private String childName;

    @SerializedName("Name")
    private String name;

    @SerializedName("RelationTypeName")
    private String relationTypeName;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("Photo")
    private String photo;

    public RoomPickUpPerson() {
    }

    public String getChildName() {
        return childName;
    }

    public String getName() {
        return name;
    }

    public String getRelationTypeName() {
        return relationTypeName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }
}
