// Part of the Google Places SDK stand-in (not served here): answers from the place list given
// to Places.setKnownPlaces. Autocomplete matches the query, ignoring case, inside a place's name
// or address and orders matches by distance to the centre of rectangular bounds; fetchPlace
// returns the requested fields of the place with that id, or fails with NOT_FOUND.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class LocalPlacesClient implements PlacesClient {

    /** Status code of the failure for an unknown place id. */
    public static final int NOT_FOUND = 9012;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        final String query = request.getQuery() == null ? "" : request.getQuery().trim();
        String needle = query.toLowerCase(Locale.ROOT);
        List<Place> matches = new ArrayList<>();
        for (Place place : Places.getKnownPlaces()) {
            // The Places service decides for itself which results fit the ADDRESS filter, but here
            // the filter only drops known places whose address is null.
            if (request.getTypeFilter() == TypeFilter.ADDRESS && place.getAddress() == null) {
                continue;
            }
            if (contains(place.getName(), needle) || contains(place.getAddress(), needle)) {
                matches.add(place);
            }
        }
        // The Places service ranks predictions itself. Here only a RectangularBounds bias reorders
        // the matches, by squared degree distance from its centre, with places that have no
        // position sorted last. Any other bias, or none, keeps the order of Places.getKnownPlaces.
        if (request.getLocationBias() instanceof RectangularBounds) {
            final LatLng center = ((RectangularBounds) request.getLocationBias()).getCenter();
            Collections.sort(matches, new Comparator<Place>() {
                @Override
                public int compare(Place a, Place b) {
                    return Double.compare(distance(center, a.getLatLng()), distance(center, b.getLatLng()));
                }
            });
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : matches) {
            predictions.add(new AutocompletePrediction(place.getId(), fullText(place), query));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : Places.getKnownPlaces()) {
            if (place.getId() != null && place.getId().equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                Place result = Place.builder()
                        .setId(place.getId())
                        .setName(fields.contains(Place.Field.NAME) ? place.getName() : null)
                        .setAddress(fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null)
                        .setLatLng(fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null)
                        .build();
                return Tasks.forResult(new FetchPlaceResponse(result));
            }
        }
        return Tasks.forException(new ApiException(new Status(NOT_FOUND, "No place with id " + request.getPlaceId())));
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    private static String fullText(Place place) {
        if (place.getName() == null) {
            return place.getAddress() == null ? "" : place.getAddress();
        }
        return place.getAddress() == null ? place.getName() : place.getName() + ", " + place.getAddress();
    }

    private static double distance(LatLng a, LatLng b) {
        if (b == null) {
            return Double.MAX_VALUE;
        }
        double dLat = a.latitude - b.latitude;
        double dLng = a.longitude - b.longitude;
        return dLat * dLat + dLng * dLng;
    }
}
