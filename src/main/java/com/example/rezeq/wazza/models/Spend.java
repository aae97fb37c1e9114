/*
 * Holds one spending record read from JSON through the SerializedName keys, passes it between
 * Android components as a Parcelable, and lets lists of records be sorted by date. writeToParcel
 * writes the thirteen annotated fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. The extra date field is filled through setDate and is the only input to
 * compareTo. It is not written to the parcel, so a copy rebuilt through CREATOR has a null date
 * until setDate is called.
 */
package com.example.rezeq.wazza.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Spend implements Parcelable, Comparable<Spend>{

	@SerializedName("Id")
    private int id;

    @SerializedName("AccountId")
    private int accountId;

	@SerializedName("AccountName")
    private String accountName;

	@SerializedName("Details")
    private String details;

	/**
	 * Kept as text exactly as received; nothing here parses it or checks that it is a number.
	 */
	@SerializedName("Amount")
    private String amount;

	@SerializedName("TransDate")
    private String transDate;

	@SerializedName("BillPhoto")
    private String billPhoto;

	@SerializedName("KinderGardenId")
	private int kinderGardenId;

	@SerializedName("KinderGardenName")
	private String kinderGardenName;

	@SerializedName("CreatedOn")
	private String createdOn;

	@SerializedName("CreatedBy")
	private String createdBy;

	@SerializedName("IsDeleted")
	private boolean isDeleted;

	@SerializedName("IsActive")
	private boolean isActive;

	/**
	 * Has no SerializedName and is package-private; compareTo reads it through getDate on both
	 * sides.
	 */
	Date date;

	public Spend(){}

	public Spend(int id, int accountId, String accountName, String details, String amount, String transDate, String billPhoto, int kinderGardenId, String kinderGardenName, String createdOn, String createdBy, boolean isDeleted, boolean isActive) {
		this.id = id;
		this.accountId = accountId;
		this.accountName = accountName;
		this.details = details;
		this.amount = amount;
		this.transDate = transDate;
		this.billPhoto = billPhoto;
		this.kinderGardenId = kinderGardenId;
		this.kinderGardenName = kinderGardenName;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.isDeleted = isDeleted;
		this.isActive = isActive;
	}

	/**
	 * Must mirror writeToParcel field for field: the ints and strings in their written order, then
	 * the two flags, each read as one byte where any nonzero value means true.
	 */
	protected Spend(Parcel in) {
		id = in.readInt();
		accountId = in.readInt();
		accountName = in.readString();
		details = in.readString();
		amount = in.readString();
		transDate = in.readString();
		billPhoto = in.readString();
		kinderGardenId = in.readInt();
		kinderGardenName = in.readString();
		createdOn = in.readString();
		createdBy = in.readString();
		isDeleted = in.readByte() != 0;
		isActive = in.readByte() != 0;
	}

	public static final Creator<Spend> CREATOR = new Creator<Spend>() {
		@Override
		public Spend createFromParcel(Parcel in) {
			return new Spend(in);
		}

		@Override
		public Spend[] newArray(int size) {
			return new Spend[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getAmount() { return amount; }

	public void setAmount(String amount) { this.amount = amount; }

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public int getKinderGardenId() {
		return kinderGardenId;
	}

	public void setKinderGardenId(int kinderGardenId) {
		this.kinderGardenId = kinderGardenId;
	}

	public String getKinderGardenName() {
		return kinderGardenName;
	}

	public void setKinderGardenName(String kinderGardenName) {
		this.kinderGardenName = kinderGardenName;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean deleted) {
		isDeleted = deleted;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public String getBillPhoto() {
		return billPhoto;
	}

	public void setBillPhoto(String billPhoto) {
		this.billPhoto = billPhoto;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Orders by date ascending: a later receiver returns 1 and an earlier one returns -1, so
	 * sorting puts the earliest first. If either date is null the result is 0, the same as for
	 * equal dates, so such a record compares as equal to every other record.
	 */
	@Override
	public int compareTo(@NonNull Spend spend) {
		Date date1 = getDate();
		Date date2 = spend.getDate();
		if (date1 != null && date2 != null) {
			if (date1.after(date2))
				return 1;
			else if (date1.before(date2))
				return -1;
			else
				return 0;
		}
		return 0;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no written field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(accountId);
		dest.writeString(accountName);
		dest.writeString(details);
		dest.writeString(amount);
		dest.writeString(transDate);
		dest.writeString(billPhoto);
		dest.writeInt(kinderGardenId);
		dest.writeString(kinderGardenName);
		dest.writeString(createdOn);
		dest.writeString(createdBy);
		// Each boolean goes out as one byte, 1 for true and 0 for false, matching the nonzero test
		// in the Parcel constructor.
		dest.writeByte((byte) (isDeleted ? 1 : 0));
		dest.writeByte((byte) (isActive ? 1 : 0));
	}
}
