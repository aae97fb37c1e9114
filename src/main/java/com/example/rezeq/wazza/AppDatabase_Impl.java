/*
 * Gives Room the concrete AppDatabase. createOpenHelper builds the SQLite open helper, and its
 * delegate creates the exam and examType tables, checks their schema on every open and runs the
 * registered callbacks. createInvalidationTracker tells Room which tables to watch for writes. The
 * DAO getters build ExamDao_Impl and ExamTypeDao_Impl lazily, once per database object, and hand
 * each one this database. clearAllTables empties both tables off the main thread. The column lists
 * in createAllTables and onValidateSchema must stay identical, because any difference fails the
 * schema check when the database opens.
 */
package com.example.rezeq.wazza;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.rezeq.wazza.interfaces.ExamDao;
import com.example.rezeq.wazza.interfaces.ExamDao_Impl;
import com.example.rezeq.wazza.interfaces.ExamTypeDao;
import com.example.rezeq.wazza.interfaces.ExamTypeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Written by hand in the form Room's annotation processor gives AppDatabase; Room loads it by
 * name. The tables match the columns ExamDao_Impl and ExamTypeDao_Impl read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile because the getter below uses double-checked locking: without it, another thread
  // could see a non-null reference to a DAO that is not fully constructed.
  private volatile ExamDao _examDao;

  private volatile ExamTypeDao _examTypeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 must equal the version in AppDatabase's @Database annotation. The
    // hash string passed at the end must equal the one written into room_master_table, because
    // RoomOpenHelper compares the stored hash with it when an existing database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive fields become INTEGER NOT NULL and object fields become nullable TEXT, with id
        // as the sole primary key. Any change here must also be made in onValidateSchema and in
        // the DAO column names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam` (`id` INTEGER NOT NULL, `class_id` INTEGER NOT NULL, `kinderGarden_id` INTEGER NOT NULL, `type_td` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `date` TEXT, `created_on` TEXT, `created_by` TEXT, `kinderGarden_name` TEXT, `class_name` TEXT, `teacher_name` TEXT, `photos_list` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `examType` (`id` INTEGER NOT NULL, `name_en` TEXT, `name_ar` TEXT, PRIMARY KEY(`id`))");
        // Room keeps the schema identity in its own bookkeeping table. This row is what the hash
        // comparison on later opens reads back.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '901b9d8657fad49f23a70a369a01e76c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration, and only the two data tables are dropped here.
        // Registered callbacks then learn that the data was wiped.
        _db.execSQL("DROP TABLE IF EXISTS `exam`");
        _db.execSQL("DROP TABLE IF EXISTS `examType`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called once, after createAllTables has built a fresh database file, so callbacks see the
        // tables already present.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened database and sets up change tracking on it before user callbacks run,
        // so a callback that queries or writes is already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 13 is the exam column count. Each Column takes the name, SQL type, not-null
        // flag and primary-key position (1 is the first key column, 0 means not in the key), and
        // null means no default value.
        final HashMap<String, TableInfo.Column> _columnsExam = new HashMap<String, TableInfo.Column>(13);
        _columnsExam.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("class_id", new TableInfo.Column("class_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("kinderGarden_id", new TableInfo.Column("kinderGarden_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("type_td", new TableInfo.Column("type_td", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("created_on", new TableInfo.Column("created_on", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("kinderGarden_name", new TableInfo.Column("kinderGarden_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("class_name", new TableInfo.Column("class_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("teacher_name", new TableInfo.Column("teacher_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExam.put("photos_list", new TableInfo.Column("photos_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExam = new TableInfo("exam", _columnsExam, _foreignKeysExam, _indicesExam);
        // TableInfo.read takes the live table's schema from SQLite. If it is not equal to the
        // expected one, the result carries both descriptions, and RoomOpenHelper fails the open
        // with that message.
        final TableInfo _existingExam = TableInfo.read(_db, "exam");
        if (! _infoExam.equals(_existingExam)) {
          return new RoomOpenHelper.ValidationResult(false, "exam(com.example.rezeq.wazza.models.Exam).\n"
                  + " Expected:\n" + _infoExam + "\n"
                  + " Found:\n" + _existingExam);
        }
        // Same check for examType with its 3 columns. It is reached only when exam already
        // matched, so a report names one table at a time.
        final HashMap<String, TableInfo.Column> _columnsExamType = new HashMap<String, TableInfo.Column>(3);
        _columnsExamType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamType.put("name_en", new TableInfo.Column("name_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamType.put("name_ar", new TableInfo.Column("name_ar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamType = new TableInfo("examType", _columnsExamType, _foreignKeysExamType, _indicesExamType);
        final TableInfo _existingExamType = TableInfo.read(_db, "examType");
        if (! _infoExamType.equals(_existingExamType)) {
          return new RoomOpenHelper.ValidationResult(false, "examType(com.example.rezeq.wazza.models.ExamType).\n"
                  + " Expected:\n" + _infoExamType + "\n"
                  + " Found:\n" + _existingExamType);
        }
        // Both tables matched, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "901b9d8657fad49f23a70a369a01e76c");
    // The name comes from DatabaseConfiguration, which is "wazza-database" as set by
    // AppDatabase.getAppDatabase, so the file on disk has that name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the one from the Room builder's configuration, so swapping the SQLite
    // implementation needs no change here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only the two table names are tracked. Observers of
    // queries on exam or examType are told when those tables change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "exam","examType");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, which keeps the rule that queries run in the
    // background.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `exam`");
      _db.execSQL("DELETE FROM `examType`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended. The checkpoint flushes the write-ahead
      // log, and VACUUM is skipped when a caller's own transaction is still open, because SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ExamDao examDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from each creating one.
    if (_examDao != null) {
      return _examDao;
    } else {
      synchronized(this) {
        if(_examDao == null) {
          _examDao = new ExamDao_Impl(this);
        }
        return _examDao;
      }
    }
  }

  @Override
  public ExamTypeDao examTypeDao() {
    // Same lazy, locked, one-time creation as examDao.
    if (_examTypeDao != null) {
      return _examTypeDao;
    } else {
      synchronized(this) {
        if(_examTypeDao == null) {
          _examTypeDao = new ExamTypeDao_Impl(this);
        }
        return _examTypeDao;
      }
    }
  }
}
