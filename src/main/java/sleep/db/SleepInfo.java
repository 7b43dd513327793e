/*
 * Holds one row of table_sleep_info: a sleep span stored as long start and end values, a duration,
 * a sync flag and a creation time, with getters, setters and toString. Unlike Sleep, the times
 * here are numeric. created_at is the column SleepInfoDao sorts on to find the newest records.
 */
package sleep.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import unnamed.GeneralHelpers;

@Entity(tableName = "table_sleep_info")
@TypeConverters(DateConverter.class)
public class SleepInfo {
    /**
     * The constructor leaves this at 0, and Room's autoGenerate treats 0 as unset, so an insert
     * assigns a new key.
     */
    @PrimaryKey(autoGenerate = true) public int uid;

    @ColumnInfo(name = "sleep_start_time") public long sleepStartTime;

    @ColumnInfo(name = "sleep_end_time") public long sleepEndTime;

    /**
     * Stored exactly as passed. Nothing here derives it from, or checks it against, the start and
     * end values.
     */
    @ColumnInfo(name = "duration") public long duration;

    @ColumnInfo(name = "is_synced") public boolean isSynced;

    @ColumnInfo(name = "created_at") public long createdAt;

    /**
     * The only constructor, so Room builds loaded rows through it and fills uid separately.
     */
    public SleepInfo(long sleepStartTime, long sleepEndTime, long duration, boolean isSynced, long createdAt) {
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.duration = duration;
        this.isSynced = isSynced;
        this.createdAt = createdAt;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getSleepEndTime() {
        return this.sleepEndTime;
    }

    public long getSleepStartTime() {
        return this.sleepStartTime;
    }

    public int getUid() {
        return this.uid;
    }

    public boolean isSynced() {
        return this.isSynced;
    }

    public void setCreatedAt(final long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public void setSleepEndTime(final long sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(final long sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setSynced(final boolean synced) {
        this.isSynced = synced;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Appends every field in declaration order, with the uid first and a closing brace at the
        // end.
        return GeneralHelpers.newBuilderWithString("SleepInfo{uid=").append(this.uid).append(", sleepStartTime=").append(this.sleepStartTime).append(", sleepEndTime=").append(this.sleepEndTime).append(", duration=").append(this.duration).append(", isSynced=").append(this.isSynced).append(", createdAt=").append(this.createdAt).append('}')
                .toString();
    }
}
