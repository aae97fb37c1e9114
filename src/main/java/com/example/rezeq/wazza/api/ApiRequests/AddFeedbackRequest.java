/*
 * Packs one feedback message, the sender's contact details and the account, kindergarten and
 * source ids into a Gson JSON body. Values enter only through the setters.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for a feedback message sent by the signed-in account.
 */
public class AddFeedbackRequest {

    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Message")
    private String message;
    /**
     * The three ids are primitive ints, so any that is not set is sent as 0 rather than left out.
     */
    @SerializedName("AccountId")
    private int accountId;
    @SerializedName("KinderGardenId")
    private int kinderGardenId;
    @SerializedName("SourceId")
    private int sourceId;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The message is sent exactly as given; there is no length or emptiness check here.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
