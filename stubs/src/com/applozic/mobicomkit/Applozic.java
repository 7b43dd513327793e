// Stand-in for the Applozic chat SDK entry point (not served here): keeps the device
// registration (push) id in the same preferences as the stand-in user preferences.
package com.applozic.mobicomkit;

import android.content.Context;

import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

public class Applozic {

    private static Applozic instance;

    private final Context context;

    private Applozic(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Applozic getInstance(Context context) {
        if (instance == null) {
            instance = new Applozic(context);
        }
        return instance;
    }

    public Applozic setDeviceRegistrationId(String registrationId) {
        MobiComUserPreference.getInstance(context).setPushNotificationId(registrationId);
        return this;
    }

    public String getDeviceRegistrationId() {
        return MobiComUserPreference.getInstance(context).getPushNotificationId();
    }
}
