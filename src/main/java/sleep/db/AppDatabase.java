/*
 * Room database holding the two sleep tables, shared through one lazily created instance.
 */
package sleep.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Sleep.class, SleepInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase mInstance;
    public static final String DATABASE_NAME = "sleep-database";

    public abstract SleepDao sleepDao();

    public abstract SleepInfoDao sleepInfoDao();


    // Synchronized, so concurrent first calls build only one instance. The application context
    // keeps no activity alive. If the schema version changes, the tables are dropped rather than
    // migrated.
    public static synchronized AppDatabase getDatabaseInstance(Context mContext) {
        if (null == mInstance) {
            mInstance = Room.databaseBuilder(mContext.getApplicationContext(), AppDatabase.class, DATABASE_NAME).allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return mInstance;
    }

    // The next getDatabaseInstance call then builds a new instance; the old one is not closed
    // here.
    public static void destroyInstance() {
        mInstance = null;
    }
}
