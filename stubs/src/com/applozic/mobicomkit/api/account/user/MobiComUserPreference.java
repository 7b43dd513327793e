// Stand-in for the Applozic chat SDK user preferences (not served here): the chat user id and
// push registration id are kept in the app's own SharedPreferences file; a user counts as
// registered while a user id is stored.
package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MobiComUserPreference {

    static final String PREFS_NAME = "applozic_stand_in_prefs";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PUSH_ID = "push_notification_id";

    private static MobiComUserPreference instance;

    private final SharedPreferences prefs;

    private MobiComUserPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MobiComUserPreference getInstance(Context context) {
        if (instance == null) {
            instance = new MobiComUserPreference(context);
        }
        return instance;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(prefs.getString(KEY_USER_ID, null));
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    /** Registration with the chat server is not rebuilt; storing a user id marks the user registered. */
    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getPushNotificationId() {
        return prefs.getString(KEY_PUSH_ID, null);
    }

    public void setPushNotificationId(String id) {
        prefs.edit().putString(KEY_PUSH_ID, id).apply();
    }

    /** Forgets the user and everything stored with it. */
    public void clearAll() {
        prefs.edit().clear().commit();
    }
}
