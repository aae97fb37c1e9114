/*
 * Room data-access contract for exam rows: a replace-on-conflict bulk insert, delete and update by
 * entity, and reads and deletes filtered by class_id, by LIKE patterns on date, or by id.
 */
package com.example.rezeq.wazza.interfaces;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.example.rezeq.wazza.models.Exam;

import java.util.List;

@Dao
public interface ExamDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Exam... exams);



    @Delete
    void delete(Exam exam);

    @Update
    void update(Exam exams);

    /**
     * The caller supplies any % or _ wildcards in datePattern; with none, the LIKE only matches
     * date strings equal to the pattern.
     */
    @Query("DELETE from exam where class_id == :roomId and date like :datePattern")
    void deleteByDates(int roomId,String datePattern);
    @Query("DELETE from exam")
    void deleteAll();



    @Query("SELECT * FROM exam")
    List<Exam> getAll();

    /**
     * Yields null when no row has this id, so callers must check for it.
     */
    @Query("SELECT * FROM exam where id = :id")
    Exam findByid(int id);

    @Query("SELECT COUNT(*) from exam")
    int countExams();

    @Query("SELECT * from exam where date LIKE :date")
    List<Exam> getByDate(String date);

    @Query("SELECT * from exam where class_id == :roomId")
    List<Exam> getByRoomId(int roomId);

    @Query("SELECT * from exam where class_id == :roomId and date like :datePattern")
    List<Exam> getByDates(int roomId,String datePattern);
}
