/*
 * Carries out every SleepDao method against table_sleep through Room's runtime classes. The
 * constructor builds all statement helpers once, each tied to the same RoomDatabase: two insertion
 * adapters differing only in conflict handling, a delete-by-uid adapter, an update adapter, and
 * two shared statements for fixed-text queries. Each write opens a transaction, runs, marks
 * success and ends it in finally, so a thrown exception rolls the work back. Each read binds its
 * arguments into a pooled RoomSQLiteQuery and maps each cursor row to a Sleep, using the same
 * column-to-field code in both read methods.
 */
package sleep.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"}) public final class SleepDao_Impl implements SleepDao {
    // The database every adapter and statement is bound to. It also supplies the transaction calls
    // that each write wraps its work in.
    public final RoomDatabase __db;

    // Used only by insertSleep. Its INSERT OR REPLACE text lets a row whose uid already exists
    // overwrite the stored row.
    public final EntityInsertionAdapter<Sleep> __insertionAdapterOfSleep;

    // Used only by insertInBulk. Its INSERT OR ABORT text makes a duplicate uid raise an error
    // instead of replacing the row.
    public final EntityInsertionAdapter<Sleep> __insertionAdapterOfSleep_1;

    // Deletes by primary key alone, so only the uid of the passed Sleep matters.
    public final EntityDeletionOrUpdateAdapter<Sleep> __deletionAdapterOfSleep;

    // Rewrites all nine columns of the row matching the object's uid.
    public final EntityDeletionOrUpdateAdapter<Sleep> __updateAdapterOfSleep;

    // A reusable statement for clearTable. acquire hands out the compiled statement and release
    // returns it, so each acquire must be paired with a release.
    public final SharedSQLiteStatement __preparedStmtOfClearTable;

    // A reusable statement for updateOngoingSleepRecords. Both placeholders are rebound on every
    // call before it runs, so values from an earlier call never carry over.
    public final SharedSQLiteStatement __preparedStmtOfUpdateOngoingSleepRecords;

    public SleepDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSleep = new EntityInsertionAdapter<Sleep>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, which makes SQLite pick a new key. For
                // example, uid 0 inserts a new row, while uid 5 replaces any existing row 5.
                return "INSERT OR REPLACE INTO `table_sleep`(`uid`,`sleep_start_time`,`sleep_end_time`,`event_type`,`event_at`,`date`,`is_synced`,`is_running`,`uid_sleep_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sleep value) {
                // Bind positions 1 to 9 follow the column order in createQuery. Nullable strings
                // go through bindNull because bindString rejects null.
                stmt.bindLong(1, value.getUid());
                if (value.getSleepStartTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSleepStartTime());
                }
                if (value.getSleepEndTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSleepEndTime());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEventType());
                }
                stmt.bindLong(5, value.getEventAt());
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                // Booleans are stored as the integers 1 or 0. The read methods turn any non-zero
                // value back into true.
                final int _tmp;
                _tmp = value.isSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isRunning() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                stmt.bindLong(9, value.getUidSleepInfo());
            }
        };
        this.__insertionAdapterOfSleep_1 = new EntityInsertionAdapter<Sleep>(__db) {
            @Override
            public String createQuery() {
                // Uses the same column list and bindings as the replacing adapter; only the
                // conflict clause differs. A non-zero uid that already exists makes this insert
                // fail with a constraint error.
                return "INSERT OR ABORT INTO `table_sleep`(`uid`,`sleep_start_time`,`sleep_end_time`,`event_type`,`event_at`,`date`,`is_synced`,`is_running`,`uid_sleep_info`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sleep value) {
                stmt.bindLong(1, value.getUid());
                if (value.getSleepStartTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSleepStartTime());
                }
                if (value.getSleepEndTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSleepEndTime());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEventType());
                }
                stmt.bindLong(5, value.getEventAt());
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                final int _tmp;
                _tmp = value.isSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isRunning() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                stmt.bindLong(9, value.getUidSleepInfo());
            }
        };
        this.__deletionAdapterOfSleep = new EntityDeletionOrUpdateAdapter<Sleep>(__db) {
            @Override
            public String createQuery() {
                // Matches on uid only, so a Sleep whose uid is 0 or is absent from the table
                // deletes nothing.
                return "DELETE FROM `table_sleep` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sleep value) {
                stmt.bindLong(1, value.getUid());
            }
        };
        this.__updateAdapterOfSleep = new EntityDeletionOrUpdateAdapter<Sleep>(__db) {
            @Override
            public String createQuery() {
                // uid appears both in SET and in WHERE. The tenth placeholder selects the row and
                // the first writes the same uid back, so the key never changes.
                return "UPDATE OR ABORT `table_sleep` SET `uid` = ?,`sleep_start_time` = ?,`sleep_end_time` = ?,`event_type` = ?,`event_at` = ?,`date` = ?,`is_synced` = ?,`is_running` = ?,`uid_sleep_info` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sleep value) {
                stmt.bindLong(1, value.getUid());
                if (value.getSleepStartTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSleepStartTime());
                }
                if (value.getSleepEndTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSleepEndTime());
                }
                if (value.getEventType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEventType());
                }
                stmt.bindLong(5, value.getEventAt());
                if (value.getDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDate());
                }
                final int _tmp;
                _tmp = value.isSynced() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isRunning() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                stmt.bindLong(9, value.getUidSleepInfo());
                // The tenth binding feeds the WHERE clause, so an object whose uid matches no row
                // updates nothing and raises no error.
                stmt.bindLong(10, value.getUid());
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM table_sleep";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateOngoingSleepRecords = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholders are isRunning, then uidSleepInfo. The WHERE filter is fixed to
                // running rows, so calling with isRunning true only restamps uid_sleep_info.
                final String _query = "UPDATE table_sleep SET is_running = ?, uid_sleep_info = ? WHERE is_running = 1";
                return _query;
            }
        };
    }

    @Override
    public void insertSleep(Sleep night) {
        // Room's guard runs before any work starts. It throws when the call is made from a context
        // inherited from a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the insert back.
            __insertionAdapterOfSleep.insert(night);
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, and commits only when success was marked above.
            __db.endTransaction();
        }
    }

    @Override
    public void insertInBulk(Sleep... sleeps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows go in one transaction. If the third of five has a duplicate uid, the abort
            // error skips setTransactionSuccessful and none of the five rows are kept.
            __insertionAdapterOfSleep_1.insert(sleeps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Sleep night) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the DELETE once for this object; the affected-row count it returns is
            // discarded.
            __deletionAdapterOfSleep.handle(night);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(Sleep night) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rewrites the row with this uid in full. A missing row is not an error.
            __updateAdapterOfSleep.handle(night);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearTable() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the pool even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearTable.release(_stmt);
        }
    }

    @Override
    public void updateOngoingSleepRecords(boolean isRunning, int uidSleepInfo) {
        __db.assertNotSuspendingTransaction();
        // Both placeholders are bound before the transaction opens.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOngoingSleepRecords.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isRunning ? 1 : 0;
        // Example: isRunning false and uidSleepInfo 12 bind 0 and 12, so every running row becomes
        // not running and gets uid_sleep_info 12.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, uidSleepInfo);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned to the shared statement only after the transaction closes.
            __preparedStmtOfUpdateOngoingSleepRecords.release(_stmt);
        }
    }

    @Override
    public List<Sleep> loadSleepRecords(boolean isRunning) {
        final String _sql = "SELECT * FROM table_sleep WHERE is_running = ?";
        // The second argument is the number of placeholders. The query object comes from a pool
        // and must be released, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = isRunning ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        // No explicit transaction here: the SELECT runs once and the cursor is walked afterwards.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here, before any row is read.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSleepStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_start_time");
            final int _cursorIndexOfSleepEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_end_time");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfEventAt = CursorUtil.getColumnIndexOrThrow(_cursor, "event_at");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfIsRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "is_running");
            final int _cursorIndexOfUidSleepInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "uid_sleep_info");
            // Capacity comes from the cursor's row count. An empty result returns an empty list,
            // never null.
            final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Sleep _item;
                final String _tmpSleepStartTime;
                // A NULL column comes back as a null String, matching the bindNull used on writes.
                _tmpSleepStartTime = _cursor.getString(_cursorIndexOfSleepStartTime);
                final String _tmpSleepEndTime;
                _tmpSleepEndTime = _cursor.getString(_cursorIndexOfSleepEndTime);
                final String _tmpEventType;
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                final long _tmpEventAt;
                _tmpEventAt = _cursor.getLong(_cursorIndexOfEventAt);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final boolean _tmpIsSynced;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynced);
                // Any non-zero integer counts as true, matching the 1 or 0 written by the
                // adapters.
                _tmpIsSynced = _tmp_1 != 0;
                final boolean _tmpIsRunning;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRunning);
                _tmpIsRunning = _tmp_2 != 0;
                // Built with the seven-argument constructor, which leaves uid and uidSleepInfo at
                // 0 until the two setters below copy in the stored values.
                _item = new Sleep(_tmpSleepStartTime,_tmpSleepEndTime,_tmpEventType,_tmpEventAt,_tmpDate,_tmpIsSynced,_tmpIsRunning);
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.setUidSleepInfo(_cursor.getInt(_cursorIndexOfUidSleepInfo));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws, for example on
            // a missing column.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Sleep> getAllRecords() {
        final String _sql = "SELECT * FROM table_sleep";
        // Zero placeholders, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfSleepStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_start_time");
            final int _cursorIndexOfSleepEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleep_end_time");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfEventAt = CursorUtil.getColumnIndexOrThrow(_cursor, "event_at");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
            final int _cursorIndexOfIsRunning = CursorUtil.getColumnIndexOrThrow(_cursor, "is_running");
            final int _cursorIndexOfUidSleepInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "uid_sleep_info");
            // Same row mapping as loadSleepRecords. There is no ORDER BY, so callers get rows in
            // whatever order SQLite returns them.
            final List<Sleep> _result = new ArrayList<Sleep>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Sleep _item;
                final String _tmpSleepStartTime;
                _tmpSleepStartTime = _cursor.getString(_cursorIndexOfSleepStartTime);
                final String _tmpSleepEndTime;
                _tmpSleepEndTime = _cursor.getString(_cursorIndexOfSleepEndTime);
                final String _tmpEventType;
                _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                final long _tmpEventAt;
                _tmpEventAt = _cursor.getLong(_cursorIndexOfEventAt);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final boolean _tmpIsSynced;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
                _tmpIsSynced = _tmp != 0;
                final boolean _tmpIsRunning;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsRunning);
                _tmpIsRunning = _tmp_1 != 0;
                _item = new Sleep(_tmpSleepStartTime,_tmpSleepEndTime,_tmpEventType,_tmpEventAt,_tmpDate,_tmpIsSynced,_tmpIsRunning);
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.setUidSleepInfo(_cursor.getInt(_cursorIndexOfUidSleepInfo));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the pooled query object, which must not be used after this.
            _statement.release();
        }
    }
}
