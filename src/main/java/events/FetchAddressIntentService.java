/*
 * Turns a Location into a street address on the IntentService worker thread and reports the
 * outcome to a ResultReceiver that arrives in the same Intent. onHandleIntent first stores the
 * receiver, then asks Geocoder for at most one address. It sends either an error message with code
 * 1 or the joined address lines with code 0. deliverResultToReceiver packs the message, and any
 * address parts, into a Bundle and sends it to the stored receiver.
 */
package events;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    /**
     * Replaced at the start of each onHandleIntent; deliverResultToReceiver sends to whatever
     * receiver it holds at that moment.
     */
    public ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    /**
     * The message is always put in the Bundle, but area, city and first address line are added
     * only for a non-null address, so error results carry just the message. Any exception while
     * building or sending is caught and ignored, and then no result reaches the caller.
     */
    private void deliverResultToReceiver(int resultCode, String message, @Nullable Address address) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("events.RESULT_DATA_KEY", message);
            if (address != null) {
                bundle.putString("events.LOCATION_DATA_AREA", address.getSubLocality());
                bundle.putString("events.LOCATION_DATA_CITY", address.getLocality());
                bundle.putString("events.LOCATION_DATA_STREET", address.getAddressLine(0));
            }
            resultReceiver.send(resultCode, bundle);
        } catch (Exception e) {

        }
    }

    @Override
    public void onHandleIntent(@NonNull Intent intent) {
        resultReceiver = intent.getParcelableExtra("events.RECEIVER");
        // With no receiver there is nowhere to report to, so the intent is dropped without a
        // result.
        if (resultReceiver == null)
            return;
        Location location = intent.getParcelableExtra("events.LOCATION_DATA_EXTRA");
        if (location == null) {
            deliverResultToReceiver(1, "location data not provided.", null);
            return;
        }

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        Address address = null;
        String errorMessage = "";
        try {
            // maxResults of 1 limits the lookup to one address; the two caught exceptions leave
            // addresses null and set errorMessage instead of propagating.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            errorMessage = "Service not avialable";
            Log.e("TAG", "IOException in GeoCoder " + errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = "Invalid latitude and longitude values used";
            Log.e("TAG", new StringBuilder().append("IllegalArgumentException ").append(errorMessage).append(" ").append(location.getLatitude()).append(" ").append(location.getLongitude()).toString(), illegalArgumentException);
        }
        // An empty errorMessage here means the lookup itself did not throw but found nothing; a
        // message set by a catch block is kept and sent as is.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "No address found";
                Log.e("TAG", errorMessage);
            }
            deliverResultToReceiver(1, errorMessage, null);
        } else {
            address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // The lines are joined with the platform line separator, and the Address itself is
            // passed so its area, city and first line also go into the Bundle.
            deliverResultToReceiver(0, TextUtils.join(System.getProperty("line.separator"), addressFragments), address);
        }
    }
}
