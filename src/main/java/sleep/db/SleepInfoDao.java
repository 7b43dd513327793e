/*
 * Declares the reads and writes on table_sleep_info. Two of its queries return rows with the
 * newest created_at first.
 */
package sleep.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SleepInfoDao {
    @Query("SELECT * FROM table_sleep_info WHERE is_synced = :synced ORDER BY created_at DESC")
    List<SleepInfo> loadSleepInfoRecords(boolean synced);

    /**
     * Marks every unsynced row as synced in one statement, including rows added after a caller's
     * earlier read.
     */
    @Query("UPDATE table_sleep_info SET is_synced = 1 WHERE is_synced = 0")
    void updateSleepRecords();

    /**
     * Returns a list holding at most one row, the newest by created_at. The list is empty when the
     * table is empty.
     */
    @Query("SELECT * FROM table_sleep_info ORDER BY created_at DESC LIMIT 1")
    List<SleepInfo> loadRecent();

    @Query("DELETE FROM table_sleep_info")
    void clearTable();

    @Query("SELECT * FROM table_sleep_info")
    List<SleepInfo> getAllRecords();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepInfo sleepInfo);

    @Update
    void update(SleepInfo sleepInfo);

    @Delete
    void delete(SleepInfo sleepInfo);
}
