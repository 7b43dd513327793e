/*
 * Shows a list of event categories that starts with a fixed "All" row and is followed by the
 * categories returned by the server. Tapping a row records the choice in two places: as extras in
 * the activity result and in static fields on FragmentCheckin. Either the apply button or the back
 * arrow then closes the screen. onCreate restores the saved server base URLs, seeds the lists,
 * wires the listeners and calls the API last. onSuccess appends the results, builds the adapter
 * and highlights the row named by FragmentCheckin.selectedIndex.
 */
package checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utils.BaseActivity;
import utils.SharedDatabase;

public class EventsCategroryFilterActivity extends BaseActivity implements View.OnClickListener, RestCallback {
    /**
     * Built only in onSuccess. Until then the ListView has no adapter, so there are no rows to tap
     * and saveUserSelection cannot run against a null adapter.
     */
    public EventCategoryListAdapter categoryAdapter;

    public ImageView backButton;
    public Button btnApply;
    public ListView listView;
    /**
     * Read from the launching intent and handed back unchanged in the result, so the caller gets
     * back the mode it started with.
     */
    public boolean isMonthSelected;

    /**
     * Parallel lists: index i in categoryPks is the primary key of the name at index i in
     * categoryNames. Index 0 always holds "All" with pk "0".
     */
    public ArrayList<String> categoryPks = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();

    /**
     * Static entry point used by the item click listener. It forwards the tapped row position
     * unchanged.
     */
    public static void selectCategory(EventsCategroryFilterActivity filterActivity, int position) {
        filterActivity.saveUserSelection(position);
    }

    /**
     * Sets the result but does not finish, so the user can tap several rows and the last tap is
     * the one returned. isFilterEnable becomes true even when "All" (position 0, pk "0") is
     * picked.
     */
    private void saveUserSelection(int position) {
        FragmentCheckin.isFilterEnable = true;
        String eventCategoryPK = categoryPks.get(position);
        String eventCategoryName = categoryNames.get(position);
        Intent intent = new Intent();
        intent.putExtra("category_event", eventCategoryName);
        intent.putExtra("category_event_pk", eventCategoryPK);
        intent.putExtra("isMonthSelected", isMonthSelected);
        setResult(RESULT_OK, intent);
        // Stored statically so the highlight survives into the next instance of this screen, where
        // onSuccess reads it back.
        FragmentCheckin.selectedIndex = position;
        categoryAdapter.setSelectedIndex(position);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * The reply comes back through MyCallback to onSuccess or onFailure of this activity, tagged
     * EVENT_CATEGORY_LIST so onSuccess knows which response it is handling.
     */
    public void callEventCategoryApi() {
        RestService restService = RestService.getInstance(this);
        restService.getEventCategory(MyApplication.getInstance().getAuthToken(), new MyCallback
                (this, this, true, GlobalVariables.SERVICE_MODE.EVENT_CATEGORY_LIST));
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is routed here. The back arrow has its own listener, and both just
        // finish with whatever result was last set.
        switch (v.getId()) {
            case R.id.btn_apply:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_event_category);

        // Reapplies any server chosen earlier before the API call, so the request goes to that
        // server. A null or empty preference leaves the current base URLs as they are.
        String selected_server = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String selected_image_server = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (selected_server != null && !selected_server.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(selected_server);
        }
        if (selected_image_server != null && !selected_image_server.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(selected_image_server);
        }

        backButton = findViewById(R.id.back);
        btnApply = findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        // Seeded before the fetch so the server rows start at index 1. For example, the first
        // fetched category ends up at position 1 in both lists.
        categoryNames.add("All");
        categoryPks.add("0");
        listView = findViewById(R.id.event_filter_listview);

        Intent intent = getIntent();
        // Defaults to true when the launching intent carries no such extra.
        isMonthSelected = intent.getBooleanExtra("isMonthSelected", true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(EventsCategroryFilterActivity.this, position);
            }
        });

        // Called last so the ListView and its click listener already exist when the response is
        // handled.
        callEventCategoryApi();
    }

    @Override
    public void onSuccess(Response response, GlobalVariables.SERVICE_MODE serviceMode) {
        JSONObject jsonObject;
        switch (serviceMode) {
            case EVENT_CATEGORY_LIST:
                if (response.body() != null) {
                    try {
                        jsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Each entry must have "pk" and "name". If getString throws, the catch
                        // below logs the error before the adapter is set, so no rows are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject eventCategoryResult = jsonArray.getJSONObject(i);
                            categoryPks.add(eventCategoryResult.getString("pk"));
                            categoryNames.add(eventCategoryResult.getString("name"));
                        }
                        categoryAdapter = new EventCategoryListAdapter(getApplicationContext(), categoryNames);
                        listView.setAdapter(categoryAdapter);
                        // The check keeps selectedIndex below the list size, so it names a real row.
                        // Example: "All" plus 2 categories gives a size of 3, and a stored index
                        // of 3 falls back to "All".
                        if (categoryNames.size() > FragmentCheckin.selectedIndex) {
                            categoryAdapter.setSelectedIndex(FragmentCheckin.selectedIndex);
                        } else {
                            categoryAdapter.setSelectedIndex(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Failures are ignored, so the list stays without an adapter and shows nothing.
     */
    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE serviceMode) {
    }

}
