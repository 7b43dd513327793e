/*
 * On each FCM token refresh, stores the new token with Applozic. It also sends the token to the
 * Applozic server when the user is already registered there. Any failure in that update is printed
 * and otherwise ignored.
 */
package gcm;

import com.applozic.mobicomkit.Applozic;
import com.applozic.mobicomkit.api.account.register.RegisterUserClientService;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Applozic.getInstance(this).setDeviceRegistrationId(refreshedToken);
        // An unregistered user only has the token stored locally by the line above.
        if (MobiComUserPreference.getInstance(this).isRegistered()) {
            try {
                RegisterUserClientService registerUserClientService = new RegisterUserClientService(this);
                registerUserClientService.updatePushNotificationId(refreshedToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
