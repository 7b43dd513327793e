/*
 * Lists every sport as an image-and-name grid, narrows it by a case-insensitive prefix search as
 * the user types, and opens ActivityDetails on the tapped tile. activitiesList and
 * activitiesImagesList are the same list objects that the grid adapter shows, so the search
 * rewrites them in place and then notifies the adapter. filtredList keeps the full name list that
 * every search starts from, and each image is taken from the table at the same index.
 */
package norsatro;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.flab.R;

import constants.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.BaseActivity;

public class AddActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, View.OnClickListener {
    public List<String> activitiesList;
    /**
     * Starts with every image so the unfiltered grid lines up with the full name list.
     */
    public List<Integer> activitiesImagesList = new ArrayList<>(Arrays.asList(Constants.imagesArray_nuhs));
    public SearchView svActivities;
    public ActivityListAdapter adapter;
    public GridView gvActivities;
    public List<String> filtredList;
    public int searchedPostion = 0;
    public ImageView ivBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manual_activity);

        activitiesList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_sports_text)));
        // A second, separate list, so clearing activitiesList during a search never loses names.
        filtredList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_sports_text)));

        initViews();
        initListeners();
    }

    private void initListeners() {
        svActivities.setOnQueryTextListener(this);
        gvActivities.setOnItemClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initViews() {
        svActivities = findViewById(R.id.sv_activities);
        svActivities.setQueryHint(getResources().getString(R.string.hint_search_activity));
        // The search view is shown expanded, but its focus is cleared so the keyboard does not
        // open on entry.
        svActivities.setIconified(false);
        svActivities.clearFocus();

        gvActivities = findViewById(R.id.gv_activities);
        adapter = new ActivityListAdapter(this, activitiesList, activitiesImagesList);
        gvActivities.setAdapter(adapter);

        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        svActivities.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both lists are emptied and refilled rather than replaced, because the adapter holds
        // these exact objects.
        activitiesList.clear();
        activitiesImagesList.clear();
        String str;
        for (int i = 0; i < filtredList.size(); i++) {
            str = filtredList.get(i);

            // Names shorter than the query are skipped, which also keeps substring in range. For
            // example, with a name "Running" and the query "ru", 2 ≤ 7 and "Ru" equals "ru"
            // ignoring case, so the name is kept. An empty query matches every name.
            if (newText.length() <= str.length()) {
                if (newText.equalsIgnoreCase(str.substring(0, newText.length()))) {
                    activitiesList.add(str);
                    searchedPostion = i;
                    // Index i counts through the full list, so each image stays with its name
                    // after filtering.
                    activitiesImagesList.add(Constants.imagesArray_nuhs[i]);
                }
            }

        }

        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        svActivities.clearFocus();
        // The position is in the filtered list, which is the same list handed to the details page.
        openActivityDetails(position);
    }

    private void openActivityDetails(int position) {
        Fragment fragment = new ActivityDetails();

        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        // Passes the filtered names now on screen, so the details pager holds the same items as
        // the grid.
        bundle.putStringArrayList("activitiesList", (ArrayList<String>) activitiesList);
        fragment.setArguments(bundle);
        // The fragment is added on top of the grid and put on the back stack, so back or close
        // pops it and returns to the grid.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
