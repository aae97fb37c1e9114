/*
 * Read-only feedback message that Gson fills from JSON; id, accountId and sourceId are plain ints,
 * so a missing or null key leaves them 0 rather than null, and createdOn stays the server's date
 * string without parsing.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

/**
 * One message of an account's feedback thread (the saved form of AddFeedbackRequest).
 */
public class Feedback {

    @SerializedName("Id")
    private int id;

    @SerializedName("AccountId")
    private int accountId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Message")
    private String message;

    @SerializedName("SourceId")
    private int sourceId;

    @SerializedName("CreatedOn")
    private String createdOn;

    public Feedback() {
    }

    public int getId() {
        return id;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
