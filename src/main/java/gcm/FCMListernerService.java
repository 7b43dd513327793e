/*
 * Receives FCM messages and tokens. Applozic data messages are handed to Applozic. Other data
 * messages with a "pk" key become notifications that open PushScreenActivity and update the
 * launcher badge, and only while the user has an auth token. Messages without data or without "pk"
 * post a fixed test notification. New tokens are sent to the Applozic server for registered users.
 */
package gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import application.MyApplication;

import com.applozic.mobicomkit.api.account.register.RegisterUserClientService;
import com.applozic.mobicomkit.api.account.user.MobiComUserPreference;
import com.applozic.mobicomkit.api.notification.MobiComPushReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvario.flab.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import utils.SharedDatabase;

public class FCMListernerService extends FirebaseMessagingService {

    /**
     * Used both as the channel id and as its visible name, and every notification here is posted
     * on it.
     */
    public static final String CHANNEL_ID = "com.evvario.bridgestone";
    /**
     * Set to the current time for each handled message before createNotification, and used as the
     * id by buildNotification; the big-picture path uses its own local id.
     */
    public int notifyID;
    /**
     * Keeps its value between messages on this service instance and is overwritten only when a
     * message has a non-empty badge_counter.
     */
    public int badgeCount = 0;

    private void buildNotification(String title, String msg, PendingIntent pendingIntent) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setContentTitle(title).setContentText(msg).setDefaults(23);
        notificationBuilder.setSmallIcon(getNotificationIcon()).setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        // setColor is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.notification_color));
        }
        notificationManager.notify(notifyID, notificationBuilder.build());
    }

    /**
     * Runs before every post; creating a channel whose id already exists leaves its settings
     * unchanged.
     */
    private void createNotificationChannel() {
        NotificationManager noticationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            noticationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Has no content intent, so tapping it opens nothing.
     */
    private void createTestNotification() {
        createNotificationChannel();
        buildNotification("Test Notification", "Dummy message", null);

    }

    @Nullable
    public static Bitmap getBitmapFromURL(@Nullable String strURL) {
        if (strURL == null || strURL.equals("")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses the white icon on versions above KitKat and the full icon on older ones.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
        return useWhiteIcon ? R.drawable.ic_notification : R.drawable.icon;
    }

    public void createNotification(String msg, @Nullable String imageUrl, String pk, String isEventPush, int count, String url) {
        // Used as the PendingIntent request code, so each notification gets its own PendingIntent;
        // with one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // notifications.
        int notifyId = (int) System.currentTimeMillis();
        String title = getResources().getString(com.ixsanex.sdk.R.string.app_name);
        Intent intent = new Intent(getApplicationContext(), PushScreenActivity.class);
        intent.putExtra("notificationId", 10);
        // The "eventId" extra holds the event or reward id passed in as pk, while the "pk" extra
        // holds the parsed number count.
        intent.putExtra("eventId", pk);
        intent.putExtra("isFromPush", true);
        intent.putExtra("msg", msg);
        intent.putExtra("imageurl", imageUrl);
        intent.putExtra("isEventPush", isEventPush);
        intent.putExtra("selectedfragment", "");
        intent.putExtra("pk", count);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        createNotificationChannel();

        // A null or empty image path gives a text-only big-text notification; any other path is
        // prefixed with the stored SELECTED_IMAGE_SERVER value and downloaded.
        if (imageUrl != null) {
            if (imageUrl.equals("")) {
                buildNotification(title, msg, pendingIntent);
            } else {
                String selectedImageServerPath = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
                Bitmap result = getBitmapFromURL(selectedImageServerPath + imageUrl);

                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                s.setBigContentTitle(title);
                s.setSummaryText(msg);
                // If the download failed, the bitmap here is null.
                s.bigPicture(result);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
                notificationBuilder.setContentTitle(title).setContentText(msg).setStyle(s);
                notificationBuilder.setSmallIcon(getNotificationIcon()).setDefaults(23);
                notificationBuilder.setLargeIcon(result).setAutoCancel(true);
                notificationBuilder.setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setColor(getResources().getColor(R.color.notification_color));
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notifyId, notificationBuilder.build());
            }
        } else {
            buildNotification(title, msg, pendingIntent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        JSONObject messageJSON = null;
        // The data payload is wrapped as JSON for the checks below, and Applozic chat pushes are
        // handed off before any of them.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            messageJSON = new JSONObject(data);

            if (MobiComPushReceiver.isMobiComPushNotification(remoteMessage.getData())) {
                MobiComPushReceiver.processMessageAsync(this, remoteMessage.getData());
                return;
            }
        }
        // Missing data or a missing "pk" key posts the fixed test notification.
        if (messageJSON == null || !messageJSON.has("pk")) {
            createTestNotification();
            return;
        }
        try {
            // optString returns "" for absent keys, so every field here is a string and never
            // null.
            String pk = messageJSON.optString("pk");
            String message = messageJSON.optString("message");
            String imageUrl = messageJSON.optString("image");
            String event = messageJSON.optString("event");
            String reward = messageJSON.optString("reward");
            String url = messageJSON.optString("url");
            String badge_counter = messageJSON.optString("badge_counter");

            int count = 0;
            if (pk != null && !pk.trim().equals("")) {
                // A non-numeric pk or badge_counter throws NumberFormatException, which the catch
                // below handles, so no notification is shown for that message.
                count = Integer.parseInt(pk);
            }
            if (badge_counter != null && !badge_counter.trim().equals("")) {
                badgeCount = Integer.parseInt(badge_counter);
            }
            // Notifications and badge updates happen only while an auth token is stored.
            String token = SharedDatabase.getInstance(this).getPreferenceValue("token", "").trim();
            if (!token.equalsIgnoreCase("")) {
                notifyID = (int) System.currentTimeMillis();
                // Routing rule: reward "0" with event "0" is a plain push, and reward "0" alone is
                // an event push using the event id. Anything else, including an absent reward
                // (""), is a reward push: reward "5", event "0" calls createNotification with "5"
                // and "false".
                if ("0".equalsIgnoreCase(reward) && "0".equalsIgnoreCase(event)) {
                    createNotification(message, imageUrl, event, "plain", count, url);
                } else if ("0".equalsIgnoreCase(reward)) {
                    createNotification(message, imageUrl, event, "true", count, url);
                } else {
                    createNotification(message, imageUrl, reward, "false", count, url);
                }

                // A positive badge count sets the launcher badge, and zero or less clears it.
                if (badgeCount > 0) {
                    ShortcutBadger.applyCount(this, badgeCount);
                } else {
                    ShortcutBadger.removeCount(this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        if (MobiComUserPreference.getInstance(this).isRegistered()) {
            try {
                RegisterUserClientService registerUserClientService = new RegisterUserClientService(this);
                registerUserClientService.updatePushNotificationId(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
