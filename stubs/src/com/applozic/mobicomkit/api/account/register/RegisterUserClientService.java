// Stand-in for the Applozic chat SDK registration client (not served here): there is no chat
// server, so updating the push id stores it locally for the registered user.
package com.applozic.mobicomkit.api.account.register;

import android.content.Context;

import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;

public class RegisterUserClientService {

    private final Context context;

    public RegisterUserClientService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updatePushNotificationId(String pushNotificationId) {
        MobiComUserPreference.getInstance(context).setPushNotificationId(pushNotificationId);
    }
}
