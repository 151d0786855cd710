/*
 * Stores, reads and deletes rows of the experiments table through Room, with each operation
 * exposed as a suspending call that takes a Continuation. The constructor prepares one insertion
 * adapter and one reusable delete statement, both tied to the database in __db. insert and
 * deleteById run their statement inside a write transaction through CoroutinesRoom.execute.
 * findById builds a one-shot query and maps the first row, if any, into a LocalExperiment,
 * returning null when there is none.
 */
package net.wellavik.libs.lib_flipper.datasources.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.wellavik.libs.lib_flipper.datasources.local.model.LocalExperiment;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExperimentDaoImpl implements ExperimentDao {
  public final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so inserting an experiment whose experimentId is already stored leaves
  // the existing row unchanged and raises no error.
  public final EntityInsertionAdapter<LocalExperiment> __insertionAdapterOfLocalExperiment;

  // A shared statement is compiled once and reused; deleteById acquires it, binds the id and
  // releases it afterwards.
  public final SharedSQLiteStatement __deletionAdapterOfLocalExperiment;

  public ExperimentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalExperiment = new EntityInsertionAdapter<LocalExperiment>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR IGNORE INTO `experiments` (`bucketingId`,`bucketingIdType`,`createdAt`,`experimentId`,`updatedAt`,`variantId`,`variantName`,`insertedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 8 follow the column order of the INSERT text, so reordering the columns
      // there requires renumbering every bind call here.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LocalExperiment entity) {
        // Each nullable string is bound as SQL NULL when absent. The table declares experimentId
        // and variantName NOT NULL, so a null in either makes the insert fail instead of storing a
        // row.
        if (entity.getBucketingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getBucketingId());
        }
        if (entity.getBucketingIdType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBucketingIdType());
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCreatedAt());
        }
        if (entity.getExperimentId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getExperimentId());
        }
        if (entity.getUpdatedAt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUpdatedAt());
        }
        if (entity.getVariantId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getVariantId());
        }
        if (entity.getVariantName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getVariantName());
        }
        // insertedAt is a primitive long, so it is always bound as a number and never as NULL.
        statement.bindLong(8, entity.getInsertedAt());
      }
    };
    this.__deletionAdapterOfLocalExperiment = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM experiments WHERE experimentId = ?";
      }
    };
  }

  @Override
  public Object insert(final LocalExperiment experiment, final Continuation<? super Unit> continuation) {
    // The true flag marks the work as a transaction, so Room runs it on its transaction dispatcher
    // rather than the general query one.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocalExperiment.insert(experiment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findById(final String experimentId,
      final Continuation<? super LocalExperiment> continuation) {
    final String _sql = "SELECT * FROM experiments WHERE experimentId = ?";
    // Acquires a pooled query sized for one argument; it is released in the finally block below
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Because experimentId = NULL is never true in SQL, that case
    // always yields an empty cursor and a null result.
    if (experimentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, experimentId);
    }
    // The cancellation signal lets a cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LocalExperiment>() {
      @Override
      @Nullable
      public LocalExperiment call() throws Exception {
        // The false argument skips copying the cursor into memory, so the cursor must stay open
        // until mapping finishes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the column order of SELECT * does not matter;
          // a missing column throws here.
          final int _cursorIndexOfBucketingId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketingId");
          final int _cursorIndexOfBucketingIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketingIdType");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfExperimentId = CursorUtil.getColumnIndexOrThrow(_cursor, "experimentId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfVariantId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
          final int _cursorIndexOfVariantName = CursorUtil.getColumnIndexOrThrow(_cursor, "variantName");
          final int _cursorIndexOfInsertedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "insertedAt");
          final LocalExperiment _result;
          // moveToFirst returns false on an empty cursor, which gives a null result. Only the
          // first row is read, and experimentId is the table's primary key, so at most one row can
          // match.
          if (_cursor.moveToFirst()) {
            final String _tmpBucketingId;
            if (_cursor.isNull(_cursorIndexOfBucketingId)) {
              _tmpBucketingId = null;
            } else {
              _tmpBucketingId = _cursor.getString(_cursorIndexOfBucketingId);
            }
            final String _tmpBucketingIdType;
            if (_cursor.isNull(_cursorIndexOfBucketingIdType)) {
              _tmpBucketingIdType = null;
            } else {
              _tmpBucketingIdType = _cursor.getString(_cursorIndexOfBucketingIdType);
            }
            final String _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpExperimentId;
            if (_cursor.isNull(_cursorIndexOfExperimentId)) {
              _tmpExperimentId = null;
            } else {
              _tmpExperimentId = _cursor.getString(_cursorIndexOfExperimentId);
            }
            final String _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            }
            final String _tmpVariantId;
            if (_cursor.isNull(_cursorIndexOfVariantId)) {
              _tmpVariantId = null;
            } else {
              _tmpVariantId = _cursor.getString(_cursorIndexOfVariantId);
            }
            final String _tmpVariantName;
            if (_cursor.isNull(_cursorIndexOfVariantName)) {
              _tmpVariantName = null;
            } else {
              _tmpVariantName = _cursor.getString(_cursorIndexOfVariantName);
            }
            final long _tmpInsertedAt;
            // insertedAt is read without a null check, matching its NOT NULL column.
            _tmpInsertedAt = _cursor.getLong(_cursorIndexOfInsertedAt);
            _result = new LocalExperiment(_tmpBucketingId,_tmpBucketingIdType,_tmpCreatedAt,_tmpExperimentId,_tmpUpdatedAt,_tmpVariantId,_tmpVariantName,_tmpInsertedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteById(final String experimentId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction starts; acquire and release must
        // stay paired so the statement can be reused.
        final SupportSQLiteStatement _stmt = __deletionAdapterOfLocalExperiment.acquire();
        int _argIndex = 1;
        if (experimentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, experimentId);
        }
        __db.beginTransaction();
        try {
          // The affected row count is discarded, so deleting an id that is not stored completes
          // normally as a no-op.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, so the next caller can acquire the statement
          // again.
          __deletionAdapterOfLocalExperiment.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns an empty list because this DAO needs no type converters; FlipperDatabase_Impl
  // registers that list under ExperimentDao.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
