/*
 * Supplies address suggestions to an autocomplete field by querying the Places SDK from the
 * adapter's filter. The filter's performFiltering runs on the filter's worker thread and calls
 * getPredictions, which blocks on the prediction task and turns each prediction into a
 * PlaceAutoComplete holding the place id and full text. publishResults stores that list in
 * mResultList, which getCount and getItem read, and then notifies the view. mResultList is the
 * only state shared between the filtering step and the adapter's list methods.
 */
package events;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*This adapter loads address suggestions using the places sdk */
public class PlaceArrayAdapter
        extends
        ArrayAdapter<PlaceArrayAdapter.PlaceAutoComplete> implements Filterable {
    public static final String TAG = "TAG";
    public Context mContext;
    public PlacesClient mClient;
    /**
     * Passed to every query as a location bias, so results near these bounds are favoured rather
     * than the search being limited to them.
     */
    public RectangularBounds mBounds;
    /**
     * Written only by publishResults. It is null before the first filter pass and after any pass
     * that produced no list.
     */
    @Nullable
    public ArrayList<PlaceAutoComplete> mResultList;


    /**
     * The two resource ids go to ArrayAdapter for the row layout. The client and bounds are kept
     * for every later query.
     */
    public PlaceArrayAdapter(@NonNull Context context, int resource, int textViewResourceId,
                          PlacesClient placesClient, RectangularBounds bounds) {
        super(context, resource, textViewResourceId);
        mContext = context;
        mClient = placesClient;
        mBounds = bounds;

    }

    //Fetches predictions from the places Api
    private ArrayList<PlaceAutoComplete> getPredictions(@NonNull CharSequence constraint) {
        // A new session token is created on every call, so consecutive keystroke queries never
        // share a session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        // Restrict the search results to addresses only
        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(mBounds).setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(token)
                .setQuery(constraint.toString());
        FindAutocompletePredictionsRequest request = builder.build();

        ArrayList<PlaceAutoComplete> items = new ArrayList<>();
        // The request runs asynchronously and returns a Task, which the next step waits on.
        Task<FindAutocompletePredictionsResponse> task =
                mClient.findAutocompletePredictions(request);
        // Tasks.await may not be called on the main thread. Here it runs inside performFiltering,
        // so blocking for up to 60 seconds only holds up the filter thread.
        try {
            //wait for the task to complete
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // Timeout, interruption and failure are only printed. The isSuccessful check below
            // decides the outcome, and a task still running after 60 seconds counts as
            // unsuccessful.
            e.printStackTrace();
        }
        if (task.isSuccessful()) {
           //Task completed successfully and now fill data model class
            FindAutocompletePredictionsResponse result = task.getResult();
            // Each prediction becomes one item in response order; getFullText(null) returns the
            // text without styling spans. Three predictions give a three-item list, and zero
            // predictions give an empty, non-null list.
            for (AutocompletePrediction prediction : result.getAutocompletePredictions()) {
                items.add(new PlaceAutoComplete(prediction.getPlaceId(), prediction.getFullText(null)));
            }
            return items;
        }

        // On the failure path, only an ApiException produces a toast, showing the fixed text
        // followed by its status code. Other exception types show nothing.
        task.addOnFailureListener(exception -> {
            //Task failed, show the status code of the Api error
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Toast.makeText(getContext(), "2131886867 " + apiException.getStatusCode(), Toast.LENGTH_SHORT).show();
            }
        });
        // Null marks a failed query, unlike the empty list returned for a successful query with no
        // matches; performFiltering then leaves the results empty.
        return null;
    }

    @Override
    public int getCount() {
        // mResultList stays null until the first query finishes, so the count is zero if the list
        // view asks for it before any filtering has run.
        return mResultList == null ? 0 : mResultList.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @NonNull
            @Override
            public FilterResults performFiltering(@Nullable CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint skips the query entirely, so the results keep FilterResults'
                // defaults of null values and a count of zero.
                if (constraint != null) {
                    //query for predictions using places sdk
                    ArrayList<PlaceAutoComplete> predictions = getPredictions(constraint);
                    if (predictions != null) {
                        //Query returned some results adjust their suggestions
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }
            //if there are results notify it otherwise invalidate the list
            @Override
            public void publishResults(CharSequence constraint, @Nullable FilterResults results) {
                // Null results or null values leave mResultList null, which makes getCount report
                // zero.
                mResultList = results != null ? (ArrayList<PlaceAutoComplete>) results.values : null;
                // For example, three matches give a count of 3 and refresh the dropdown. A failed
                // query or zero matches invalidates the data set so that stale rows are dropped.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    @Override
    public PlaceAutoComplete getItem(int position) {
        // Reads mResultList directly, so this relies on callers asking only for positions below
        // getCount; that count is zero whenever the list is null.
        return mResultList.get(position);
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing adapter.
     */
    public class PlaceAutoComplete {

        public CharSequence placeId;
        public CharSequence description;

        public PlaceAutoComplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        // To Make class printable
        @NonNull
        @Override
        public String toString() {
            // ArrayAdapter shows each row's toString in its text view, so the dropdown displays
            // the prediction's full text. This requires description to be non-null.
            return description.toString();
        }
    }
}
