/*
 * Holds one money entry as a setter-only object that Gson writes as JSON. Nothing is computed or
 * checked before it is sent.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for adding or editing an accounting entry; the keys match the Spend model.
 */
public class AddSpendRequest {

    @SerializedName("AccountId")
    private int accountId;
    @SerializedName("Details")
    private String details;
    /**
     * The amount is text, not a number, so it goes out as a JSON string exactly as typed. For
     * example, "12.50" stays "12.50", and nothing is rounded or parsed here.
     */
    @SerializedName("Amount")
    private String amount;
    /**
     * Both dates are plain strings passed through unchanged.
     */
    @SerializedName("TransDate")
    private String transDate;
    /**
     * This is left out of the JSON when never set, because default Gson skips null strings.
     */
    @SerializedName("BillPhoto")
    private String billPhoto;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("CreatedOn")
    private String createdOn;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * Unset booleans go out as false, so an entry is sent inactive unless setActive(true) is
     * called.
     */
    @SerializedName("IsDeleted")
    private boolean isDeleted;
    @SerializedName("IsActive")
    private boolean isActive;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setBillPhoto(String billPhoto) {
        this.billPhoto = billPhoto;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }
}
