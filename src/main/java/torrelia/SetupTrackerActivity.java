/*
 * Host activity for tracker setup. On first creation it copies saved server URLs into the
 * application object, opens the LoginInfo preferences and adds SetupTrackerFragment to the
 * fragment container. It also receives list-selection callbacks: it marks the entry at the given
 * index selected, clears the rest, records the chosen key and reveals the proceed button. The
 * list, adapter and button fields used there are not assigned in this class, so something else
 * must set them before a selection arrives.
 */
package torrelia;

import activity.LoginActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.evvario.flab.R;

import java.util.List;

import utils.BaseActivity;
import utils.SharedDatabase;

public class SetupTrackerActivity extends BaseActivity implements ConnectAppsAdapter.OnTrackerSelected {

    public static final String GARMIN = "garmin";
    public static final String FITBIT = "fitbit";
    public static final String Google_Fit = "googlefit";
    public static final String IXSANEX = "ixsanex";
    public static final String SHEALTH = "s_health";
    public static final String PHONE = "phone";
    public final String TAG = SetupTrackerActivity.class.getSimpleName();
    public Button btnProceed;
    public String selectedTracker;
    public RecyclerView recyclerView;
    public List<ModelApps> appsList;
    public ConnectAppsAdapter appsAdapter;
    public int position;
    public WebView webView;
    public SharedPreferences loginPrfrnc;

    /**
     * The fragment is added rather than replaced, and the transaction goes on the back stack.
     */
    private void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void setUpSharedPrefernce() {
        // An empty value means nothing was saved, and the application's current base URL is left
        // unchanged.
        String base = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String IMGUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (base != null && !base.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(base);
        }
        if (IMGUrl != null && !IMGUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(IMGUrl);
        }

        loginPrfrnc = getSharedPreferences("LoginInfo",
                MODE_PRIVATE);
    }
    @Override
    public void onBackPressed() {
        // super pops any back-stack entry, but finish then closes the activity anyway, so one Back
        // press always leaves this screen.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_tracker_new);
        setUpSharedPrefernce();
        LoginActivity.isFromLogin = false;
        // Fragment setup is skipped for a layout without the container. On re-creation (non-null
        // saved state) the fragment manager restores the existing fragment, and adding another
        // would stack a duplicate.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }
            loadFragment(new SetupTrackerFragment());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * For pos 2 in a list of four, entries 0, 1 and 3 become unselected, entry 2 becomes selected,
     * and its key goes into selectedTracker. A pos outside the list leaves every entry unselected
     * and selectedTracker unchanged. set writes back the same object, so the change made in place
     * already took effect, and notifyDataSetChanged redraws every row.
     */
    @Override
    public void selectedTracker(int pos) {
        position = pos;
        for (int i = 0; i < appsList.size(); i++) {
            ModelApps apps = appsList.get(i);
            if (i == pos) {
                apps.selected = true;
                selectedTracker = apps.trackerKey;
            } else apps.selected = false;
            appsList.set(i, apps);
        }
        appsAdapter.notifyDataSetChanged();
        btnProceed.setVisibility(View.VISIBLE);
    }
}
