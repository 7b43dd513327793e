/*
 * Implements SleepInfoDao on Room for table_sleep_info, where each row is one saved SleepInfo. The
 * constructor builds a reusable statement holder for each write: insert, delete by uid, full
 * update by uid, mark all unsynced rows as synced, and clear the table. Each write method runs its
 * statement inside a database transaction. The three read methods run a SELECT and map every
 * cursor row to a SleepInfo by column name. Each SleepInfo is built from the row's times,
 * duration, synced flag and creation time, and its uid is then set from the uid column.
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

public final class SleepInfoDao_Impl implements SleepInfoDao {
    /**
     * Database that every statement and query in this class runs against; the adapters below are
     * built from it.
     */
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter<SleepInfo> __deletionAdapterOfSleepInfo;
    public final EntityInsertionAdapter<SleepInfo> __insertionAdapterOfSleepInfo;
    public final SharedSQLiteStatement __preparedStmtOfClearTable;
    public final SharedSQLiteStatement __preparedStmtOfUpdateSleepRecords;
    public final EntityDeletionOrUpdateAdapter<SleepInfo> __updateAdapterOfSleepInfo;

    public SleepInfoDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Statement and binding for insert: six placeholders in column order, with is_synced
        // stored as 1 or 0.
        this.__insertionAdapterOfSleepInfo = new EntityInsertionAdapter<SleepInfo>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SleepInfo sleepInfo) {
                supportSQLiteStatement.bindLong(1, sleepInfo.getUid());
                supportSQLiteStatement.bindLong(2, sleepInfo.getSleepStartTime());
                supportSQLiteStatement.bindLong(3, sleepInfo.getSleepEndTime());
                supportSQLiteStatement.bindLong(4, sleepInfo.getDuration());
                supportSQLiteStatement.bindLong(5, sleepInfo.isSynced() ? 1L : 0L);
                supportSQLiteStatement.bindLong(6, sleepInfo.getCreatedAt());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // nullif turns a bound uid of 0 into NULL, so an entity whose uid is still 0 is
                // not written with key 0; OR REPLACE replaces a conflicting row instead of failing
                // the insert.
                return "INSERT OR REPLACE INTO `table_sleep_info`(`uid`,`sleep_start_time`,`sleep_end_time`,`duration`,`is_synced`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfSleepInfo = new EntityDeletionOrUpdateAdapter<SleepInfo>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SleepInfo sleepInfo) {
                // Only the uid is bound, so the other fields of the passed entity have no effect
                // on which row is deleted.
                supportSQLiteStatement.bindLong(1, sleepInfo.getUid());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `table_sleep_info` WHERE `uid` = ?";
            }
        };
        this.__updateAdapterOfSleepInfo = new EntityDeletionOrUpdateAdapter<SleepInfo>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SleepInfo sleepInfo) {
                // The uid is bound twice: at index 1 for the SET list and at index 7 for the WHERE
                // clause, so for uid 5 the statement becomes SET uid = 5 ... WHERE uid = 5 and
                // changes only row 5 without moving its key.
                supportSQLiteStatement.bindLong(1, sleepInfo.getUid());
                supportSQLiteStatement.bindLong(2, sleepInfo.getSleepStartTime());
                supportSQLiteStatement.bindLong(3, sleepInfo.getSleepEndTime());
                supportSQLiteStatement.bindLong(4, sleepInfo.getDuration());
                supportSQLiteStatement.bindLong(5, sleepInfo.isSynced() ? 1L : 0L);
                supportSQLiteStatement.bindLong(6, sleepInfo.getCreatedAt());
                supportSQLiteStatement.bindLong(7, sleepInfo.getUid());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement, so the enclosing
                // transaction in update never reaches setTransactionSuccessful.
                return "UPDATE OR ABORT `table_sleep_info` SET `uid` = ?,`sleep_start_time` = ?,`sleep_end_time` = ?,`duration` = ?,`is_synced` = ?,`created_at` = ? WHERE `uid` = ?";
            }
        };
        this.__preparedStmtOfUpdateSleepRecords = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Flips every row with is_synced = 0 to 1 in one statement and leaves already
                // synced rows untouched.
                return "UPDATE table_sleep_info SET is_synced = 1 WHERE is_synced = 0";
            }
        };
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM table_sleep_info";
            }
        };
    }

    @Override // sleep.db.SleepInfoDao
    public void clearTable() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released in finally,
        // so it is returned for reuse even if the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfClearTable.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // The transaction is committed only when this line is reached; if executeUpdateDelete
            // throws, endTransaction rolls the delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearTable.release(acquire);
        }
    }

    @Override // sleep.db.SleepInfoDao
    public void delete(SleepInfo sleepInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the entity's uid and runs the DELETE; a uid that matches no row
            // deletes nothing and raises no error.
            this.__deletionAdapterOfSleepInfo.handle(sleepInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public List<SleepInfo> getAllRecords() {
        // Takes no arguments, so the query is acquired with zero bind slots.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_sleep_info", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            // Columns are looked up by name, so column order in the table does not matter; a
            // missing column throws instead of reading the wrong value.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sleep_start_time");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sleep_end_time");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "is_synced");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            // The list is sized to the cursor's row count up front; an empty table yields an empty
            // list, not null.
            ArrayList<SleepInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // The constructor takes start time, end time, duration, synced flag and creation
                // time in that order; is_synced is read back as true for any nonzero value.
                SleepInfo sleepInfo = new SleepInfo(query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5) != 0, query.getLong(columnIndexOrThrow6));
                // The uid is not a constructor argument, so it is set after construction and read
                // as an int.
                sleepInfo.setUid(query.getInt(columnIndexOrThrow));
                arrayList.add(sleepInfo);
            }
            return arrayList;
        } finally {
            query.close();
            // The cursor is closed and the query released in finally, so both happen whether
            // mapping succeeds or throws.
            acquire.release();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public void insert(SleepInfo sleepInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // OR REPLACE is used, so inserting an entity whose uid already exists overwrites that
            // row.
            this.__insertionAdapterOfSleepInfo.insert(sleepInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public List<SleepInfo> loadRecent() {
        // Orders by created_at, newest first, and LIMIT 1 keeps only the top row, so the list
        // holds one element, or none when the table is empty.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_sleep_info ORDER BY created_at DESC LIMIT 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sleep_start_time");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sleep_end_time");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "is_synced");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            ArrayList<SleepInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                SleepInfo sleepInfo = new SleepInfo(query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5) != 0, query.getLong(columnIndexOrThrow6));
                sleepInfo.setUid(query.getInt(columnIndexOrThrow));
                arrayList.add(sleepInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public List<SleepInfo> loadSleepInfoRecords(boolean z) {
        // One bind slot for the is_synced filter; results come newest first by created_at.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM table_sleep_info WHERE is_synced = ? ORDER BY created_at DESC", 1);
        // true selects rows stored with is_synced = 1 and false selects rows with 0.
        acquire.bindLong(1, z ? 1L : 0L);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sleep_start_time");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sleep_end_time");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "is_synced");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            ArrayList<SleepInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                SleepInfo sleepInfo = new SleepInfo(query.getLong(columnIndexOrThrow2), query.getLong(columnIndexOrThrow3), query.getLong(columnIndexOrThrow4), query.getInt(columnIndexOrThrow5) != 0, query.getLong(columnIndexOrThrow6));
                sleepInfo.setUid(query.getInt(columnIndexOrThrow));
                arrayList.add(sleepInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public void update(SleepInfo sleepInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter writes every column of the row whose uid matches the entity; if no row
            // matches, nothing changes.
            this.__updateAdapterOfSleepInfo.handle(sleepInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // sleep.db.SleepInfoDao
    public void updateSleepRecords() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateSleepRecords.acquire();
        this.__db.beginTransaction();
        try {
            // Runs the bulk sync-flag update as a single statement inside the transaction, so
            // either all unsynced rows are marked or none are.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateSleepRecords.release(acquire);
        }
    }
}
