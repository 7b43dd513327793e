/*
 * Runs the sign-in screen: it collects credentials, chooses which backend server to talk to, posts
 * a login request and, on success, writes the user's profile and feature flags into SharedDatabase
 * before routing to the next screen. onCreate wires the views and sets the server URLs, either
 * from fixed resources or from a location spinner. onResume registers the push-token receiver and
 * then either logs in from intent extras or forwards straight on when a token is already stored.
 * callLoginAPI sends the request, and results come back through onSuccess and onFailure.
 * saveDataAndOpenRespectiveScreen stores the response and picks the dashboard, tracker setup,
 * health-stats form or credential-update screen. The static Constants URLs, the MyApplication URLs
 * and the loginModel field are shared across these steps.
 */
package activity;

import HttpRequest.CheckInternetConnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import application.MyApplication;

import com.ixsanex.sdk.IxsanexManager;
import com.ixsanex.sdk.callback.LoginCallback;
import com.ixsanex.sdk.exception.MissingAttributeException;
import com.ixsanex.sdk.model.ErrorInfo;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.flab.R;

import torrelia.SetupTrackerActivity;

import constants.Constants;

import dashboard.MainActivity;

import gcm.RegistrationIntentService;

import healthstats.AddHealthStatsActivity;

import java.util.HashMap;
import java.util.Map;

import model.LoginModel;
import model.UpdateUserEmailModel;

import braneno.OnBoardingActivity;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utilities.MessageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.SharedDatabase;

/**
 * Implements RestCallback so that the MyCallback built in callLoginAPI reports back through
 * onSuccess and onFailure, tagged with the SERVICE_MODE it was created with.
 */
public class LoginActivity extends BaseActivity implements RestCallback {
    /**
     * Public and static so other classes can read it; it is set to true here just before
     * AddHealthStatsActivity is started, and nothing in this class sets it back to false.
     */
    public static boolean isFromLogin = false;
    public final String TAG = LoginActivity.class.getSimpleName();

    public AppCompatEditText email, password;
    public TextInputLayout tilUserName, tilPassword;
    public ConstraintLayout llLoginMain;
    public MessageUtility messageUtility;
    public CheckBox mChckBxPrivacyPolicy;
    public CheckInternetConnection checkInternetConnection;
    /**
     * Holds the last LOGIN response body. The UPDATE_USER_EMAIL branch,
     * openEmailAndPasswordUpdateScreen and saveLoginInfo read this field rather than a parameter,
     * so a LOGIN response must have arrived first.
     */
    public LoginModel loginModel;
    public UpdateUserEmailModel updateUserEmailModel;
    /**
     * organisation is copied from the login response before goToDashBoardScreen compares it and
     * saveLoginInfo stores it. fcmToken stays null until the registration broadcast delivers it.
     */
    public String organisation, fcmToken;
    @Nullable
    public String skorDBSPassword;
    @Nullable
    public String skorDBSEmail;
    public String packageName;
    public Animation shake;
    /**
     * spAppFirstRun keeps the first-run flags and the first-successful-login marker; loginPrfrnc
     * keeps the remembered user name and organisation.
     */
    public SharedPreferences spAppFirstRun, loginPrfrnc;
    public static final String LOGIN_PRFRNC = "LoginInfo";
    public static final String USER_NAME = "Username";
    public static final String USER_PWD = "Password";
    public static final String USER_ORG = "Organisation";
    public static final String APP_FIRST_RUN = "app_first_run";
    public static final String ACCELEROMETER_ENABLED = "is_accelerometer_enabled";
    /**
     * Stays -1 until the location spinner reports a selection or a listed account domain forces
     * position 0; it is forwarded to the forgot-password screen as is.
     */
    public int serverSelectedPosition = -1;
    public TextView mTxtViewPolicyLink;
    /**
     * Request code handed to the Play Services error dialog in checkGooglePlayServices.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public Spinner spinnerLocation;
    /**
     * Parallel to the location-name array: the spinner position indexes both this array and
     * image_url_array, so each must have at least as many entries as there are names.
     */
    public String[] url_array;
    public String[] image_url_array;
    @Nullable
    public BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page_layout);
        TextView versionTxt = findViewById(R.id.tvVersion);
        // The version label is a fixed literal and is not read from the installed package.
        versionTxt.setText(String.format("V %s", "2.2.4"));
        packageName = getApplication().getPackageName();
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        email = findViewById(R.id.email_login);
        password = findViewById(R.id.password_login);
        tilUserName = findViewById(R.id.til_username);
        tilPassword = findViewById(R.id.til_password);
        mChckBxPrivacyPolicy = findViewById(R.id.cb_privacy_policy);
        mTxtViewPolicyLink = findViewById(R.id.tv_policy_link);
        llLoginMain = findViewById(R.id.ll_login_main);
        messageUtility = new MessageUtility();
        checkInternetConnection = new CheckInternetConnection(getApplicationContext());
        // Mode 0 is Context.MODE_PRIVATE.
        spAppFirstRun = getSharedPreferences(APP_FIRST_RUN, 0);
        loginPrfrnc = getSharedPreferences(LOGIN_PRFRNC, 0);

        // For this package the user-name field asks for an employee ID, and until the first
        // successful login is recorded it is kept prefixed by the watcher in
        // appendPrefixToUserName.
        if (packageName.equals("com.evvario.nuh")) {
            tilUserName.setHint(getResources().getString(R.string.hint_employee_id));
            if (isFirstTimeLoginSuccessful()) {
                appendPrefixToUserName();
            }
        }

        // Runs after the prefix watcher is installed, so for the prefixed package any stored name
        // that does not start with the prefix, including the empty default, is immediately
        // replaced by the prefix alone.
        fetchLoginInfo();
        // Pressing Enter in the password field starts a login. Only ACTION_DOWN is acted on, so
        // one key press makes one request, and returning false lets the event continue to default
        // handling.
        password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, @NonNull KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (checkInternetConnection.isConnectingToInternet()) {
                        callLoginAPI();
                    } else {
                        MyApplication.getInstance().showAlerter(LoginActivity.this,
                                android.R.color.holo_red_light,
                                getResources().getString(R.string.message_oops),
                                getResources().getString(R.string.no_internet));
                    }
                }
                return false;
            }
        });

        // Must run after the views are bound, because initSpinner looks up the spinner and arrow
        // views and sets the initial selection that fixes the server URLs.
        checkPackageName();
        mTxtViewPolicyLink.setPaintFlags(mTxtViewPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Seeds the field with the prefix and moves the cursor after it. The watcher resets the whole
     * field to the bare prefix whenever the text stops starting with it, so deleting one prefix
     * character also drops everything typed after it. The setText inside afterTextChanged fires
     * the watcher again, but the new text starts with the prefix, so the recursion stops after one
     * round.
     */
    private void appendPrefixToUserName() {
        email.setText(getResources().getString(R.string.label_prefix_nu));
        Selection.setSelection(email.getText(), email.getText().length());
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Keep the mandatory prefix in front of the user name
                if (!text.startsWith(getResources().getString(R.string.label_prefix_nu))) {
                    email.setText(getResources().getString(R.string.label_prefix_nu));
                    Selection.setSelection(email.getText(), email.getText().length());

                }
            }
        });
    }

    /**
     * Returns true while the marker key is absent, that is, before saveLoginInfo has written it on
     * a successful login for the prefixed package.
     */
    private boolean isFirstTimeLoginSuccessful() {
        return !spAppFirstRun.contains("is_first_login_succesful");
    }

    /**
     * For most packages the fields are filled only when a user name is stored, so an empty default
     * never overwrites what the field holds. For the prefixed package both fields are always set.
     * saveLoginInfo removes USER_PWD, so after a login through this screen the password read here
     * is the empty default.
     */
    private void fetchLoginInfo() {
        String userName = loginPrfrnc.getString(USER_NAME, "");
        String pwd = loginPrfrnc.getString(USER_PWD, "");
        if (!packageName.equals("com.evvario.nuh")) {
            if (!userName.equals("")) {
                email.setText(userName);
                password.setText(pwd);
            }
        } else {
            email.setText(userName);
            password.setText(pwd);
        }
    }

    /**
     * Passes the chosen server index, or -1 when none was chosen, so the next screen can work
     * against the same server.
     */
    public void callForgotPasswordPage(View v) {
        Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
        intent.putExtra("position", serverSelectedPosition);
        startActivity(intent);
    }

    /**
     * Two packages get a server-location spinner. All others use the fixed resource URLs, written
     * both to the Constants statics and to MyApplication, because callLoginAPI persists the former
     * and points RestService at the latter.
     */
    private void checkPackageName() {
        if (packageName.equals("com.evvario.flabulous") || packageName.equals("com.evvario.flab")) {

            initSpinner();
        } else {

            Constants.BASE_URL_OF_SERVICES = getResources().getString(R.string.base_url);
            Constants.REWARDS_IMG_BASE_URL = getResources().getString(R.string.image_base_url);
            ((MyApplication) getApplicationContext()).setBaseUrl(getApplicationContext().getResources().getString(R.string.base_url));
            ((MyApplication) getApplicationContext()).setImgBaseUrl(getApplicationContext().getResources().getString(R.string.image_base_url));
        }
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE check) {
        // The mode comes from the MyCallback that sent the request, so one handler can serve both
        // the login and the email-update calls.
        switch (check) {
            case LOGIN:
                loginModel = (LoginModel) response.body();
                // A first non-field error that is non-null and non-empty is shown as a snackbar,
                // and nothing else is done with the response.
                if (loginModel.getNonFieldErrors() != null &&
                        loginModel.getNonFieldErrors().size() > 0 &&
                        loginModel.getNonFieldErrors().get(0) != null &&
                        !loginModel.getNonFieldErrors().get(0).equals("")) {

                    String message = loginModel.getNonFieldErrors().get(0);
                    messageUtility.showSnackBar(llLoginMain, loginModel.getNonFieldErrors().get(0).toString());
                } else {
                    // An inactive account is sent to UpdateEmailActivity with its token and names,
                    // and this activity stays open underneath.
                    if (!loginModel.isActive()) {
                        startActivity(new Intent(this, UpdateEmailActivity.class)
                                .putExtra("token", loginModel.getToken())
                                .putExtra("first_name", loginModel.getFirstName())
                                .putExtra("last_name", loginModel.getLastName()));
                    } else {
                        // An active account without a token is treated as a failed login; with a
                        // token, the data is saved and the next screen opened before the analytics
                        // event is logged.
                        if (loginModel.getToken() != null) {
                            saveDataAndOpenRespectiveScreen(loginModel, false);

                            Bundle bundle = new Bundle();
                            bundle.putString("user_email", loginModel.getEmail());
                            bundle.putString("user_empID", loginModel.getEmployeeId());
                            bundle.putString("user_org", loginModel.getOrganization());
                            bundle.putString("user_pk", loginModel.getPk().toString());
                            MyApplication.getFirebaseAnalyticsInstance().logEvent("user_logged_in", bundle);
                        } else {
                            messageUtility.showSnackBar(llLoginMain, getString(R.string.invalid_credentials));
                        }
                        return;
                    }


                }
                break;
            // Reuses loginModel from the earlier LOGIN response, and passes true so the stored
            // email comes from the update response instead of the login response.
            case UPDATE_USER_EMAIL:
                updateUserEmailModel = (UpdateUserEmailModel) response.body();
                saveDataAndOpenRespectiveScreen(loginModel, true);
        }

    }

    /**
     * Checks run in a fixed order: both fields empty shakes both, one empty shakes only that one,
     * then the privacy checkbox must be ticked. Only then is a request built.
     */
    private void callLoginAPI() {
        if (email.getText().toString().equals("") && password.getText().toString().equals("")) {

            tilUserName.startAnimation(shake);
            tilPassword.startAnimation(shake);

        } else if (email.getText().toString().equals("")) {
            tilUserName.startAnimation(shake);

        } else if (password.getText().toString().equals("")) {
            tilPassword.startAnimation(shake);

        } else {
            if (!mChckBxPrivacyPolicy.isChecked()){
                messageUtility.showSnackBar(llLoginMain, getResources().getString(R.string.accept_privacy_policy));
            }
            else {
                String deviceManufacturer = Build.MANUFACTURER;
                String deviceModel = Build.MODEL;
                // The server choice is saved before the request, so it is persisted even when the
                // login fails.
                SharedDatabase.getInstance(this).setPreferenceValue("SELECTED_SERVER", Constants.BASE_URL_OF_SERVICES);
                SharedDatabase.getInstance(this).setPreferenceValue("SELECTED_IMAGE_SERVER", Constants.REWARDS_IMG_BASE_URL);
                // Gets the shared RestService and points it at MyApplication's base URL, which
                // checkPackageName, the spinner listener or updateLoginFieldsAndServerUrls has
                // set.
                RestService.getInstance(LoginActivity.this);
                RestService.changeApiBaseUrl(((MyApplication) getApplicationContext()).getBaseUrl());
                Map<String, String> mapLogin = new HashMap<String, String>();
                mapLogin.put("username", email.getText().toString().trim());
                mapLogin.put("password", password.getText().toString());
                // The token arrives asynchronously through the registration broadcast; until it
                // does, an empty string is sent.
                mapLogin.put("registration_id", fcmToken == null ? "" : fcmToken);
                mapLogin.put("device_type", "android");
                mapLogin.put("has_mobile_data", "1");
                mapLogin.put("device_id", "");
                mapLogin.put("device_maker", deviceManufacturer);
                mapLogin.put("device_model", deviceModel);

                // The trimmed user name is tested with contains, so a listed domain matches
                // anywhere in the text and the match is case-sensitive.
                String emailValue = GeneralHelpers.trimmedText(email);

                // Accounts of these domains always log in against the default server
                if (emailValue.contains("@first-client.example") || emailValue.contains("@second-client.example") || emailValue.contains("@third-client.example")) {

                    // Drops the current RestService, sets the default URLs in Constants,
                    // SharedDatabase and MyApplication, and rebuilds the service, overriding any
                    // spinner choice for these accounts.
                    RestService.destructRestService();
                    serverSelectedPosition = 0;
                    Constants.BASE_URL_OF_SERVICES = getResources().getString(R.string.base_url);
                    Constants.REWARDS_IMG_BASE_URL = getResources().getString(R.string.image_base_url);
                    SharedDatabase.getInstance(this).setPreferenceValue("SELECTED_SERVER", Constants.BASE_URL_OF_SERVICES);
                    SharedDatabase.getInstance(this).setPreferenceValue("SELECTED_IMAGE_SERVER", Constants.REWARDS_IMG_BASE_URL);

                    MyApplication.getInstance().setBaseUrl(getApplicationContext().getResources()
                            .getString(R.string.base_url));
                    MyApplication.getInstance().setImgBaseUrl(getApplicationContext().getResources()
                            .getString(R.string.image_base_url));
                    RestService.getInstance(LoginActivity.this);
                    RestService.changeApiBaseUrl(MyApplication.getInstance().getBaseUrl());
                }

                // The request body was built before the override, so only the target server
                // changes; the LOGIN tag routes the reply to the LOGIN case in onSuccess or
                // onFailure.
                RestService.getInstance(LoginActivity.this).login(mapLogin, new MyCallback(LoginActivity.this, this, true, GlobalVariables.SERVICE_MODE.LOGIN));

            }
        }
    }

    /**
     * Shows the location spinner and arrow, and loads the names and the two URL arrays that the
     * selection listener indexes by position.
     */
    private void initSpinner() {
        spinnerLocation = findViewById(R.id.spinner_location);
        spinnerLocation.setVisibility(View.VISIBLE);
        String[] array_locations = getResources().getStringArray(R.array.array_location_names);
        url_array = getResources().getStringArray(R.array.array_urls);
        image_url_array = getResources().getStringArray(R.array.array_image_urls);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item,
                array_locations) {

            @NonNull
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Dropdown rows are built through super.getView and recoloured black, while the
                // closed spinner below shows white text.
                View v = super.getView(position, convertView, parent);
                ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                return v;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);
                if (packageName.equals("com.benefitSt.fit")) {
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setTextColor(Color.WHITE);
                }
                return v;
            }
        };

        spinnerLocation.setAdapter(arrayAdapter);
        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // On each selection the current RestService is destroyed, so the next getInstance
                // call builds one for the new server; the position and both URLs are stored in
                // Constants and MyApplication.
                RestService.destructRestService();
                serverSelectedPosition = position;
                Constants.BASE_URL_OF_SERVICES = url_array[position];
                Constants.REWARDS_IMG_BASE_URL = image_url_array[position];
                ((MyApplication) getApplicationContext()).setBaseUrl(url_array[position]);
                ((MyApplication) getApplicationContext()).setImgBaseUrl(image_url_array[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Called after the adapter and listener are attached, so the initial selection made there
        // goes through onItemSelected and sets the server URLs.
        getCountryISOCode();

        ImageView imageView = findViewById(R.id.iv_arrow);
        imageView.setVisibility(View.VISIBLE);

        // Tapping the arrow image opens the spinner as if it had been tapped.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                spinnerLocation.performClick();
            }
        });
    }


    // Preselects the server location from the SIM card's country
    private void getCountryISOCode() {
        // Maps the SIM country code to a spinner position case-insensitively. For example, "my"
        // selects position 1 and "ae" selects position 3, so the arrays need at least four
        // entries. Any other code, including the empty one returned without a SIM, and a missing
        // TelephonyManager all select position 0.
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String countryCode = manager.getSimCountryIso();
            if (countryCode.equalsIgnoreCase("SG")) {
                spinnerLocation.setSelection(0);
            } else if (countryCode.equalsIgnoreCase("MY")) {
                spinnerLocation.setSelection(1);
            } else if (countryCode.equalsIgnoreCase("AE")) {
                spinnerLocation.setSelection(3);
            } else {
                spinnerLocation.setSelection(0);
            }
        } else {
            spinnerLocation.setSelection(0);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t, GlobalVariables.SERVICE_MODE check) {
        // Both modes are handled the same way. The error text is first parsed as a JSON array and
        // its first element shown; for example, a message of ["Wrong password"] shows Wrong
        // password. When parsing fails, the raw message is shown, or the generic oops text when it
        // is null.
        switch (check) {
            case LOGIN:
            case UPDATE_USER_EMAIL:
                try {
                    JSONArray jsonArray = new JSONArray(t.getLocalizedMessage());
                    messageUtility.showSnackBar(llLoginMain, jsonArray.get(0).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMessage = t.getLocalizedMessage();
                    messageUtility.showSnackBar(llLoginMain, errorMessage != null ? errorMessage : getResources().getString(R.string.message_oops));
                }

        }

    }

    @Override
    public void onBackPressed() {
        // Instead of returning to an earlier screen, this launches the home screen, finishes the
        // activity and ends the process with System.exit(0).
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * A default password always leads to the password-change screen. Otherwise, at least one name
     * must be non-empty and neither may be "-": first "" with last "Tan" passes, while first "-"
     * with last "Tan" goes to the email-and-password update screen. isForTrue selects which
     * response supplies the stored email.
     */
    private void saveDataAndOpenRespectiveScreen(LoginModel loginModel, boolean isForTrue) {
        if (loginModel.isDefaultPassword()) {
            openEmailAndPasswordUpdateScreen(true);
        } else {
            if (!TextUtils.isEmpty(loginModel.getFirstName()) || !TextUtils.isEmpty(loginModel.getLastName())) {
                if (!"-".equals(loginModel.getFirstName()) && !"-".equals(loginModel.getLastName())) {
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("token", loginModel.getToken());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("first_name", loginModel.getFirstName());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("last_name", loginModel.getLastName());
                    if (SharedDatabase.getInstance(LoginActivity.this) != null) {
                        // The previously stored email is compared before the new one is written
                        // below. A case-insensitive mismatch resets the chat user so the previous
                        // account's chat session is not carried over.
                        String email = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("email", "");
                        if (email != null) {
                            if (!email.equalsIgnoreCase(loginModel.getEmail())) {
                                Freshchat.resetUser(getApplicationContext());
                            }
                        }
                    }
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("app_version_code", MyApplication.appVersionCode);
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("token", loginModel.getToken());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("first_name", loginModel.getFirstName());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("last_name", loginModel.getLastName());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("team", loginModel.getTeam());

                    if (!isForTrue)
                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("email", loginModel.getEmail());
                    else
                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("email", updateUserEmailModel.getEmail());

                    // The profile picture path from the response is appended to the current image
                    // base URL.
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("profile_pic", ((MyApplication) getApplicationContext()).getImgBaseUrl() + loginModel.getProfilePic());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("health_stat", loginModel.getShowHealthstatsForm());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("manual_capture_enabled", loginModel.getManualCaptureEnabled());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("facility_checkin_enabled", loginModel.getFacilityCheckinEnabled());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_googlefit_enabled", loginModel.getIsGoogleFitEnabled());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_accelerometer_enabled", loginModel.getIsAccelerometerEnabled());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("max_points_awarded", loginModel.getMax_points());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("show_healthstats_onboarding", loginModel.getShowHealthStatsOnBoarding());
                    // The Google Fit and accelerometer flags are also written to
                    // MyApplication.preferences, alongside the SharedDatabase copies.
                    MyApplication.preferences.edit()
                            .putBoolean("google_fit", loginModel.getIsGoogleFitEnabled()).apply();
                    MyApplication.preferences.edit()
                            .putBoolean(ACCELEROMETER_ENABLED, loginModel.getIsAccelerometerEnabled()).apply();
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("allow_user_event_creation", loginModel.getCanCreateEvents());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("display_activity_trackers", loginModel.getDisplayActivityTracker());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_shealth_enabled", loginModel.getIsShealthEnabled());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("hides_connected_apps", loginModel.getHideConnectedApps());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("allow_chat_with_expert", loginModel.isAllowChatWithExpert());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("show_rewardz", loginModel.isShowRewardz());

                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("applozic_key", loginModel.getChatKey());

                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("pk_value_of_user", loginModel.getPk().intValue());
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("organisation", loginModel.getOrganization());
                    if (loginModel.getLogoUrl() != null) {
                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("menu_image_url", loginModel.getLogoUrl());
                    }
                    // saveChallengeTypeToSharedPreference calls equalsIgnoreCase on the slug, so
                    // it expects a non-null value.
                    saveChallengeTypeToSharedPreference(loginModel.getChallengeSlug());
                    // Must be set before any goToDashBoardScreen call below, because that method
                    // compares this field.
                    organisation = loginModel.getOrganization();
                    if (loginModel.getDirectoryListings() != null) {
                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("json_of_directo_ry", new Gson().toJson(loginModel.getDirectoryListings()).toString());
                    }
                    sendUserInfoToHotline(loginModel);
                    // Read before any branch below overwrites selected_tracker, so it reflects the
                    // tracker stored before this login, or "no" when there was none.
                    String trackerName = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("selected_tracker", "no");
                    // Routing order: the health-stats onboarding flag wins; then, with no stored
                    // tracker and hidden connected apps, the dashboard; then, when the server
                    // names no tracker, tracker setup; otherwise the branch for the named tracker.
                    if (loginModel.getShowHealthStatsOnBoarding()) {
                        isFromLogin = true;
                        SharedDatabase.getInstance(this).setPreferenceValue("selected_tracker", loginModel.getTrackerName());
                        startActivity(new Intent(this, AddHealthStatsActivity.class));
                        finish();
                    } else {
                        if (trackerName.equalsIgnoreCase("no") && loginModel.getHideConnectedApps()) {
                            goToDashBoardScreen();
                        } else {
                            if (!StringUtility.isNotNullOrEmpty(loginModel.getTrackerName())) {
                                goToSetUpTrackerScreen();
                            } else {
                                if (loginModel.getTrackerName().equalsIgnoreCase("googlefit")) {
                                    ((MyApplication) getApplicationContext()).setSHealthStatus(false);
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("selected_tracker", "googlefit");
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("gfit_saved_on_server", false);
                                    goToDashBoardScreen();
                                } else if (loginModel.getTrackerName().equalsIgnoreCase("xiaomi")) {
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("selected_tracker", "xiaomi");
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("gfit_saved_on_server", false);
                                    goToDashBoardScreen();
                                } else if (loginModel.getTrackerName().equalsIgnoreCase("ixsanex")) {
                                    // The interrupted flag is set before authorization starts, so
                                    // that if no success callback ever arrives, openNextScreen
                                    // retries loginToIxsanex on a later resume.
                                    boolean isFirstTimeIxsanex = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("first_time_ixsanex", true);
                                    if (isFirstTimeIxsanex) {
                                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("ixsanex_login_interrupted", true);
                                        loginToIxsanex();
                                    } else {
                                        setIxsanexConnectionStatus(true);
                                        goToDashBoardScreen();
                                    }
                                } else if (loginModel.getTrackerName().equalsIgnoreCase("s_health")) {
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_s_hea_l_th_selected", true);
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("selected_tracker", "s_health");
                                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("shealth_saved_on_server", false);
                                    goToDashBoardScreen();
                                } else {
                                    // Runkeeper and Strava only mark an activity tracker as
                                    // connected and leave selected_tracker unchanged; any other
                                    // name is stored as the selected tracker.
                                    if (loginModel.getTrackerName().equalsIgnoreCase("runkeeper") ||
                                            loginModel.getTrackerName().equalsIgnoreCase("strava")) {
                                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_activity_tracker_connected", true);
                                    } else {
                                        SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("selected_tracker", loginModel.getTrackerName());
                                    }
                                    goToDashBoardScreen();
                                }
                            }
                        }
                    }
                    // startActivity and finish do not end this method, so the login info is still
                    // saved after any of the routes above, including the Ixsanex path whose screen
                    // change happens later in its callback.
                    saveLoginInfo(isForTrue);
                } else {
                    openEmailAndPasswordUpdateScreen(false);
                }
            } else {
                openEmailAndPasswordUpdateScreen(false);
            }
        }
    }

    /**
     * Starts Ixsanex authorization. Cancel and failure both record the interruption and mark the
     * tracker as disconnected; success clears both first-time flags, opens the dashboard and shows
     * a toast. A MissingAttributeException is only printed, and the user stays on this screen.
     */
    private void loginToIxsanex() {
        try {
            IxsanexManager.getInstance().authorize(new LoginCallback() {
                @Override
                public void onLoginCancelled() {
                    setIxsanexConnectionStatus(false);
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("ixsanex_login_interrupted", true);
                }

                @Override
                public void onLoginFailed(ErrorInfo errorInfo) {
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("ixsanex_login_interrupted", true);
                    setIxsanexConnectionStatus(false);
                }

                @Override
                public void onLoginSuccess() {
                    setIxsanexConnectionStatus(true);
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("first_time_ixsanex", false);
                    SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("ixsanex_login_interrupted", false);
                    goToDashBoardScreen();
                    // The toast is posted through runOnUiThread so it is shown on the main thread,
                    // whichever thread calls onLoginSuccess.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, R.string.ixsanex_login_successful, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }, this);
        } catch (MissingAttributeException e) {
            e.printStackTrace();
        }
    }

    /**
     * On connect, S Health is switched off and ixsanex becomes the selected tracker; in both cases
     * the connection state is passed to MyApplication.
     */
    private void setIxsanexConnectionStatus(boolean connected) {
        if (connected) {
            ((MyApplication) getApplicationContext()).setSHealthStatus(false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("selected_tracker", "ixsanex");
        }
        MyApplication.getInstance().setIxsanexSelected(connected);
    }

    /**
     * Used from onResume when a token is already stored. Saved health-stats data sends the user on
     * to the tracker check; without it, an enabled onboarding flag opens the health-stats form;
     * otherwise it goes to the tracker check.
     */
    private void openRespectiveScreen() {

        SharedPreferences getPrefsLinkedHealthData = getApplicationContext().getSharedPreferences("health_stats_data", MODE_PRIVATE);
        boolean isDataAvaialble = getPrefsLinkedHealthData.getBoolean("data_avlbl", false);

        boolean isOnBoardingEnabled = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("show_healthstats_onboarding", false);

        if (isDataAvaialble) {
            openNextScreen();

        } else if (isOnBoardingEnabled) {
            // Always true here, because the first branch already handled the case where data is
            // available.
            if (!isDataAvaialble) {
                isFromLogin = true;
                startActivity(new Intent(this, AddHealthStatsActivity.class));
                finish();
            }
        } else {
            openNextScreen();
        }
    }

    /**
     * With no selected tracker and no connected activity tracker, an interrupted Ixsanex login is
     * retried, or else tracker setup opens; any stored tracker leads straight to the dashboard.
     */
    private void openNextScreen() {
        String selected_tracker_value = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("selected_tracker", "");
        boolean isActivityTrackerConnected = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("is_activity_tracker_connected", false);
        if (!StringUtility.isNotNullOrEmpty(selected_tracker_value) && !isActivityTrackerConnected) {
            boolean isIxsanexLoginInterrupted = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("ixsanex_login_interrupted", false);
            if (isIxsanexLoginInterrupted){
                loginToIxsanex();
            } else {
                goToSetUpTrackerScreen();
            }
        } else {
            goToDashBoardScreen();
        }
    }

    /**
     * Returns true only on the first call ever and flips first_time_login to false, so every later
     * call returns false; first_time_dashboard is cleared at the same moment.
     */
    private boolean isAppFirstRun() {
        if (spAppFirstRun.getBoolean("first_time_login", true)) {
            spAppFirstRun.edit().putBoolean("first_time_login", false).apply();

            if (spAppFirstRun.getBoolean("first_time_dashboard", true)) {
                spAppFirstRun.edit().putBoolean("first_time_dashboard", false).apply();
            }
            return true;
        }
        return false;
    }

    private void goToDashBoardScreen() {
        // Because of short-circuit evaluation, isAppFirstRun is evaluated only for this one
        // organisation name, so other organisations never consume the first-run flag.
        if ("Example Organisation".equalsIgnoreCase(organisation) && isAppFirstRun()) {
            startActivity(new Intent(this, OnBoardingActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Maps the dashboard_type written by saveChallengeTypeToSharedPreference to a fragment key:
     * steps to steps_challenge, weight_loss to weightloss, running to running, and normal or
     * anything else to an empty string.
     */
    private void goToSetUpTrackerScreen() {
        Intent intent = new Intent(this, SetupTrackerActivity.class);
        intent.putExtra("isFromLogin", true);
        String dashboardChallengeType = SharedDatabase.getInstance(LoginActivity.this).getPreferenceValue("dashboard_type", "");
        if (dashboardChallengeType.equalsIgnoreCase("steps")) {
            intent.putExtra("selectedfragment", "steps_challenge");
        } else if (dashboardChallengeType.equalsIgnoreCase("weight_loss")) {
            intent.putExtra("selectedfragment", "weightloss");
        } else if (dashboardChallengeType.equalsIgnoreCase("running")) {
            intent.putExtra("selectedfragment", "running");
        } else {
            intent.putExtra("selectedfragment", "");
        }
        startActivity(intent);
        finish();
    }

    /**
     * For the three known slugs, dashboard_type stores the slug and exactly one of the three
     * availability flags is true. Any other slug stores "normal" and sets all three flags to
     * false.
     */
    private void saveChallengeTypeToSharedPreference(String challengeSlug) {
        if (challengeSlug.equalsIgnoreCase("weight_loss")) {
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("dashboard_type", challengeSlug);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isStep_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isWeightLoss_challange_available", true);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_Running_challenge_available", false);
        } else if (challengeSlug.equalsIgnoreCase("steps")) {
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("dashboard_type", challengeSlug);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isStep_challange_available", true);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isWeightLoss_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_Running_challenge_available", false);
        } else if (challengeSlug.equalsIgnoreCase("running")) {
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("dashboard_type", challengeSlug);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isStep_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isWeightLoss_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_Running_challenge_available", true);
        } else {
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("dashboard_type", "normal");
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isStep_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("isWeightLoss_challange_available", false);
            SharedDatabase.getInstance(LoginActivity.this).setPreferenceValue("is_Running_challenge_available", false);
        }
    }

    /**
     * Copies the names and email into the chat user, identifies the user with the login token and
     * a null second argument, then saves the user object.
     */
    private void sendUserInfoToHotline(@NonNull LoginModel loginModel) {
        FreshchatUser freshchatUser = Freshchat.getInstance(getApplicationContext()).getUser();
        freshchatUser.setFirstName(loginModel.getFirstName());
        freshchatUser.setLastName(loginModel.getLastName());
        freshchatUser.setEmail(loginModel.getEmail());
        Freshchat.getInstance(getApplicationContext()).identifyUser(loginModel.getToken(), null);
        Freshchat.getInstance(getApplicationContext()).setUser(freshchatUser);
    }

    /**
     * The stored user name is the updated email in the email-update flow, the employee ID for the
     * prefixed package, and the login email otherwise. For the prefixed package the first-success
     * marker is also written, which stops the prefix being forced on the next onCreate.
     */
    private void saveLoginInfo(boolean isForUpdateEmail) {
        // Saving values into SharedPreferences
        SharedPreferences.Editor editor = loginPrfrnc.edit();
        if (!isForUpdateEmail) {
            if (!packageName.equals("com.evvario.nuh")) {
                editor.putString(USER_NAME, loginModel.getEmail());
            } else {
                editor.putString(USER_NAME, loginModel.getEmployeeId());
                spAppFirstRun.edit().putString("is_first_login_succesful", "yes").apply();
            }
        } else {
            editor.putString(USER_NAME, updateUserEmailModel.getEmail());
        }
        // The password is not kept on the device; one kept by an earlier version is removed.
        editor.remove(USER_PWD);
        editor.putString(USER_ORG, organisation);
        editor.apply();
        String valueOfUserName = email.getText().toString();
        String valueOfPassword = password.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the receiver before registerReceiver is given it; the order matters because the
        // field is replaced on each resume.
        getGCMDeviceToken();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        Bundle bundle = getIntent().getExtras();
        // A logout extra is overwritten with an empty string on this activity's own intent, so
        // only the first resume after logout skips the stored-token forward; later resumes fall
        // through to the other branches.
        if (bundle != null && bundle.containsKey("logout") && bundle.getString("logout").equals("logout")) {
            getIntent().putExtra("logout", "");
        } else if (bundle != null && bundle.containsKey("is_dbs") && bundle.getBoolean("is_dbs")
                && getApplicationContext().getPackageName().equals("com.evvario.flab")) {
            // The auto-login extras apply to one package only. callLoginAPI still checks the
            // privacy checkbox, so the login stops there if it is unticked.
            skorDBSEmail = bundle.getString("dbs_email");
            skorDBSPassword = bundle.getString("dbs_password");
            if (skorDBSEmail != null && skorDBSPassword != null) {
                updateLoginFieldsAndServerUrls();
                callLoginAPI();
            }
        } else {
            // A non-empty stored token means a session already exists, so the login form is
            // skipped and openRespectiveScreen chooses the next screen.
            String Token = SharedDatabase.getInstance(this).getPreferenceValue("token", "").trim();
            if (!Token.equalsIgnoreCase("")) {
                openRespectiveScreen();
            }
        }
    }

    /**
     * Fills the form from the auto-login extras and forces the default server URLs in both
     * Constants and MyApplication before callLoginAPI reads them.
     */
    private void updateLoginFieldsAndServerUrls() {

        email.setText(skorDBSEmail);
        password.setText(skorDBSPassword);
        Constants.BASE_URL_OF_SERVICES = getResources().getString(R.string.base_url
        );
        Constants.REWARDS_IMG_BASE_URL = getResources().getString(R.string.image_base_url);
        ((MyApplication) getApplicationContext()).setBaseUrl(getApplicationContext()
                .getResources().getString(R.string.base_url));
        ((MyApplication) getApplicationContext()).setImgBaseUrl(getApplicationContext()
                .getResources().getString(R.string.image_base_url));

    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is only active while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * The receiver stores fcm_token from a local broadcast with action registrationComplete;
     * RegistrationIntentService is started only when Play Services is available.
     */
    private void getGCMDeviceToken() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fcmToken = intent.getStringExtra("fcm_token");

            }
        };
        if (checkGooglePlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * A user-resolvable error shows the Play Services dialog; any other error finishes this
     * activity. Both cases return false, so no registration service is started.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the loginModel field, which holds the same object saveDataAndOpenRespectiveScreen
     * received. The employee ID is added for one package only, and this activity is finished
     * afterwards.
     */
    private void openEmailAndPasswordUpdateScreen(boolean isForPasswordchange) {
        Intent intent = new Intent(this, ChangeEmailAndPassword.class);
        intent.putExtra("token", loginModel.getToken());
        intent.putExtra("email", loginModel.getEmail());
        intent.putExtra("pk", loginModel.getPk());
        intent.putExtra("first_name", loginModel.getFirstName());
        intent.putExtra("last_name", loginModel.getLastName());
        intent.putExtra("defaultPassword", isForPasswordchange);
        if (getPackageName().equals("com.evvario.partnerapp")) {
            intent.putExtra("emp_id", loginModel.getEmployeeId());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Opens the privacy-policy page through an ACTION_VIEW intent.
     */
    public void openPolicyPage(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://app-provider.example/app/privacy-policy.html"));
        startActivity(intent);
    }

    /**
     * Takes a View so it can be bound as a layout click handler; unlike the Enter-key path, it
     * calls callLoginAPI without a connectivity check.
     */
    public void onLoginButtonClick(View v) {
        callLoginAPI();
    }
}
