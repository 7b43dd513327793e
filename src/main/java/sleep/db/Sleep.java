/*
 * Holds one row of table_sleep as a Room entity: public fields mapped to columns, getters and
 * setters that SleepDao_Impl uses to bind and read each column, and a toString. The start and end
 * times are kept as strings, while eventAt is a long. The uid_sleep_info integer starts at 0 and
 * is filled in later by SleepDao.updateOngoingSleepRecords for rows still marked running.
 */
package sleep.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import unnamed.GeneralHelpers;

@Entity(tableName = "table_sleep")
@TypeConverters(DateConverter.class)
public class Sleep {
    /**
     * Zero means not yet stored. The insert statements bind it through nullif(?, 0), so SQLite
     * assigns a new key. A non-zero value inserts or replaces the row with that exact key.
     */
    @PrimaryKey(autoGenerate = true) public int uid;

    @ColumnInfo(name = "sleep_start_time") public String sleepStartTime;

    @ColumnInfo(name = "sleep_end_time") public String sleepEndTime;

    @ColumnInfo(name = "event_type") public String eventType;

    @ColumnInfo(name = "event_at") public long eventAt;

    @ColumnInfo(name = "date") public String date;

    @ColumnInfo(name = "is_synced") public boolean isSynced;

    /**
     * Stored as 1 or 0, and updateOngoingSleepRecords selects the rows where it is 1.
     */
    @ColumnInfo(name = "is_running") public boolean isRunning;

    @ColumnInfo(name = "uid_sleep_info") public int uidSleepInfo;

    @Ignore public Sleep(String sleepStartTime, String sleepEndTime, String eventType, long eventAt, String date, boolean isSynced, boolean isRunning, int uidSleepInfo) {
        this.sleepStartTime = sleepStartTime;
        this.sleepEndTime = sleepEndTime;
        this.eventType = eventType;
        this.eventAt = eventAt;
        this.date = date;
        this.isSynced = isSynced;
        this.isRunning = isRunning;
        this.uidSleepInfo = uidSleepInfo;
    }

    /**
     * Room reads rows back through this constructor. It leaves uid and uidSleepInfo at 0, so an
     * object inserted as-is gets a fresh key and no uid_sleep_info value.
     */
    public Sleep(String sleepStartTime, String sleepEndTime, String eventType, long eventAt, String date, boolean isSynced, boolean isRunning) {
        this(sleepStartTime, sleepEndTime, eventType, eventAt, date, isSynced, isRunning, 0);
    }

    public String getDate() {
        return this.date;
    }

    public long getEventAt() {
        return this.eventAt;
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getSleepEndTime() {
        return this.sleepEndTime;
    }

    public String getSleepStartTime() {
        return this.sleepStartTime;
    }

    public int getUid() {
        return this.uid;
    }

    public int getUidSleepInfo() {
        return this.uidSleepInfo;
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public boolean isSynced() {
        return this.isSynced;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setEventAt(final long eventAt) {
        this.eventAt = eventAt;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setRunning(final boolean running) {
        this.isRunning = running;
    }

    public void setSleepEndTime(final String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public void setSleepStartTime(final String sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public void setSynced(final boolean synced) {
        this.isSynced = synced;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public void setUidSleepInfo(final int uidSleepInfo) {
        this.uidSleepInfo = uidSleepInfo;
    }

    @Override
    public String toString()
    {
        // The text starts with Sleep{uid= and the uid. Then come the fields in declaration order,
        // each string field following an opening single quote with the quote character passed to
        // the helper. The final helper call appends uidSleepInfo and the closing brace and returns
        // the result.
        final StringBuilder sb=GeneralHelpers.newBuilderWithString("Sleep{uid=");
        sb.append(this.uid);
        sb.append(", sleepStartTime=\'");
        GeneralHelpers.appendWithSeparator(sb, this.sleepStartTime, '\'', ", sleepEndTime=\'");
        GeneralHelpers.appendWithSeparator(sb, this.sleepEndTime, '\'', ", eventType=\'");
        GeneralHelpers.appendWithSeparator(sb, this.eventType, '\'', ", eventAt=");
        sb.append(this.eventAt);
        sb.append(", date=\'");
        GeneralHelpers.appendWithSeparator(sb, this.date, '\'', ", isSynced=");
        sb.append(this.isSynced);
        sb.append(", isRunning=");
        sb.append(this.isRunning);
        sb.append(", uidSleepInfo=");
        return GeneralHelpers.appendIntAndChar(sb, this.uidSleepInfo, '}');
    }
}
