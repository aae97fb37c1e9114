/*
 * Serves one exam record both as the Gson target for server JSON and as a Room entity row with id
 * as primary key. Each field maps twice: SerializedName names its JSON key and ColumnInfo, where
 * present, names its column, while fields without ColumnInfo use the field name as column name.
 * The image list cannot be a SQLite column as it is, so ListConverter turns it into a storable
 * value and back. Room reads and writes the private fields through the public getter and setter
 * pairs.
 */
package com.example.rezeq.wazza.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.example.rezeq.wazza.ListConverter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Exam, quiz or homework of a room; also cached in the Room table "exam" (see ExamDao_Impl).
 */
@Entity(tableName = "exam")
public class Exam {

    /**
     * As the primary key, two Exam objects with the same id cannot be separate rows; what happens
     * on a duplicate insert depends on the conflict strategy of the insert call.
     */
    @SerializedName("Id")
    @PrimaryKey
    private int id;

    @SerializedName("ClassId")
    @ColumnInfo(name = "class_id")
    private int classId;

    @SerializedName("KinderGardenId")
    @ColumnInfo(name = "kinderGarden_id")
    private int kinderGardenId;

    /**
     * Column names such as type_td are part of the stored table layout; renaming one changes the
     * schema that installed databases already hold, which Room then requires a migration for.
     */
    @SerializedName("TypeId")
    @ColumnInfo(name = "type_td")
    private int typeId;

    @SerializedName("Title")
    private String title;

    @SerializedName("Description")
    private String description;

    @SerializedName("Date")
    private String date;

    @SerializedName("CreatedOn")
    @ColumnInfo(name = "created_on")
    private String createdOn;

    @SerializedName("CreatedBy")
    @ColumnInfo(name = "created_by")
    private String createdBy;

    @SerializedName("KinderGardenName")
    @ColumnInfo(name = "kinderGarden_name")
    private String kinderGardenName;

    @SerializedName("ClassName")
    @ColumnInfo(name = "class_name")
    private String className;

    @SerializedName("TeacherName")
    @ColumnInfo(name = "teacher_name")
    private String teacherName;

    /**
     * The JSON key PhotosList, the column photos_list and the field images all name this one list;
     * TypeConverters on the field applies ListConverter to this field only.
     */
    @SerializedName("PhotosList")
    @ColumnInfo(name = "photos_list")
    @TypeConverters(ListConverter.class)
    private ArrayList<String> images;

    /**
     * Room creates rows through this no-argument constructor and then fills them through the
     * setters, while Gson uses the same constructor and sets fields by reflection.
     */
    public Exam() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getKinderGardenId() {
        return kinderGardenId;
    }

    public void setKinderGardenId(int kinderGardenId) {
        this.kinderGardenId = kinderGardenId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getKinderGardenName() {
        return kinderGardenName;
    }

    public void setKinderGardenName(String kinderGardenName) {
        this.kinderGardenName = kinderGardenName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
