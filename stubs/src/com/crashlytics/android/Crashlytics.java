// Stand-in for the Crashlytics SDK (not served here): log lines, caught exceptions and the user
// email are written to the Android log (unless the core kit is disabled); nothing is uploaded.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile Crashlytics started;

    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context) {
        started = this;
    }

    private static boolean enabled() {
        Crashlytics kit = started;
        return kit == null || kit.core == null || !kit.core.isDisabled();
    }

    public static void log(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logException(Throwable throwable) {
        if (enabled()) {
            Log.e(TAG, "non-fatal", throwable);
        }
    }

    public static void setUserEmail(String email) {
        if (enabled()) {
            Log.i(TAG, "user email: " + email);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
