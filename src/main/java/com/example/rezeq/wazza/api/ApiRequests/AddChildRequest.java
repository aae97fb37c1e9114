/*
 * Collects everything needed to enrol one child into a plain object that Gson turns into a JSON
 * body, one key per field as named in each @SerializedName annotation. There are only setters and
 * no getters, so data flows one way: the caller fills the object, then the serializer reads the
 * private fields directly. Nothing is checked, trimmed or converted here.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson body for a new child with its parents, escorts and rooms. Every value comes from the
 * setters.
 */
public class AddChildRequest {

    /**
     * String fields that are never set stay null, and with Gson's default settings a null field is
     * left out of the JSON rather than sent as null. So a child built without setFirstName has no
     * FirstName key at all.
     */
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("MidName")
    private String midName;
    @SerializedName("LastName")
    private String lastName;
    /**
     * Primitive ints have no unset state, so a field never set is sent as 0. For example, a child
     * built without setGenderLookupId goes out with "GenderLookupId":0, and the receiver cannot
     * tell this apart from a real 0.
     */
    @SerializedName("GenderLookupId")
    private int genderLookupId;
    /**
     * The date is kept as text and passed through as given. No parsing or format check happens
     * here, so any format rule rests with the caller.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;
    @SerializedName("Address")
    private String address;
    @SerializedName("IdentityNo")
    private String identityNo;
    @SerializedName("Phone")
    private String phone;
    /**
     * This is only a String, and whatever the caller puts here is sent as is; this class has no
     * upload or encoding step.
     */
    @SerializedName("Picture")
    private String picture;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Email")
    private String email;
    @SerializedName("Allergies")
    private String allergies;
    @SerializedName("Medicine")
    private String medicine;
    /**
     * The three emergency-contact fields are independent. Nothing ties them together, so any
     * subset may be set and only the set ones reach the JSON.
     */
    @SerializedName("EmergencyContactMobile")
    private String emergencyContactMobile;
    @SerializedName("EmergencyContactPhone")
    private String emergencyContactPhone;
    @SerializedName("EmergencyContactName")
    private String emergencyContactName;
    @SerializedName("Comments")
    private String comments;
    @SerializedName("AttendDate")
    private String attendDate;
    /**
     * Check-in and checkout each describe one person with a type id, a name, a phone and a photo.
     * The two groups are separate, so a person who does both has to be set in both.
     */
    @SerializedName("CheckInPersonTypeId")
    private int checkInPersonTypeId;
    @SerializedName("CheckInPersonName")
    private String checkInPersonName;
    @SerializedName("CheckInPersonPhone")
    private String checkInPersonPhone;
    @SerializedName("CheckInPersonPhoto")
    private String checkInPersonPhoto;
    /**
     * Like the check-in type id, this is sent as 0 when setCheckoutPersonTypeId is not called.
     */
    @SerializedName("CheckoutPersonTypeId")
    private int checkoutPersonTypeId;
    @SerializedName("CheckoutPersonName")
    private String checkoutPersonName;
    @SerializedName("CheckoutPersonPhone")
    private String checkoutPersonPhone;
    @SerializedName("CheckoutPersonPhoto")
    private String checkoutPersonPhoto;
    /**
     * As with every int id here, leaving the setter uncalled sends "KinderGardenId":0.
     */
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * This is also a primitive int, so it defaults to 0 on the wire when unset.
     */
    @SerializedName("SemesterId")
    private int semesterId;
    /**
     * The father and mother groups mirror each other key for key (Name, Mobile, Email, Identity,
     * Phone, Photo), each key only prefixed differently.
     */
    @SerializedName("FatherName")
    private String fatherName;
    @SerializedName("FatherMobile")
    private String fatherMobile;
    @SerializedName("FatherEmail")
    private String fatherEmail;
    @SerializedName("FatherIdentity")
    private String fatherIdentity;
    @SerializedName("FatherPhone")
    private String fatherPhone;
    @SerializedName("FatherPhoto")
    private String fatherPhoto;
    /**
     * These follow the same pattern as the father group; unset strings are omitted by default
     * Gson.
     */
    @SerializedName("MotherName")
    private String motherName;
    @SerializedName("MotherMobile")
    private String motherMobile;
    @SerializedName("MotherEmail")
    private String motherEmail;
    @SerializedName("MotherIdentity")
    private String motherIdentity;
    @SerializedName("MotherPhone")
    private String motherPhone;
    @SerializedName("MotherPhoto")
    private String motherPhoto;
    /**
     * The list holds boxed Integers because a generic list cannot hold int, and each element is
     * written as a JSON number. A null list is omitted, while an empty list is sent as [].
     */
    @SerializedName("RoomsList")
    private ArrayList<Integer> roomsList;
    /**
     * Both flags default to false, so a child built without setActive(true) is sent with
     * "IsActive":false.
     */
    @SerializedName("IsActive")
    private boolean isActive;
    @SerializedName("IsDeleted")
    private boolean isDeleted;

    /**
     * Each setter assigns its argument directly with no validation. Calling a setter twice keeps
     * only the last value.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMidName(String midName) {
        this.midName = midName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The int passes straight through; this class keeps no list of allowed values.
     */
    public void setGenderLookupId(int genderLookupId) {
        this.genderLookupId = genderLookupId;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public void setEmergencyContactMobile(String emergencyContactMobile) {
        this.emergencyContactMobile = emergencyContactMobile;
    }

    public void setEmergencyContactPhone(String emergencyContactPhone) {
        this.emergencyContactPhone = emergencyContactPhone;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setAttendDate(String attendDate) {
        this.attendDate = attendDate;
    }

    public void setCheckInPersonTypeId(int checkInPersonTypeId) {
        this.checkInPersonTypeId = checkInPersonTypeId;
    }

    public void setCheckInPersonName(String checkInPersonName) {
        this.checkInPersonName = checkInPersonName;
    }

    public void setCheckInPersonPhone(String checkInPersonPhone) {
        this.checkInPersonPhone = checkInPersonPhone;
    }

    public void setCheckInPersonPhoto(String checkInPersonPhoto) {
        this.checkInPersonPhoto = checkInPersonPhoto;
    }

    public void setCheckoutPersonTypeId(int checkoutPersonTypeId) {
        this.checkoutPersonTypeId = checkoutPersonTypeId;
    }

    public void setCheckoutPersonName(String checkoutPersonName) {
        this.checkoutPersonName = checkoutPersonName;
    }

    public void setCheckoutPersonPhone(String checkoutPersonPhone) {
        this.checkoutPersonPhone = checkoutPersonPhone;
    }

    public void setCheckoutPersonPhoto(String checkoutPersonPhoto) {
        this.checkoutPersonPhoto = checkoutPersonPhoto;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setSemesterId(int semesterId) {
        this.semesterId = semesterId;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public void setFatherIdentity(String fatherIdentity) {
        this.fatherIdentity = fatherIdentity;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public void setFatherPhoto(String fatherPhoto) {
        this.fatherPhoto = fatherPhoto;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public void setMotherIdentity(String motherIdentity) {
        this.motherIdentity = motherIdentity;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }

    public void setMotherPhoto(String motherPhoto) {
        this.motherPhoto = motherPhoto;
    }

    /**
     * This stores the caller's list itself, not a copy. Any ids added to that list before
     * serialization still reach the JSON.
     */
    public void setRoomsList(ArrayList<Integer> roomsList) {
        this.roomsList = roomsList;
    }

    /**
     * The method is named setActive but writes the isActive field. The JSON key comes from the
     * annotation, so renaming the field or the setter leaves the wire key as IsActive.
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * This flag is independent of setActive; the class does not relate the two, so any combination
     * is sent as set.
     */
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
