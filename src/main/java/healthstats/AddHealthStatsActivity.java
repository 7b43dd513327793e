/*
 * Form for entering height, weight and body fat, with BMI calculated from height and weight and
 * sent to the server as user stats. onCreate wires views, listeners and hints, restores saved
 * server URLs, fills the fields when editing and either plays a circular color reveal after login
 * or shows the form at once. Saving validates the input and calls addUserStats; the USER_STATS
 * success callback then moves on through openNextScreen. The static LoginActivity.isFromLogin flag
 * decides the animation, which navigation controls are visible, and where openNextScreen goes.
 */
package healthstats;

import HttpRequest.CheckInternetConnection;

import activity.LoginActivity;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import application.MyApplication;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.flab.R;

import torrelia.SetupTrackerActivity;

import dashboard.MainActivity;

import io.codetail.animation.ViewAnimationUtils;

import java.util.HashMap;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.MessageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

public class AddHealthStatsActivity extends BaseActivity implements RestCallback, View.OnClickListener {

    /**
     * The muscle mass field is hidden in initViews, but edit mode still fills it, and its value is
     * never sent.
     */
    public EditText heightInput, weightInput, muscleMassInput, bodyFatInput, bmiInput;
    public boolean isEditMode = false;
    public CheckInternetConnection internetChecker;
    public MessageUtility messageUtility;
    public TextView tvSkip, saveView;
    /**
     * Process-wide flag, set to true when the after-login flow leaves this screen through
     * openNextScreen.
     */
    public static boolean isFromHealthStats = false;
    public TextInputLayout txtInptLytHeight, txtInptLytWeight, txtInptBodyFat, txtInptLytBMI;
    public LinearLayout animationLayout;
    public RelativeLayout relativeLayoutMain;
    public LinearLayout backArrowLayout;
    /**
     * Selected tracker id, reloaded in each onResume; empty means no tracker is set up yet, so the
     * after-login flow goes to tracker setup.
     */
    public String tracker = "";

    public static void startReveal(AddHealthStatsActivity addHealthStatsActivity, ViewGroup revealLayout, int startColor) {
        addHealthStatsActivity.animateReveal(revealLayout, startColor);
    }

    private void animateReveal(@NonNull ViewGroup revealLayout, int startColor) {
        // Centre of the layout in its parent's coordinates, e.g. left 0 and right 1080 give cx
        // 540.
        int cx = (revealLayout.getRight() + revealLayout.getLeft()) / 2;
        int cy = (revealLayout.getBottom() + revealLayout.getTop()) / 2;
        animateRevealColorFromCoordinates(revealLayout, startColor, cx, cy);
    }

    private Animator animateRevealColorFromCoordinates(@NonNull ViewGroup container, @ColorRes int startColor, int cx, int cy) {
        // The full diagonal as end radius is longer than any distance from the centre to a corner,
        // so the circle covers the whole container by the end.
        float finalRadius = (float) Math.hypot(container.getWidth(), container.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(container, cx, cy, 0, finalRadius);
        // startColor is a color resource id and is turned into a color here before it is applied.
        container.setBackgroundColor(ContextCompat.getColor(this, startColor));
        anim.setDuration(2500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the 2.5-second reveal ends, the animation layer is hidden and the form is
                // shown.
                animationLayout.setVisibility(View.GONE);
                relativeLayoutMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return anim;
    }

    private void showHideAnimation() {
        if (LoginActivity.isFromLogin) {
            // Posted so the reveal runs after layout, when the container has a real width and
            // height for the radius.
            animationLayout.post(new Runnable() {
                @Override
                public void run() {
                    startReveal(AddHealthStatsActivity.this, animationLayout, R.color.green_color);
                }
            });
        } else {
            animationLayout.setVisibility(View.GONE);
            relativeLayoutMain.setVisibility(View.VISIBLE);
        }
    }

    private void getDataFromIntent() {
        // Edit mode fills the fields from extras; because the weight watcher is already attached,
        // setting the weight recalculates BMI, and the "bmi" extra then overwrites it.
        isEditMode = getIntent().getBooleanExtra("isedit", false);
        if (isEditMode) {
            heightInput.setText(getIntent().getStringExtra("height"));
            weightInput.setText(getIntent().getStringExtra("weight"));
            muscleMassInput.setText(getIntent().getStringExtra("muscle_mass_percentage"));
            // BMI cannot be typed; it is only set from the extra or by calculation.
            bmiInput.setFocusable(false);
            bmiInput.setText(getIntent().getStringExtra("bmi"));
            bodyFatInput.setText(getIntent().getStringExtra("body_fat_percentage"));

        }
    }

    private void initListeners() {
        // Only weight edits recalculate BMI live; height changes take effect on the next weight
        // edit or on save.
        weightInput.addTextChangedListener(textWatcher);
        backArrowLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initViews() {

        heightInput = findViewById(R.id.height);
        weightInput = findViewById(R.id.weight);
        muscleMassInput = findViewById(R.id.mass);
        muscleMassInput.setVisibility(View.GONE);
        backArrowLayout = findViewById(R.id.back_arrow);
        bodyFatInput = findViewById(R.id.body_fat);
        bmiInput = findViewById(R.id.bmi);
        relativeLayoutMain = findViewById(R.id.rl_main);
        animationLayout = findViewById(R.id.ll_animation);
        saveView = findViewById(R.id.save);
        txtInptLytHeight = findViewById(R.id.til_height);
        txtInptLytWeight = findViewById(R.id.til_weight);
        txtInptBodyFat = findViewById(R.id.til_bodyfat);
        txtInptLytBMI = findViewById(R.id.til_bmi);
        tvSkip = findViewById(R.id.tv_skip);
        TextView tvWebTitle = findViewById(R.id.facility_type_header_title);

        // Selecting the title lets a marquee ellipsize setting scroll long text.
        tvWebTitle.setSelected(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_stats);
        // The order matters: views must exist before listeners and hints, and listeners must be
        // attached before getDataFromIntent so edit data goes through the watcher.
        initViews();
        initListeners();
        setEdtTxtHints();
        setBaseURL();
        getDataFromIntent();
        showHideAnimation();

        // Check internet connection
        internetChecker = new CheckInternetConnection(getApplicationContext());
        // Get messageUtility
        messageUtility = new MessageUtility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After login there is no back arrow, and skip is offered instead; otherwise back is shown
        // and skip is hidden.
        if (LoginActivity.isFromLogin) {
            backArrowLayout.setVisibility(View.INVISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            backArrowLayout.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.INVISIBLE);
        }
        tracker = SharedDatabase.getInstance(this).getPreferenceValue("selected_tracker", "");
    }

    @Override
    public void onSuccess(Response responseObj, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case USER_STATS:
                // Connectivity is checked again after a successful save before moving on; if
                // offline, the user stays here with a snackbar.
                if (internetChecker.isConnectingToInternet()) {
                    openNextScreen();
                } else {
                    messageUtility.showSnackBar(relativeLayoutMain, getResources().getString(R.string.network_connection_issue));
                }
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable, GlobalVariables.SERVICE_MODE serviceMode) {

    }

    private void openNextScreen() {
        if (LoginActivity.isFromLogin) {
            // Writes a "data_avlbl" flag with commit, which finishes the write before the next
            // screen starts.
            SharedPreferences dataPreferencesStats = getApplicationContext().getSharedPreferences("health_stats_data", 0);
            SharedPreferences.Editor prefsEditorStats = dataPreferencesStats.edit();
            prefsEditorStats.putBoolean("data_avlbl", true);
            prefsEditorStats.commit();
            isFromHealthStats = true;
            Intent openHomeScreen;
            // A saved tracker sends the user to the dashboard; without one, tracker setup comes
            // next.
            if (StringUtility.isNotNullOrEmpty(tracker)) {
                openHomeScreen = new Intent(AddHealthStatsActivity.this, MainActivity.class);
            } else {
                openHomeScreen = new Intent(AddHealthStatsActivity.this, SetupTrackerActivity.class);
            }
            openHomeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openHomeScreen);
            finish();
        } else {
            // Outside the after-login flow this screen stays on the back stack under the stats
            // list.
            startActivity(new Intent(getApplicationContext(), HealthStatsActivity.class));
        }
    }

    private void setEdtTxtHints() {
        txtInptLytHeight.setHint(String.format("%s   (%s) ", getResources().getString(R.string.height_hs), getResources().getString(R.string.hint_required_field)));
        txtInptLytWeight.setHint(String.format("%s   (%s) ", getResources().getString(R.string.weight_hs), getResources().getString(R.string.hint_required_field)));
        txtInptBodyFat.setHint(String.format("%s   (%s) ", getResources().getString(R.string.body_fat), getResources().getString(R.string.hint_optional_field)));
        txtInptLytBMI.setHint(getResources().getString(R.string.bmi_hs));
    }

    private void setBaseURL() {
        // Copies whatever server URLs are stored into the application, an empty string when none
        // was saved.
        String baseURL = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String imgBaseURL = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");

        MyApplication myApplication = (MyApplication) getApplicationContext();
        myApplication.setBaseUrl(baseURL);

        myApplication = (MyApplication) getApplicationContext();
        myApplication.setImgBaseUrl(imgBaseURL);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.save:
                if (internetChecker.isConnectingToInternet()) {
                    // BMI from metres and kilograms converted to inches and pounds: 1.8 m and 80
                    // kg give 70.87 in and 176.37 lb, and 176.37 / 70.87² × 703 ≈ 24.69, the same
                    // as 80 / 1.8².
                    if (hasNumber(heightInput) && hasNumber(weightInput)) {
                        float height = (float) (Float.valueOf(Float.parseFloat(heightInput.getText().toString())) * 39.3701);
                        float weight = (float) (Float.valueOf(Float.parseFloat(weightInput.getText().toString())) * 2.20462);
                        bmiInput.setText(String.valueOf((weight / (height * height)) * 703));
                    }
                    // Blank or "." body fat becomes "0", so the optional field always parses and
                    // sends a number.
                    if (bodyFatInput.getText().toString().trim().equals("") ||
                            bodyFatInput.getText().toString().trim().equals(".")) {
                        bodyFatInput.setText("0");
                    }
                    if (!bmiInput.getText().toString().equals("") && hasNumber(heightInput) && hasNumber(weightInput)) {
                        //Height validation
                        if (Float.parseFloat(heightInput.getText().toString()) > 3) {
                            Toast.makeText(getApplicationContext(), R.string.enter_correct_height, Toast.LENGTH_LONG).show();
                        }
                        //Weight validation
                        else if (Float.parseFloat(weightInput.getText().toString()) > 500) {
                            Toast.makeText(getApplicationContext(), R.string.enter_correct_weight, Toast.LENGTH_LONG).show();
                        }
                        //Body fat validation
                        else if (Float.parseFloat(bodyFatInput.getText().toString()) > 100) {
                            Toast.makeText(getApplicationContext(), R.string.enter_correct_body_fat, Toast.LENGTH_LONG).show();
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("bmi", bmiInput.getText().toString());
                            // Height and weight are sent exactly as typed; only BMI is a
                            // calculated value.
                            params.put("height", heightInput.getText().toString());
                            params.put("weight", String.valueOf(weightInput.getText().toString()));
                            params.put("body_fat_percentage", bodyFatInput.getText().toString());

                            final String token = MyApplication.getInstance().getAuthToken();
                            RestService.getInstance(this).addUserStats(token, params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.USER_STATS));
                        }
                    } else {
                        messageUtility.showSnackBar(relativeLayoutMain, getString(R.string.message_enter_height_weight));
                    }
                } else {
                    messageUtility.showSnackBar(relativeLayoutMain, getResources().getString(R.string.network_connection_issue));
                }
                break;
            case R.id.tv_skip:
                // Skip goes on without saving, through the same navigation as a successful save.
                openNextScreen();
                break;
        }
    }

    /**
     * Empty text, or a lone "." typed before the digits, is not a number yet.
     */
    private static boolean hasNumber(@NonNull EditText field) {
        String text = field.getText().toString();
        return !text.equals("") && !text.trim().equals(".");
    }

    /**
     * Recalculates the BMI from height and weight when the weight changes.
     */
    @NonNull
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields directly instead of the changed text s, so the result always
            // reflects the current height and weight.
            if (hasNumber(heightInput) && hasNumber(weightInput)) {
                float height = (float) (Float.valueOf(Float.parseFloat(heightInput.getText().toString())) * 39.3701);
                float weight = (float) (Float.valueOf(Float.parseFloat(weightInput.getText().toString())) * 2.20462);
                bmiInput.setText(String.valueOf((weight / (height * height)) * 703));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
