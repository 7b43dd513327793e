/*
 * Runs as WorkManager work that posts one notification and opens MainActivity in a fresh task when
 * tapped. The title is the app name from a library string resource, and the text is the sync
 * message. doWork calls triggerNotification, which builds the PendingIntent, makes sure the
 * channel exists and then posts; from VERSION_CODES.O on, the channel must exist before the post.
 * notifyID is set on each run and serves as both the PendingIntent request code and the
 * notification id.
 */
package veldabex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evvario.flab.R;

import dashboard.MainActivity;

public class NotifyWorker extends Worker {
        public Context mContext;
        /**
         * Used as both the channel id and its user-visible name in createNotificationChannel.
         */
        public static final String CHANNEL_ID = "com.evvario.bridgestone";
        public int notifyID;

        public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
            mContext = context;
        }


        @NonNull
        @Override
        public Result doWork() {
            // Always reports success, so WorkManager never retries this work.
            triggerNotification();
            return Result.success();
        }

        private void triggerNotification() {
            // The cast keeps only the low 32 bits of the millisecond clock, so the id can be
            // negative and recurs about every 49.7 days (2^32 ms). Runs at different times get
            // different ids, so their notifications stack rather than replace each other.
            notifyID = (int) System.currentTimeMillis();

            String msg;
            String title = mContext.getResources().getString(com.ixsanex.sdk.R.string.app_name);

            msg = mContext.getString(R.string.notify_mi_sync_msg);

            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            // NEW_TASK combined with CLEAR_TASK clears any existing task and starts MainActivity
            // as its new root.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = PendingIntent.getActivity(mContext, notifyID,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            createNotificationChannel();

            buildNotification(title, msg, intent);
        }

        private void createNotificationChannel() {
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The id of the channel.
            String channelId = CHANNEL_ID;

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Channels exist only from API 26; on older versions the builder ignores its channel
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(channelId, CHANNEL_ID, importance);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        private void buildNotification(String title, String msg, PendingIntent intent) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.
                    getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            mBuilder.setContentTitle(title)
                    .setContentText(msg)
                    .setDefaults(23)
                    .setSmallIcon(getNotificationIcon())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setContentIntent(intent); //Set the intent that will fire when the user taps the notification;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(mContext.getResources().getColor(R.color.notification_color));
            }

            Notification notification = mBuilder.build();
            mNotificationManager.notify(notifyID, notification);
        }

        /**
         * Gets NotificationCompat icon resource
         *
         * @return NotificationCompat icon resource
         */
        private int getNotificationIcon() {
            // KITKAT is API 19, so every later level, KITKAT_WATCH included, gets the
            // ic_notification drawable.
            boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
            return useWhiteIcon ? R.drawable.ic_notification : R.drawable.icon;
        }
}
