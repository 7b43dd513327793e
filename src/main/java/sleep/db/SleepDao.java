/*
 * Declares the reads and writes on table_sleep that SleepDao_Impl carries out. Each is a blocking
 * call, and the reads return plain lists.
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
public interface SleepDao {
    @Query("SELECT * FROM table_sleep WHERE is_running = :isRunning")
    List<Sleep> loadSleepRecords(boolean isRunning);

    /**
     * Touches only rows whose is_running is 1, whatever isRunning is passed, and writes the same
     * uidSleepInfo onto all of them.
     */
    @Query("UPDATE table_sleep SET is_running = :isRunning, uid_sleep_info = :uidSleepInfo WHERE is_running = 1")
    void updateOngoingSleepRecords(boolean isRunning, int uidSleepInfo);

    @Query("DELETE FROM table_sleep")
    void clearTable();

    @Query("SELECT * FROM table_sleep")
    List<Sleep> getAllRecords();

    @Insert
    void insertInBulk(Sleep... sleeps);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSleep(Sleep night);

    @Update
    void update(Sleep night);

    @Delete
    void delete(Sleep night);
}
