/*
 * Implements ExamTypeDao over a Room database for the examType table, with the columns id, name_en
 * and name_ar. The constructor builds one adapter or shared statement per write operation, and
 * each one holds its SQL and how to bind an ExamType into it. The public write methods run these
 * inside a database transaction that commits only if the statement finishes without throwing.
 * getAll reads every row back through a cursor into new ExamType objects.
 */
package com.example.rezeq.wazza.interfaces;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.rezeq.wazza.models.ExamType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ExamTypeDao_Impl implements ExamTypeDao {
  /**
   * Every adapter, statement and query in this class runs against this database, which is set once
   * in the constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfExamType;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExamType;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExamType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExamTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExamType = new EntityInsertionAdapter<ExamType>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row whose id already exists instead of failing with a
        // conflict error.
        return "INSERT OR REPLACE INTO `examType`(`id`,`name_en`,`name_ar`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamType value) {
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL, so bindString only ever receives non-null values.
        if (value.getNameEn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameEn());
        }
        if (value.getNameAr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameAr());
        }
      }
    };
    this.__deletionAdapterOfExamType = new EntityDeletionOrUpdateAdapter<ExamType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `examType` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamType value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfExamType = new EntityDeletionOrUpdateAdapter<ExamType>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement.
        return "UPDATE OR ABORT `examType` SET `id` = ?,`name_en` = ?,`name_ar` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExamType value) {
        // Placeholders 1 to 3 set the new values and placeholder 4 is the WHERE key; both come
        // from getId(), so an update never changes a row's id.
        stmt.bindLong(1, value.getId());
        if (value.getNameEn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameEn());
        }
        if (value.getNameAr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameAr());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    // One statement object is reused across calls; deleteAll borrows it with acquire and hands it
    // back with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from examType";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ExamType... examTypes) {
    // All the given entities are inserted in one transaction, so if any insert throws,
    // setTransactionSuccessful is skipped and none of them are committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExamType.insert(examTypes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ExamType examType) {
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the DELETE; an id with no matching row deletes
      // nothing.
      __deletionAdapterOfExamType.handle(examType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ExamType examType) {
    __db.beginTransaction();
    try {
      __updateAdapterOfExamType.handle(examType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ExamType> getAll() {
    final String _sql = "SELECT * from examType";
    // No arguments are bound, hence the 0; the query object is released in finally along with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNameEn = _cursor.getColumnIndexOrThrow("name_en");
      final int _cursorIndexOfNameAr = _cursor.getColumnIndexOrThrow("name_ar");
      // The list is presized to the row count, so an empty table yields an empty list, never null.
      final List<ExamType> _result = new ArrayList<ExamType>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExamType _item;
        _item = new ExamType();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNameEn;
        // getString returns null for a NULL column, so null names stored by the adapters come back
        // as null.
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        _item.setNameEn(_tmpNameEn);
        final String _tmpNameAr;
        _tmpNameAr = _cursor.getString(_cursorIndexOfNameAr);
        _item.setNameAr(_tmpNameAr);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
