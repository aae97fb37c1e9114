/*
 * Single-method callback that hands one TeacherAttendance record to the implementer.
 */
package com.example.rezeq.wazza.interfaces;

import com.example.rezeq.wazza.models.TeacherAttendance;

public interface TeacherSelectListener {

    void teacherSelected(TeacherAttendance person);

}
