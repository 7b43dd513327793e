// Stand-in for the Firebase Cloud Messaging RemoteMessage (not served here): holds the data
// payload of one message as a string map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    /** Every non-null extra of the bundle becomes one data entry, as its string value. */
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
    }

    public RemoteMessage(Map<String, String> data) {
        if (data != null) {
            this.data.putAll(data);
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
