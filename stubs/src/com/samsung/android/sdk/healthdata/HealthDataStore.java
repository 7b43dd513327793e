// Stand-in for the Samsung Health data SDK store (not served here): no Samsung Health host app
// is rebuilt. The store connects at once and holds, for the whole process, the records put in
// with insertRecord (one ContentValues per record, e.g. start_time, end_time, time_offset, count)
// and the permissions granted; observers of a data type hear of each insert.
package com.samsung.android.sdk.healthdata;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private static final Map<String, List<ContentValues>> RECORDS = new HashMap<>();
    static final Set<HealthPermissionManager.PermissionKey> GRANTED = new HashSet<>();
    /** Each registered observer with the data type it observes. */
    static final Map<HealthDataObserver, String> OBSERVERS = new LinkedHashMap<>();

    private final ConnectionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    public void connectService() {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    public void disconnectService() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Adds one record of the data type and tells that type's observers. */
    public static void insertRecord(String dataType, ContentValues record) {
        List<HealthDataObserver> toNotify = new ArrayList<>();
        synchronized (RECORDS) {
            List<ContentValues> list = RECORDS.get(dataType);
            if (list == null) {
                list = new ArrayList<>();
                RECORDS.put(dataType, list);
            }
            list.add(new ContentValues(record));
        }
        synchronized (OBSERVERS) {
            for (Map.Entry<HealthDataObserver, String> entry : OBSERVERS.entrySet()) {
                if (dataType.equals(entry.getValue())) {
                    toNotify.add(entry.getKey());
                }
            }
        }
        for (HealthDataObserver observer : toNotify) {
            observer.dispatchChange(dataType);
        }
    }

    static List<ContentValues> records(String dataType) {
        synchronized (RECORDS) {
            List<ContentValues> list = RECORDS.get(dataType);
            return list == null ? new ArrayList<ContentValues>() : new ArrayList<>(list);
        }
    }
}
