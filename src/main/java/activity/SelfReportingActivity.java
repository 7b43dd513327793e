/*
 * Shows a grid of self-reporting activities, with names from the self_reporting array and images
 * from Constants.images_self_reporting, and opens SelfReportingDetailsFragment on top of the grid
 * for a tapped tile. onCreate loads activitiesList before initViews, because the adapter is built
 * around that list. As the DatePickerDialog completion listener, the activity passes the chosen
 * date and time to the details fragment that it finds by the "SelfReporting" tag.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import constants.Constants;

import events.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norsatro.ActivityListAdapter;

import utils.BaseActivity;

public class SelfReportingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        DatePickerDialog.onCompleteListener {

    public GridView gvActivities;
    public ImageView iv_back;
    public List<String> activitiesList;
    /**
     * Built when the field is initialised, in resource order, and matched to activitiesList by
     * position.
     */
    public List<Integer> activitiesImagesList = new ArrayList<>(Arrays.asList(Constants.images_self_reporting));
    public ActivityListAdapter adapter;

    private void initListeners() {
        gvActivities.setOnItemClickListener(this);
    }

    private void initViews() {
        gvActivities = findViewById(R.id.gv_activities);
        // activitiesList must already be loaded here; a null list would reach the adapter.
        adapter = new ActivityListAdapter(this, activitiesList, activitiesImagesList);
        gvActivities.setAdapter(adapter);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
    }

    private void openActivityDetails(int position) {
        Fragment fragment = new SelfReportingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The cast holds because onCreate always creates activitiesList as an ArrayList.
        bundle.putStringArrayList("activitiesList", (ArrayList<String>) activitiesList);
        fragment.setArguments(bundle);
        // The fragment is added over the grid, not swapped in for it, and goes on the back stack,
        // so Back removes it and the grid shows again. Its tag must match the lookup in
        // onComplete.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "SelfReporting").addToBackStack(null)
                .commit();
    }

    @Override
    public void onComplete(String dateTime) {
        // Looks the fragment up by the same "SelfReporting" tag that openActivityDetails gives it.
        SelfReportingDetailsFragment selfReportingDetailsFragment = (SelfReportingDetailsFragment) getSupportFragmentManager().findFragmentByTag("SelfReporting");
        selfReportingDetailsFragment.setDateTime(dateTime);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_reporting);
        // Must run before initViews, which hands this list to the adapter.
        activitiesList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.self_reporting)));
        initViews();
        initListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openActivityDetails(position);
    }
}
