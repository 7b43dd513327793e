package rewards;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ixsanex.sdk.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import dashboard.MainActivity;

import fragment.LocalRewardDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GeneralHelpers;

/**
 * Receives geofence events and shows a reward notification when a stored reward geofence is entered.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    public Context mContext;
    @Nullable
    public String json;

    /**
     * @param context used to read the stored geofence rewards and to build notifications
     * @param intent carries the geofencing event
     */
    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        mContext = context;
        // The stored reward list is read on every broadcast. An empty default means no
        // notifications.
        SharedPreferences geofencePreferences = context.getSharedPreferences("geofence_rewards", Context.MODE_PRIVATE);
        json = geofencePreferences.getString("key_geo_fence_reward", "");
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // Errored events are dropped without notice. Only ENTER transitions reach the notification
        // code.
        if(event.hasError())
        {
            return;
        }

        int transition = event.getGeofenceTransition();

        if(transition == Geofence.GEOFENCE_TRANSITION_ENTER)
        {
            getGeofenceTransitionDetails(mContext, transition,
                    event.getTriggeringGeofences());
        }
    }

    /**
     * Shows a notification for each triggering geofence.
     *
     * @param context not used
     * @param transition shares which transition has occurred ENTER/EXIT
     * @param triggeringGeofences gets all the geofences that caused the event
     * @return returns details of geofence that caused the transition event
     */
    @NonNull
    private String getGeofenceTransitionDetails(Context context, int transition, @NonNull List<Geofence> triggeringGeofences)
    {
        String transitionString = getTransitionString(transition);
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for(Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());

            prepareNotification(geofence);
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList );
        // The returned summary is not used by onReceive.
        return GeneralHelpers.concatThreeStringsPlain(transitionString, ": ", triggeringGeofencesIdsString);
    }

    private void prepareNotification(@NonNull Geofence geofence) {

        // Expects a JSON array of objects holding geofenceRequestID, rewardName, rewardPushMessage
        // and rewardPk. The first match gets a notification. Parse errors are logged and skipped.
        if (!json.trim().equals("")) {
            String geofenceRequestID = geofence.getRequestId();

            JSONArray jsonArray  = null;
            try {
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String geoID = object.getString("geofenceRequestID");
                    if (geofenceRequestID.equals(geoID)) {
                        createNotification(object.getString("rewardName"), object.getString("rewardPushMessage"), object.getInt("rewardPk"));
                        break;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    public void createNotification(String title, String message, int rewardPk) {
        // The id comes from the truncated current time, so notifications from separate calls
        // usually get separate ids and do not replace one another. Two created in the same
        // millisecond share an id.
        int notificationId = (int) System.currentTimeMillis();
        mContext.getResources().getString(R.string.app_name);
        Intent intent = new Intent(mContext, LocalRewardDetailActivity.class);
        intent.putExtra("is_geo_push", true);
        intent.putExtra("pk", rewardPk);
        intent.putExtra("jsonobject", "");

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
        // MainActivity declares no parent, so the stack holds the detail screen alone; that screen
        // sees is_geo_push and opens the rewards list on Back, so Back returns into the app.
        taskStackBuilder.addParentStack(MainActivity.class);
        taskStackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(title)
                .setContentText(message)
                .setDefaults(23)
                .setSmallIcon(com.evvario.flab.R.drawable.icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * @param transition shares which transition has occurred ENTER/EXIT
     * @return converts transition integer to string format
     */
    private String getTransitionString(int transition)
    {
        switch(transition)
        {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "Enter";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "Exit";
            default:
                return "Unknown";
        }
    }
}
