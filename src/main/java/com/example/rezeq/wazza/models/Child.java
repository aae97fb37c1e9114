/*
 * Holds one child record that Gson fills from JSON and that can travel between screens as a
 * Parcelable, for example in an Intent extra. Parents and the check-in and check-out persons are
 * kept as separate groups of flat fields rather than as nested objects. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, with matching types at each
 * position: a string read where an int was written would shift every later field. Any new field
 * therefore needs a matching line at the same position in both places.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A child with its parents and escorts kept as flat fields. isSelected is screen state only.
 */
public class Child implements Parcelable {

    /**
     * Stays 0 when the JSON has no Id key; there is no setter, so it changes only through Gson or
     * a parcel.
     */
    @SerializedName("Id")
    private int id;

    /**
     * Also overwritten by setFirstName, so after an edit through that setter both fields hold the
     * same text, while Gson may fill them differently.
     */
    @SerializedName("Name")
    private String name;

    @SerializedName("FirstName")
    private String firstName;

    /**
     * Picture and the parent photo fields are strings as the server sends them; this class does
     * nothing to load or check them.
     */
    @SerializedName("Picture")
    private String picture;

    @SerializedName("IdentityNo")
    private String identityNo;

    /**
     * Kept as the server's string; nothing here parses it or checks its format.
     */
    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    /**
     * Plain int with no mapping in this class; 0 when the key is missing.
     */
    @SerializedName("GenderLookupId")
    private int genderLookupId;

    @SerializedName("Address")
    private String address;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Email")
    private String email;

    /**
     * Allergies, medicine and comments are free-text strings with no checks on set.
     */
    @SerializedName("Allergies")
    private String allergies;

    @SerializedName("Medicine")
    private String medicine;

    @SerializedName("Comments")
    private String comments;

    /**
     * Emergency contact fields have getters only, so they change only through Gson or a parcel.
     */
    @SerializedName("EmergencyContactName")
    private String emergencyContactName;

    @SerializedName("EmergencyContactMobile")
    private String emergencyContactMobile;

    /**
     * Full Room objects, parcelled as a typed list through Room.CREATOR.
     */
    @SerializedName("Rooms")
    private ArrayList<Room> rooms;

    /**
     * Bare Integer values, parcelled as a generic list; there is a setter but no getter in this
     * class.
     */
    @SerializedName("RoomsList")
    private ArrayList<Integer> roomsList;

    /**
     * Father group of six strings, written and read in this same order by the parcel code.
     */
    @SerializedName("FatherIdentity")
    private String fatherIdentity;

    @SerializedName("FatherName")
    private String fatherName;

    @SerializedName("FatherMobile")
    private String fatherMobile;

    @SerializedName("FatherPhone")
    private String fatherPhone;

    @SerializedName("FatherEmail")
    private String fatherEmail;

    @SerializedName("FatherPhoto")
    private String fatherPhoto;

    /**
     * Mother group mirrors the father group field for field, in the same parcel order.
     */
    @SerializedName("MotherIdentity")
    private String motherIdentity;

    @SerializedName("MotherName")
    private String motherName;

    @SerializedName("MotherMobile")
    private String motherMobile;

    @SerializedName("MotherPhone")
    private String motherPhone;

    @SerializedName("MotherEmail")
    private String motherEmail;

    @SerializedName("MotherPhoto")
    private String motherPhoto;

    /**
     * Check-in person group: a type id int followed by four strings; the check-out group below
     * mirrors it.
     */
    @SerializedName("CheckInPersonTypeId")
    private int checkInPersonTypeId;

    @SerializedName("CheckInPersonTypeName")
    private String checkInPersonTypeName;

    @SerializedName("CheckInPersonName")
    private String checkInPersonName;

    @SerializedName("CheckInPersonPhone")
    private String checkInPersonPhone;

    @SerializedName("CheckInPersonPhoto")
    private String checkInPersonPhoto;

    @SerializedName("CheckoutPersonTypeId")
    private int checkoutPersonTypeId;

    @SerializedName("CheckoutPersonTypeName")
    private String checkoutPersonTypeName;

    @SerializedName("CheckoutPersonName")
    private String checkoutPersonName;

    @SerializedName("CheckoutPersonPhone")
    private String checkoutPersonPhone;

    @SerializedName("CheckoutPersonPhoto")
    private String checkoutPersonPhoto;

    private boolean isSelected;

    /**
     * No-argument constructor that Gson uses before setting fields by reflection; every object
     * field starts null and every int 0.
     */
    public Child() {
    }

    /**
     * Protected so other code rebuilds through CREATOR; each read takes the next value in the
     * order writeToParcel produced.
     */
    protected Child(Parcel in) {
        id = in.readInt();
        name = in.readString();
        firstName = in.readString();
        picture = in.readString();
        identityNo = in.readString();
        dateOfBirth = in.readString();
        genderLookupId = in.readInt();
        address = in.readString();
        phone = in.readString();
        mobile = in.readString();
        email = in.readString();
        allergies = in.readString();
        medicine = in.readString();
        comments = in.readString();
        emergencyContactName = in.readString();
        emergencyContactMobile = in.readString();
        // Pairs with writeTypedList; a null list, written as a length of -1, comes back as null
        // rather than as an empty list.
        rooms = in.createTypedArrayList(Room.CREATOR);
        // Pairs with writeList, using the Integer class loader to unmarshal the values; a null
        // list also comes back null.
        roomsList = in.readArrayList(Integer.class.getClassLoader());
        fatherIdentity = in.readString();
        fatherName = in.readString();
        fatherMobile = in.readString();
        fatherPhone = in.readString();
        fatherEmail = in.readString();
        fatherPhoto = in.readString();
        motherIdentity = in.readString();
        motherName = in.readString();
        motherMobile = in.readString();
        motherPhone = in.readString();
        motherEmail = in.readString();
        motherPhoto = in.readString();
        checkInPersonTypeId = in.readInt();
        checkInPersonTypeName = in.readString();
        checkInPersonName = in.readString();
        checkInPersonPhone = in.readString();
        checkInPersonPhoto = in.readString();
        checkoutPersonTypeId = in.readInt();
        checkoutPersonTypeName = in.readString();
        checkoutPersonName = in.readString();
        checkoutPersonPhone = in.readString();
        checkoutPersonPhoto = in.readString();
        // The flag travels as one byte; any nonzero byte reads as true, and writeToParcel writes
        // only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when it rebuilds a Child
     * from a parcel or needs a Child array.
     */
    public static final Creator<Child> CREATOR = new Creator<Child>() {
        @Override
        public Child createFromParcel(Parcel in) {
            return new Child(in);
        }

        @Override
        public Child[] newArray(int size) {
            return new Child[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Also sets name, so getName reflects the edit; there is no separate setName. After a call
     * with a new value, both fields hold that value.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        this.name = firstName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGenderLookupId() {
        return genderLookupId;
    }

    public void setGenderLookupId(int genderLookupId) {
        this.genderLookupId = genderLookupId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Phone has a setter but no getter here; the value still goes into the parcel.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactMobile() {
        return emergencyContactMobile;
    }

    /**
     * Returns the stored list itself, so adding or removing rooms through it changes this child.
     */
    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    public void setRoomsList(ArrayList<Integer> roomsList) {
        this.roomsList = roomsList;
    }

    public String getFatherIdentity() {
        return fatherIdentity;
    }

    public void setFatherIdentity(String fatherIdentity) {
        this.fatherIdentity = fatherIdentity;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    public String getFatherPhoto() {
        return fatherPhoto;
    }

    public void setFatherPhoto(String fatherPhoto) {
        this.fatherPhoto = fatherPhoto;
    }

    public String getMotherIdentity() {
        return motherIdentity;
    }

    public void setMotherIdentity(String motherIdentity) {
        this.motherIdentity = motherIdentity;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }

    public String getMotherPhoto() {
        return motherPhoto;
    }

    public void setMotherPhoto(String motherPhoto) {
        this.motherPhoto = motherPhoto;
    }

    public int getCheckInPersonTypeId() {
        return checkInPersonTypeId;
    }

    public void setCheckInPersonTypeId(int checkInPersonTypeId) {
        this.checkInPersonTypeId = checkInPersonTypeId;
    }

    public String getCheckInPersonTypeName() {
        return checkInPersonTypeName;
    }

    public void setCheckInPersonTypeName(String checkInPersonTypeName) {
        this.checkInPersonTypeName = checkInPersonTypeName;
    }

    public String getCheckInPersonName() {
        return checkInPersonName;
    }

    public void setCheckInPersonName(String checkInPersonName) {
        this.checkInPersonName = checkInPersonName;
    }

    public String getCheckInPersonPhone() {
        return checkInPersonPhone;
    }

    public void setCheckInPersonPhone(String checkInPersonPhone) {
        this.checkInPersonPhone = checkInPersonPhone;
    }

    public String getCheckInPersonPhoto() {
        return checkInPersonPhoto;
    }

    public void setCheckInPersonPhoto(String checkInPersonPhoto) {
        this.checkInPersonPhoto = checkInPersonPhoto;
    }

    public int getCheckoutPersonTypeId() {
        return checkoutPersonTypeId;
    }

    public void setCheckoutPersonTypeId(int checkoutPersonTypeId) {
        this.checkoutPersonTypeId = checkoutPersonTypeId;
    }

    public String getCheckoutPersonTypeName() {
        return checkoutPersonTypeName;
    }

    public void setCheckoutPersonTypeName(String checkoutPersonTypeName) {
        this.checkoutPersonTypeName = checkoutPersonTypeName;
    }

    public String getCheckoutPersonName() {
        return checkoutPersonName;
    }

    public void setCheckoutPersonName(String checkoutPersonName) {
        this.checkoutPersonName = checkoutPersonName;
    }

    public String getCheckoutPersonPhone() {
        return checkoutPersonPhone;
    }

    public void setCheckoutPersonPhone(String checkoutPersonPhone) {
        this.checkoutPersonPhone = checkoutPersonPhone;
    }

    public String getCheckoutPersonPhoto() {
        return checkoutPersonPhoto;
    }

    public void setCheckoutPersonPhoto(String checkoutPersonPhoto) {
        this.checkoutPersonPhoto = checkoutPersonPhoto;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this object; copies made earlier through a parcel keep their own flag.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * 0 means the parcel carries no file descriptors, which holds because only ints, strings,
     * lists and a byte are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract for the Parcel constructor above; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(picture);
        dest.writeString(identityNo);
        dest.writeString(dateOfBirth);
        dest.writeInt(genderLookupId);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(allergies);
        dest.writeString(medicine);
        dest.writeString(comments);
        dest.writeString(emergencyContactName);
        dest.writeString(emergencyContactMobile);
        // Room has to stay Parcelable for this call and for the matching createTypedArrayList.
        dest.writeTypedList(rooms);
        // Written as a generic list with each Integer tagged by its type, so that readArrayList
        // can rebuild it.
        dest.writeList(roomsList);
        dest.writeString(fatherIdentity);
        dest.writeString(fatherName);
        dest.writeString(fatherMobile);
        dest.writeString(fatherPhone);
        dest.writeString(fatherEmail);
        dest.writeString(fatherPhoto);
        dest.writeString(motherIdentity);
        dest.writeString(motherName);
        dest.writeString(motherMobile);
        dest.writeString(motherPhone);
        dest.writeString(motherEmail);
        dest.writeString(motherPhoto);
        dest.writeInt(checkInPersonTypeId);
        dest.writeString(checkInPersonTypeName);
        dest.writeString(checkInPersonName);
        dest.writeString(checkInPersonPhone);
        dest.writeString(checkInPersonPhoto);
        dest.writeInt(checkoutPersonTypeId);
        dest.writeString(checkoutPersonTypeName);
        dest.writeString(checkoutPersonName);
        dest.writeString(checkoutPersonPhone);
        dest.writeString(checkoutPersonPhoto);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
