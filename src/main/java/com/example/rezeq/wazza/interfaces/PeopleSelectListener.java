/*
 * Callback with two pairs of overloads. One pair reports a selection state together with a whole
 * list of child or staff attendance records. The other reports one record and its own state.
 */
package com.example.rezeq.wazza.interfaces;

import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.TeacherAttendance;

import java.util.ArrayList;

public interface PeopleSelectListener {

    void peopleChildSelected(boolean isSelected, ArrayList<ChildAttendance> checkInOutPeople);
    void peopleStaffSelected(boolean isSelected, ArrayList<TeacherAttendance> staffMembers);

    void peopleChildSelected(ChildAttendance people, boolean isSelected);
    void peopleStaffSelected(TeacherAttendance people, boolean isSelected);

}
