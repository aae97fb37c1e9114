/*
 * Holds the data for adding a rating, which Gson turns into a JSON object whose keys come from the
 * SerializedName annotations, not from the Java field names. A caller fills it through the
 * all-arguments constructor or through the setters and then passes it to the serializer. Nothing
 * here checks or changes a value, so whatever is stored is what gets sent.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class AddRatingRequest {

    @SerializedName("AccountId")
    private int AccountId;

    @SerializedName("AccountName")
    private String AccountName;

    /**
     * No range is enforced, so any int, including zero or a negative number, is stored and sent as
     * given.
     */
    @SerializedName("Rate")
    private int Rate;

    @SerializedName("Description")
    private String Description;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("KinderGardenName")
    private String KinderGardenName;

    @SerializedName("CreatedBy")
    private String CreatedBy;


    /**
     * Leaves every int field at 0 and every String at null until a setter runs, so an unfilled
     * request still carries AccountId 0, Rate 0 and KinderGardenId 0.
     */
    public AddRatingRequest() {
    }

    public AddRatingRequest(int AccountId, String AccountName, int Rate, String Description, int KinderGardenId, String KinderGardenName, String CreatedBy) {
        this.AccountId = AccountId;
        this.AccountName = AccountName;
        this.Rate = Rate;
        this.Description = Description;
        this.KinderGardenId = KinderGardenId;
        this.KinderGardenName = KinderGardenName;
        this.CreatedBy = CreatedBy;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int AccountId) {
        this.AccountId = AccountId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public int getRate() {
        return Rate;
    }

    public void setRate(int Rate) {
        this.Rate = Rate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int KinderGardenId) {
        this.KinderGardenId = KinderGardenId;
    }

    public String getKinderGardenName() {
        return KinderGardenName;
    }

    public void setKinderGardenName(String KinderGardenName) {
        this.KinderGardenName = KinderGardenName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }
}
