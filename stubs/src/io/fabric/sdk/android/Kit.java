// Stand-in for the Fabric SDK kit base class (not served here): a named component that
// Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by Fabric.with with the application context. */
    protected void onStart(Context context) {
    }
}
