// Stand-in for the Google Places SDK entry point (not served here): no Places web service is
// rebuilt. Clients answer from an in-process place list that the app or a test fills with
// setKnownPlaces.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.LocalPlacesClient;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    private static volatile String apiKey;
    private static final List<Place> knownPlaces = new ArrayList<>();

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient();
    }

    /** Replaces the places that autocomplete and fetchPlace answer from. */
    public static void setKnownPlaces(List<Place> places) {
        synchronized (knownPlaces) {
            knownPlaces.clear();
            knownPlaces.addAll(places);
        }
    }

    public static List<Place> getKnownPlaces() {
        synchronized (knownPlaces) {
            return Collections.unmodifiableList(new ArrayList<>(knownPlaces));
        }
    }
}
