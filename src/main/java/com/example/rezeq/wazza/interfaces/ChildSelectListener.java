/*
 * Callback that hands one chosen ChildAttendance record to its listener.
 */
package com.example.rezeq.wazza.interfaces;

import com.example.rezeq.wazza.models.ChildAttendance;

public interface ChildSelectListener {
    void childAttendanceSelected(ChildAttendance childAttendance);
}
