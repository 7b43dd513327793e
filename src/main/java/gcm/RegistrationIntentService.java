/*
 * Started by LoginActivity to get this device's push token. The token comes from
 * FirebaseInstanceId and is broadcast locally as Constants.FCM_REGISTRATION_COMPLETE with the
 * token in the Constants.FCM_TOKEN extra, which LoginActivity keeps and sends with the login.
 */
package gcm;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import constants.Constants;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the service's worker thread; the receiver gets the token on the main thread.
        String token = FirebaseInstanceId.getInstance().getToken();
        Intent registrationComplete = new Intent(Constants.FCM_REGISTRATION_COMPLETE);
        registrationComplete.putExtra(Constants.FCM_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
