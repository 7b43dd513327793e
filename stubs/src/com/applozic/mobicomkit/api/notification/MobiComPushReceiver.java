// Stand-in for the Applozic chat SDK push handler (not served here): a data message is a chat
// push when it carries MESSAGE_KEY. Such a message is handed on, off the calling thread, as a
// local broadcast (ACTION_CHAT_PUSH, the data as string extras) for any chat screen in the app.
package com.applozic.mobicomkit.api.notification;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobiComPushReceiver {

    public static final String MESSAGE_KEY = "AL_KEY";
    public static final String ACTION_CHAT_PUSH = "com.applozic.mobicomkit.CHAT_PUSH";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static boolean isMobiComPushNotification(Map<String, String> data) {
        return data != null && data.containsKey(MESSAGE_KEY);
    }

    public static void processMessageAsync(final Context context, Map<String, String> data) {
        final Map<String, String> copy = new HashMap<>(data);
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_CHAT_PUSH);
                for (Map.Entry<String, String> entry : copy.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        });
    }
}
