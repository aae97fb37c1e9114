/*
 * Room data-access contract for the examType table: a replace-on-conflict bulk insert, delete and
 * update by entity, clearing the table, and reading every row.
 */
package com.example.rezeq.wazza.interfaces;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.example.rezeq.wazza.models.ExamType;

import java.util.List;

@Dao
public interface ExamTypeDao {


    /**
     * A row whose key already exists is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ExamType... examTypes);

    @Delete
    void delete(ExamType examType);

    @Update
    void update(ExamType examType);

    @Query("DELETE from examType")
    void deleteAll();

    @Query("SELECT * from examType")
    List<ExamType> getAll();
}
