// Stand-in for the Google Fit entry point (play-services-fitness, not served here). The three
// Api objects plug into the real GoogleApiClient with a local client that connects at once (no
// Google sign-in or Play services host is rebuilt). The Recording, History and Config APIs work
// on an in-process history: data put in with HistoryApi.insertData is what the reads return.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = localApi("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = localApi("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = localApi("Fitness.CONFIG_API");

    public static final RecordingApi RecordingApi = LocalFitnessHistory.INSTANCE;
    public static final HistoryApi HistoryApi = LocalFitnessHistory.INSTANCE;
    public static final ConfigApi ConfigApi = LocalFitnessHistory.INSTANCE;

    private Fitness() {
    }

    private static Api<Api.ApiOptions.NoOptions> localApi(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
            @Override
            public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                           Api.ApiOptions.NoOptions options,
                                           GoogleApiClient.ConnectionCallbacks callbacks,
                                           GoogleApiClient.OnConnectionFailedListener failedListener) {
                // The client settings, options and failure listener are dropped, unlike a real
                // Fitness client, so no account reaches the client and no connection failure is
                // ever reported.
                return new LocalClient(looper, callbacks);
            }
        }, new Api.ClientKey<LocalClient>());
    }

    /**
     * A client for the local history: it needs no service, so binding succeeds at once and asking
     * for the remote service reports the client connected. Both reports go through the client's
     * looper (the GoogleApiClient handler thread), as the GoogleApiClient requires.
     */
    static final class LocalClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        /**
         * Always false, even while the posted binding report is still pending. A real
         * BaseGmsClient reports true while it binds.
         */
        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("LocalClient connected=").append(String.valueOf(connected)).println();
        }

        /**
         * Null even when connected, where a bound BaseGmsClient returns the service broker's
         * binder.
         */
        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        /**
         * Gives 0 where BaseGmsClient returns the Play services version code it was built against.
         */
        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
