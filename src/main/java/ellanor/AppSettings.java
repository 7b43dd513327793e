/*
 * Keeps a few user settings in one private SharedPreferences file through static getters and
 * setters, which open the file by SHARED_PREFS_NAME on every call. Two boolean flags record
 * whether help and the sleep guide have been shown, and both default to false. Two floats hold a
 * height and the last weight; they read as 0 when unset or when the context is null. HeightManager
 * writes the height here in meters and treats 0 as no saved height.
 */
package ellanor;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppSettings {
    public static final String SHARED_PREFS_NAME = "sg.rewardz.ellanor.SHARED_PREFS_NAME";
    public static final String KEY_HELP_SHOWN = "KEY_HELP_SHOWN";
    public static final String KEY_HEIGHT_CM = "KEY_HEIGHT_CM";
    public static final String KEY_LAST_WEIGHT = "KEY_LAST_WEIGHT";
    public static final String KEY_SLEEP_GUIDE_SHOWN = "KEY_SLEEP_GUIDE_SHOWN";

    public static boolean getIsHelpShown(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_HELP_SHOWN, false);
    }

    public static void setIsHelpShown(@NonNull Context context, boolean isHelpShown) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_HELP_SHOWN, isHelpShown);
        // commit writes to disk before returning, so a read straight after sees the value
        // persisted; its boolean success result is discarded.
        editor.commit();
    }

    public static boolean getIsSleepGuideShown(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_SLEEP_GUIDE_SHOWN, false);
    }

    public static void setIsSleepGuideShown(@NonNull Context context, boolean isSleepGuideShown) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SLEEP_GUIDE_SHOWN, isSleepGuideShown);
        // apply updates the in-memory value at once and writes to disk in the background, unlike
        // the commit calls in the other setters.
        editor.apply();
    }

    public static float getHeight(@NonNull Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // Unset gives 0, which HeightManager takes to mean that no height has been saved.
            return sharedPreferences.getFloat(KEY_HEIGHT_CM, 0f);
        }
        return 0f;
    }

    /**
     * A null context makes this a no-op, so nothing is stored.
     */
    public static void setHeight(@Nullable Context context, float heightCM) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(KEY_HEIGHT_CM, heightCM);
            editor.commit();
        }
    }

    public static float getLastWeight(@NonNull Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            // 0 when no weight has been saved yet or the context is null.
            return sharedPreferences.getFloat(KEY_LAST_WEIGHT, 0f);
        }
        return 0f;
    }

    public static void setLastWeight(@Nullable Context context, float weight) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(KEY_LAST_WEIGHT, weight);
            editor.commit();
        }
    }
}
