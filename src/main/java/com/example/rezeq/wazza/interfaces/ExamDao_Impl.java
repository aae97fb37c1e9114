/*
 * Implements ExamDao over a RoomDatabase by mapping Exam objects to and from the exam table's
 * thirteen columns. Writes go through insertion, deletion and update adapters or shared prepared
 * statements that are built once in the constructor, and each write runs in its own transaction
 * that commits only if no exception is thrown. Reads acquire a pooled query, bind its arguments,
 * walk a Cursor and copy each column into a new Exam through its setters. The images list is
 * stored in photos_list as one string by ListConverter, and cursors and statements are released in
 * finally blocks.
 */
package com.example.rezeq.wazza.interfaces;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.rezeq.wazza.ListConverter;
import com.example.rezeq.wazza.models.Exam;

import java.util.ArrayList;
import java.util.List;

public final class ExamDao_Impl implements ExamDao {
  /**
   * Database that every adapter and shared statement is bound to; it also supplies the transaction
   * and query calls used by each method.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfExam;

  /**
   * Deletes one row by id; of the passed Exam, only its id is read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExam;

  /**
   * Rewrites every column of the row whose id matches the passed Exam.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExam;

  /**
   * Reusable compiled statement for deleteByDates; it must be acquired before binding and released
   * after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDates;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All five write statements are created once here and reused for the lifetime of this object;
   * only their SQL text is fixed now, and arguments are bound on each call.
   */
  public ExamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExam = new EntityInsertionAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key is removed and the new one written in its
        // place, so insertAll acts as an upsert. The 13 placeholders map by position to the column
        // list, so bind must use the same order.
        return "INSERT OR REPLACE INTO `exam`(`id`,`class_id`,`kinderGarden_id`,`type_td`,`title`,`description`,`date`,`created_on`,`created_by`,`kinderGarden_name`,`class_name`,`teacher_name`,`photos_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getClassId());
        stmt.bindLong(3, value.getKinderGardenId());
        stmt.bindLong(4, value.getTypeId());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedOn());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedBy());
        }
        if (value.getKinderGardenName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKinderGardenName());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClassName());
        }
        if (value.getTeacherName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTeacherName());
        }
        final String _tmp;
        // The images list is turned into one string for photos_list by ListConverter; a null
        // result is stored as SQL NULL.
        _tmp = ListConverter.StringArrayListToString(value.getImages());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
      }
    };
    this.__deletionAdapterOfExam = new EntityDeletionOrUpdateAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row, so an Exam with stale fields but the right id still
        // deletes it, and an id not in the table deletes nothing.
        return "DELETE FROM `exam` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfExam = new EntityDeletionOrUpdateAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict instead of replacing rows. The id
        // appears twice: as a SET target at position 1 and in the WHERE clause at position 14.
        return "UPDATE OR ABORT `exam` SET `id` = ?,`class_id` = ?,`kinderGarden_id` = ?,`type_td` = ?,`title` = ?,`description` = ?,`date` = ?,`created_on` = ?,`created_by` = ?,`kinderGarden_name` = ?,`class_name` = ?,`teacher_name` = ?,`photos_list` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getClassId());
        stmt.bindLong(3, value.getKinderGardenId());
        stmt.bindLong(4, value.getTypeId());
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedOn());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedBy());
        }
        if (value.getKinderGardenName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getKinderGardenName());
        }
        if (value.getClassName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClassName());
        }
        if (value.getTeacherName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTeacherName());
        }
        final String _tmp;
        _tmp = ListConverter.StringArrayListToString(value.getImages());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        // Position 14 feeds the WHERE clause; as it is the same id bound at position 1, the row
        // keeps its key, and an Exam whose id is absent from the table changes nothing.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByDates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the class id and placeholder 2 the LIKE pattern, in that order.
        final String _query = "DELETE from exam where class_id == ? and date like ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments, so deleteAll binds nothing before running it.
        final String _query = "DELETE from exam";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Exam... exams) {
    // One transaction covers the whole vararg batch: if any row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExam.insert(exams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Exam exam) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; the affected-row count it returns is dropped, so
      // the caller cannot tell whether a row existed.
      __deletionAdapterOfExam.handle(exam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Exam exams) {
    __db.beginTransaction();
    try {
      // Same transaction pattern as delete; an Exam whose id has no row leaves the table unchanged
      // without any error.
      __updateAdapterOfExam.handle(exams);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByDates(final int roomId, final String datePattern) {
    // The shared statement is taken before the transaction and returned in finally, so a failed
    // delete still frees it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDates.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, roomId);
      _argIndex = 2;
      // A null pattern binds SQL NULL, and date LIKE NULL is never true, so nothing is deleted.
      if (datePattern == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, datePattern);
      }
      // Removes every row of the given class whose date matches; for example roomId 3 with pattern
      // "ab%" removes each class 3 exam whose date starts with "ab", and leaves other classes
      // alone.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDates.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table in one statement; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Exam> getAll() {
    final String _sql = "SELECT * FROM exam";
    // The second argument is the number of ? placeholders, zero here because this query takes
    // none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reads run outside any transaction, unlike the writes above.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by plain
      // index; a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfKinderGardenId = _cursor.getColumnIndexOrThrow("kinderGarden_id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_td");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("created_on");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("created_by");
      final int _cursorIndexOfKinderGardenName = _cursor.getColumnIndexOrThrow("kinderGarden_name");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("photos_list");
      // Capacity is set to the row count so the list does not grow while filling; an empty table
      // yields an empty list, not null.
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      // Each row becomes a fresh Exam filled through its setters in column order.
      while(_cursor.moveToNext()) {
        final Exam _item;
        _item = new Exam();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setKinderGardenId(_cursor.getInt(_cursorIndexOfKinderGardenId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setCreatedOn(_cursor.getString(_cursorIndexOfCreatedOn));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setKinderGardenName(_cursor.getString(_cursorIndexOfKinderGardenName));
        _item.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _item.setTeacherName(_cursor.getString(_cursorIndexOfTeacherName));
        // The stored photos_list string goes through ListConverter.stringToStringArrayList to
        // rebuild the images list; a change to that storage format affects every reader here and
        // both binders.
        _item.setImages(ListConverter.stringToStringArrayList(_cursor.getString(_cursorIndexOfImages)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // a column lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Exam findByid(final int id) {
    final String _sql = "SELECT * FROM exam where id = ?";
    // One placeholder, bound with the id before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfKinderGardenId = _cursor.getColumnIndexOrThrow("kinderGarden_id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_td");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("created_on");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("created_by");
      final int _cursorIndexOfKinderGardenName = _cursor.getColumnIndexOrThrow("kinderGarden_name");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("photos_list");
      final Exam _result;
      // Only the first row is read; when no row has this id the method returns null rather than an
      // empty Exam.
      if(_cursor.moveToFirst()) {
        _result = new Exam();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _result.setKinderGardenId(_cursor.getInt(_cursorIndexOfKinderGardenId));
        _result.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setDate(_cursor.getString(_cursorIndexOfDate));
        _result.setCreatedOn(_cursor.getString(_cursorIndexOfCreatedOn));
        _result.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _result.setKinderGardenName(_cursor.getString(_cursorIndexOfKinderGardenName));
        _result.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _result.setTeacherName(_cursor.getString(_cursorIndexOfTeacherName));
        _result.setImages(ListConverter.stringToStringArrayList(_cursor.getString(_cursorIndexOfImages)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countExams() {
    final String _sql = "SELECT COUNT(*) from exam";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) gives one row even for an empty table, holding 0; the else branch also yields 0
      // should no row come back.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Exam> getByDate(final String date) {
    // The argument is a LIKE pattern applied across all classes, so callers add % or _ themselves;
    // with no wildcards only equal date strings match.
    final String _sql = "SELECT * from exam where date LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds SQL NULL, which matches no row, so the result is an empty list.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfKinderGardenId = _cursor.getColumnIndexOrThrow("kinderGarden_id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_td");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("created_on");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("created_by");
      final int _cursorIndexOfKinderGardenName = _cursor.getColumnIndexOrThrow("kinderGarden_name");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("photos_list");
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exam _item;
        _item = new Exam();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setKinderGardenId(_cursor.getInt(_cursorIndexOfKinderGardenId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setCreatedOn(_cursor.getString(_cursorIndexOfCreatedOn));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setKinderGardenName(_cursor.getString(_cursorIndexOfKinderGardenName));
        _item.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _item.setTeacherName(_cursor.getString(_cursorIndexOfTeacherName));
        _item.setImages(ListConverter.stringToStringArrayList(_cursor.getString(_cursorIndexOfImages)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Exam> getByRoomId(final int roomId) {
    // No date filter applies: every exam of the class is returned, in no guaranteed order since
    // the SQL has no ORDER BY.
    final String _sql = "SELECT * from exam where class_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfKinderGardenId = _cursor.getColumnIndexOrThrow("kinderGarden_id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_td");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("created_on");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("created_by");
      final int _cursorIndexOfKinderGardenName = _cursor.getColumnIndexOrThrow("kinderGarden_name");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("photos_list");
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exam _item;
        _item = new Exam();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setKinderGardenId(_cursor.getInt(_cursorIndexOfKinderGardenId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setCreatedOn(_cursor.getString(_cursorIndexOfCreatedOn));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setKinderGardenName(_cursor.getString(_cursorIndexOfKinderGardenName));
        _item.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _item.setTeacherName(_cursor.getString(_cursorIndexOfTeacherName));
        _item.setImages(ListConverter.stringToStringArrayList(_cursor.getString(_cursorIndexOfImages)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Exam> getByDates(final int roomId, final String datePattern) {
    final String _sql = "SELECT * from exam where class_id == ? and date like ?";
    // Two placeholders: the class id first, then the date pattern, matching their order in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    _argIndex = 2;
    // A null pattern matches nothing, so the result is empty even when the class has exams.
    if (datePattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, datePattern);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("class_id");
      final int _cursorIndexOfKinderGardenId = _cursor.getColumnIndexOrThrow("kinderGarden_id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("type_td");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfCreatedOn = _cursor.getColumnIndexOrThrow("created_on");
      final int _cursorIndexOfCreatedBy = _cursor.getColumnIndexOrThrow("created_by");
      final int _cursorIndexOfKinderGardenName = _cursor.getColumnIndexOrThrow("kinderGarden_name");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("class_name");
      final int _cursorIndexOfTeacherName = _cursor.getColumnIndexOrThrow("teacher_name");
      final int _cursorIndexOfImages = _cursor.getColumnIndexOrThrow("photos_list");
      // Same row mapping as getAll; a change to the exam columns has to be repeated in each of the
      // five readers and both binders.
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exam _item;
        _item = new Exam();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
        _item.setKinderGardenId(_cursor.getInt(_cursorIndexOfKinderGardenId));
        _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setDate(_cursor.getString(_cursorIndexOfDate));
        _item.setCreatedOn(_cursor.getString(_cursorIndexOfCreatedOn));
        _item.setCreatedBy(_cursor.getString(_cursorIndexOfCreatedBy));
        _item.setKinderGardenName(_cursor.getString(_cursorIndexOfKinderGardenName));
        _item.setClassName(_cursor.getString(_cursorIndexOfClassName));
        _item.setTeacherName(_cursor.getString(_cursorIndexOfTeacherName));
        _item.setImages(ListConverter.stringToStringArrayList(_cursor.getString(_cursorIndexOfImages)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are freed here even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
