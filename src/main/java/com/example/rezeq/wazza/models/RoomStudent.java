/*
 * Maps one JSON record that links a child to a class within a kinder garden, using the
 * SerializedName keys for Gson. It only stores and returns values, with no Parcelable support and
 * no other logic.
 */
package com.example.rezeq.wazza.models;

import com.google.gson.annotations.SerializedName;

public class RoomStudent {

    @SerializedName("Id")
    private int id;

    @SerializedName("ChildId")
    private int childId;

    @SerializedName("ChildName")
    private String childName;

    /**
     * The JSON key comes from the annotation, so the Java name of this field does not affect
     * parsing; the constructor and setClassId assign it directly, without this.
     */
    @SerializedName("ClassId")
    private int ClassId;

    @SerializedName("ClassName")
    private String className;

    @SerializedName("KinderGardenId")
    private int kinderGardenId;

    @SerializedName("KinderGardenName")
    private String kinderGardenName;

    /**
     * Only stored and returned; nothing in this class filters or acts on it.
     */
    @SerializedName("IsDeleted")
    private boolean isDeleted;

    /**
     * Leaves ints at 0, strings at null and isDeleted false until Gson or the setters fill them.
     */
    public RoomStudent(){

    }

    public RoomStudent(int id, int childId, String childName, int classId, String className,
                       int kinderGardenId, String kinderGardenName, boolean isDeleted) {
        this.id = id;
        this.childId = childId;
        this.childName = childName;
        ClassId = classId;
        this.className = className;
        this.kinderGardenId = kinderGardenId;
        this.kinderGardenName = kinderGardenName;
        this.isDeleted = isDeleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    /**
     * Follows the is and set pattern for booleans: isDeleted reads the field and setDeleted writes
     * the same field.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
