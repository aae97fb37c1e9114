package com.example.rezeq.wazza.models;

import androidx.annotation.NonNull;

import com.example.rezeq.wazza.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * A run of leave days with one reason, built on the device from the child's leave attendances.
 */
public class Leave implements Comparable<Leave> {

    private Date startDate;

    private Date endDate;

    private String reason;

    private ArrayList<ChildAttendance> leaveDays = new ArrayList<>();

    public Leave() {
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ArrayList<ChildAttendance> getLeaveDays() {
        return leaveDays;
    }

    public void setStartDate(String startDate) {
        this.startDate = Utils.dateFromTimeStamp(startDate);
    }

    /**
     * Adds a day and makes its date the end date of the leave.
     */
    public void addLeaveDay(ChildAttendance attendance) {
        leaveDays.add(attendance);
        endDate = Utils.dateFromTimeStamp(attendance.getDate());
    }

    public int getNumberOfDays() {
        return leaveDays.size();
    }

    /**
     * Earlier start first; a null start on either side counts as equal.
     */
    @Override
    public int compareTo(@NonNull Leave other) {
        if (startDate != null && other.startDate != null) {
            return startDate.compareTo(other.startDate);
        }
        return 0;
    }
}
