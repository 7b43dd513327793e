// Stand-in for the Samsung Health data SDK change observer (not served here): told, on its
// handler (main thread when none), whenever a record of the observed data type is inserted.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public abstract class HealthDataObserver {

    private final Handler handler;

    public HealthDataObserver(Handler handler) {
        this.handler = handler;
    }

    public abstract void onChange(String dataTypeName);

    public static void addObserver(HealthDataStore store, String dataTypeName, HealthDataObserver observer) {
        synchronized (HealthDataStore.OBSERVERS) {
            HealthDataStore.OBSERVERS.put(observer, dataTypeName);
        }
    }

    public static void removeObserver(HealthDataStore store, HealthDataObserver observer) {
        synchronized (HealthDataStore.OBSERVERS) {
            HealthDataStore.OBSERVERS.remove(observer);
        }
    }

    void dispatchChange(final String dataTypeName) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(new Runnable() {
            @Override
            public void run() {
                onChange(dataTypeName);
            }
        });
    }
}
