/*
 * Exam type held both as a Gson target and as a Room row in table examType keyed by id, with its
 * two names stored in columns name_en and name_ar; the setters let Room write each column back
 * into the object when it reads a row.
 */
package com.example.rezeq.wazza.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Exam type, cached in the Room table "examType" (see ExamTypeDao_Impl).
 */
@Entity(tableName = "examType")
public class ExamType {

    @SerializedName("Id")
    @PrimaryKey
    private int id;

    @SerializedName("NameEn")
    @ColumnInfo(name = "name_en")
    private String nameEn;

    @SerializedName("NameAr")
    @ColumnInfo(name = "name_ar")
    private String nameAr;

    public ExamType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }
}
