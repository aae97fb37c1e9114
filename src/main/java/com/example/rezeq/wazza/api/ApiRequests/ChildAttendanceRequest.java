/*
 * Describes one attendance record for a child, which Gson serializes with the JSON keys from the
 * SerializedName annotations. Dates and times are plain Strings, so their format is whatever the
 * caller supplies. The nine-argument constructor fills most fields, but CheckTime and CreatedOn
 * are set only through their setters and stay null otherwise. No field is validated or derived
 * from another.
 */
package com.example.rezeq.wazza.api.ApiRequests;

import com.google.gson.annotations.SerializedName;

public class ChildAttendanceRequest {

    @SerializedName("CheckTime")
    private String CheckTime;

    @SerializedName("CreatedOn")
    private String CreatedOn;

    @SerializedName("ChildId")
    private int ChildId;

    @SerializedName("TypeId")
    private int TypeId;

    @SerializedName("Date")
    private String Date;

    @SerializedName("CheckIn")
    private String CheckIn;

    @SerializedName("CheckOut")
    private String CheckOut;

    /**
     * Unlike the other ids in this class, ReasonId is a String, so it is sent as a JSON string
     * rather than a number.
     */
    @SerializedName("ReasonId")
    private String ReasonId;

    @SerializedName("Comments")
    private String Comments;

    @SerializedName("KinderGardenId")
    private int KinderGardenId;

    @SerializedName("CreatedBy")
    private String CreatedBy;


    public ChildAttendanceRequest(){

    }

    /**
     * Does not set CheckTime or CreatedOn; call setCheckTime and setCreatedOn after construction
     * if those keys need values.
     */
    public ChildAttendanceRequest(int ChildId, int TypeId, String Date, String CheckIn, String CheckOut, String ReasonId, String Comments, int KinderGardenId, String CreatedBy) {
        this.ChildId = ChildId;
        this.TypeId = TypeId;
        this.Date = Date;
        this.CheckIn = CheckIn;
        this.CheckOut = CheckOut;
        this.ReasonId = ReasonId;
        this.Comments = Comments;
        this.KinderGardenId = KinderGardenId;
        this.CreatedBy = CreatedBy;
    }

    public int getChildId() {
        return ChildId;
    }

    public void setChildId(int ChildId) {
        this.ChildId = ChildId;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int TypeId) {
        this.TypeId = TypeId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(String CheckIn) {
        this.CheckIn = CheckIn;
    }

    public String getCheckOut() {
        return CheckOut;
    }

    public void setCheckOut(String CheckOut) {
        this.CheckOut = CheckOut;
    }

    public String getReasonId() {
        return ReasonId;
    }

    public void setReasonId(String ReasonId) {
        this.ReasonId = ReasonId;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public int getKinderGardenId() {
        return KinderGardenId;
    }

    public void setKinderGardenId(int KinderGardenId) {
        this.KinderGardenId = KinderGardenId;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }


    public String getCreatedOn() {
        return CreatedOn;
    }

    /**
     * The parameter name starts lower-case, so it does not shadow the field, and the assignment
     * reaches the field without this.
     */
    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }
}
