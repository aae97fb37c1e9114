package com.example.rezeq.wazza;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.rezeq.wazza.interfaces.ExamDao;
import com.example.rezeq.wazza.interfaces.ExamTypeDao;
import com.example.rezeq.wazza.models.Exam;
import com.example.rezeq.wazza.models.ExamType;

/**
 * Local cache of exams and exam types. Queries must run off the main thread.
 */
@Database(entities = {Exam.class, ExamType.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;
    private static Context instanceContext;

    public abstract ExamDao examDao();

    public abstract ExamTypeDao examTypeDao();

    /**
     * One database per application; a new application (e.g. the next test) gets a new one.
     */
    public static synchronized AppDatabase getAppDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (INSTANCE == null || instanceContext != appContext) {
            INSTANCE = Room.databaseBuilder(appContext, AppDatabase.class, "wazza-database").build();
            instanceContext = appContext;
        }
        return INSTANCE;
    }
}
