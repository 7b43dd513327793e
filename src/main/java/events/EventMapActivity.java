/*
 * Collects the second half of an event form (location, RSVP date, capacity, password and
 * recurrence) and sends the whole event to the server as a multipart request, either creating it
 * or editing an existing one. Title, description, dates, times and image come in through the
 * launching intent; location comes from picking a Places autocomplete suggestion, which puts a
 * single marker on the map. While the user works, onPause saves a draft to the "Events_Detail"
 * preferences, and in add mode that draft is restored once the map is ready. Device location,
 * requested once per resume, centres the map and sets the bias area for autocomplete. The map must
 * be ready before any stored location is shown, because placing a marker moves the map's camera.
 */
package events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import application.MyApplication;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.evvario.flab.R;

import dashboard.MainActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import model.CategoryModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.GeneralHelpers;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

/**
 * this class is used for set the event details and map
 */
public class EventMapActivity extends BaseActivity implements OnMapReadyCallback,AddDetailsFragment.CloseDetails , RestCallback, DatePickerDialog.onCompleteListener, PermissionUtil.PermissionGrantListener {
    /**
     * Request code passed to PermissionUtil for the fine and coarse location request; results come
     * back through the PermissionGrantListener callbacks.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 100;
    // tag of rsvp
    public static final String KEY_RSVP_DATE = "rsvp_date";
    /**
     * The KEY_ constants name the draft entries in the "Events_Detail" preferences; KEY_LATITUDE,
     * KEY_LONGITUDE, KEY_RSVP_DATE, KEY_MAX_CAPACITY and the two address keys also name intent
     * extras read in edit mode.
     */
    public static final String KEY_MAX_CAPACITY = "max_capacity";
    public static final String KEY_PASSWORD = "passWord";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LOCATION_ADDRESS1 = "address_one";
    public static final String KEY_LOCATION_ADDRESS2 = "address_two";
    public static final String KEY_SELECTED = "fromOtherDetails";
    public final static String API_KEY = "YOUR_PLACES_API_KEY";
    public static boolean isMapTouched;
    public final static String KEY_FREQUENCY = "frequency";
    public final static String KEY_DATE = "selectedDate";
    public final static String KEY_RECURRENCE = "recurrence";
    public AutoCompleteTextView mAutocompleteTextView;
    @Nullable
    public PlaceArrayAdapter mPlaceArrayAdapter;
    @Nullable
    public MapFragment mapFrag;
    @Nullable
    public GoogleMap map = null;
    public ImageView back;
    public ImageView ivOtherDetails;
    /**
     * Coordinates of the chosen event location, sent as "lat"/"lng" and saved in the draft; 0.0
     * means nothing has been chosen.
     */
    public double eventLatitude = 0.0, eventLongitude = 0.0;
    /**
     * Latest device position from the fused location client; it centres the map and sets the
     * autocomplete bias when no event location has been picked.
     */
    public double latitude;
    public double longitude;
    public TextView tvRsvpDate;
    public EditText edMaxCapacity;
    public EditText edPassword;
    public ConstraintLayout otherDetailLayout;
    public TextView tvCreateEvent;
    @Nullable
    // attribute to store event live end time
    public String eventEndTime;
    @Nullable
    // attribute to store event all day end date
    public String eventEndDate;
    @Nullable
    // attribute to store event live start time
    public String eventStartTime;
    // attribute to store event all day start date
    @Nullable
    public String eventStartDate;
    @Nullable
    public String eventDescription;
    @Nullable
    public String eventTitle;
    @Nullable
    public String eventRsvpDate = "";
    @Nullable
    public String eventMaxCapacity = "";
    @Nullable
    public String eventPointReward = "";
    @Nullable
    public String eventPassword = "";
    public int categoryID;
    @Nullable
    public String eventAddress2 = "";
    @Nullable
    public String eventAddress1 = "";
    @Nullable
    public String imageCoordinates = "";
    @Nullable
    public String detailCoordinates = "";
    @Nullable
    public File file;
    public AddDetailsFragment detailsFragment;
    /**
     * Server id of the chosen frequency (0 none, 1 weekly, 2 monthly), which is also its index in
     * the spinner list.
     */
    public int frequncyID = 0;
    /**
     * Number of repetitions; it must be between 1 and 24 when a frequency is set.
     */
    public int recurrence = 0;
    public boolean isWeightlossChallengeAvailable;
    public boolean isStepChallengeAvailable;
    @NonNull
    public List<CategoryModel> listCategoryModel = new ArrayList<CategoryModel>();
    public CheckBox cbRecurrence;
    public Spinner spinnerFrequency;
    /**
     * Server id of the event being edited; used only by the edit request.
     */
    public int pk;
    /**
     * True when the draft held a saved location; it stops device-location updates from moving the
     * camera away from that marker.
     */
    public boolean isLocationSelected = false;
    @Nullable
    public Marker marker = null;
    public MarkerOptions options;
    public List<FrequencyModel> frequencyModelList;
    public RectangularBounds locationBounds;
    public PlacesClient placesClient;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallbackImpl locationCallback;
    public LocationRequest locationRequest;
    /**
     * Set in edit mode when the extras carry a longitude, so the stored event location can be
     * marked again after the camera follows the device.
     */
    public boolean canMarkLocation = false;
    public LinearLayout linearCheckbox;
    public EditText edRecurrence;
    public LinearLayout linearRecurrence;
    public LinearLayout linearFreqLable;
    public SharedPreferences eventSharedPreferences;
    public PermissionUtil permissionUtil;

    /**
     * called when activity start
     * @param savedInstanceState saved instance state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event_screen_2);

        // PermissionUtil must exist before checkForPermissions runs a few lines below.
        permissionUtil = new PermissionUtil(this);

        isWeightlossChallengeAvailable = SharedDatabase.getInstance(this).getPreferenceValue("isWeightLoss_challange_available", false);
        isStepChallengeAvailable = SharedDatabase.getInstance(this).getPreferenceValue("isStep_challange_available", false);

        // A server chosen earlier and stored in preferences replaces the application's base URLs
        // before any request is built; an empty value keeps the default.
        String selectedBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER", "");
        String selectedImgBaseUrl = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER", "");
        if (selectedBaseUrl != null && !selectedBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(selectedBaseUrl);
        }
        if (selectedImgBaseUrl != null && !selectedImgBaseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(selectedImgBaseUrl);
        }

        eventSharedPreferences = getSharedPreferences("Events_Detail",
                MODE_PRIVATE);
        // One high-accuracy fix is enough: a single update, at most one per second, and the
        // request lapses after 2 * 60 * 1000 = 120000 ms.
        locationRequest = new LocationRequest();
        locationRequest.setFastestInterval(1000);
        locationRequest.setNumUpdates(1);
        locationRequest.setExpirationDuration(2 * 60 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        checkForPermissions();

        back = findViewById(R.id.back);
        ivOtherDetails = findViewById(R.id.iv_add_other_details);
        otherDetailLayout = findViewById(R.id.linear_other_details);
        tvRsvpDate = findViewById(R.id.tv_rsvp_date);
        edMaxCapacity = findViewById(R.id.ed_max_capacity);
        edPassword = findViewById(R.id.ed_password);
        tvCreateEvent = findViewById(R.id.next_screen);
        cbRecurrence = findViewById(R.id.checkbox_reoccurence);
        linearRecurrence = findViewById(R.id.ll_recurrence);
        linearFreqLable = findViewById(R.id.ll_freq_lable);
        edRecurrence = findViewById(R.id.ed_recurrence);
        spinnerFrequency = findViewById(R.id.spinner_frequency);
        linearCheckbox = findViewById(R.id.ll_checkbox);
        TextView eventHeaderTitle = findViewById(R.id.event_type_header_title);

        // The categories are needed by the details fragment, so without a connection the screen
        // closes at once instead of running with an empty category list.
        if (MyApplication.isInternetConnected()) {
            callEventsCategoryAPI();
        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
            finish();
        }

        if (AddEventsActivity.isEditEvent) {
            tvCreateEvent.setText(R.string.save_event);
            eventHeaderTitle.setText(R.string.title_edit_event);
        } else {
            tvCreateEvent.setText(R.string.create_event);
           eventHeaderTitle.setText(R.string.title_create_event);
        }
        createFrequencyData();
        tvCreateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read from the views at click time, so they replace anything set
                // earlier by getData from the details fragment.
                eventRsvpDate = tvRsvpDate.getText().toString();
                eventMaxCapacity = edMaxCapacity.getText().toString();
                eventPassword = edPassword.getText().toString();
                String recurrenceCount = edRecurrence.getText().toString();
                // A blank recurrence field leaves the previous recurrence value unchanged.
                if (!recurrenceCount.trim().equals("")) {
                    try {
                        recurrence = Integer.parseInt(recurrenceCount);
                    } catch (NumberFormatException e) {
                        // An overflowing count is treated like any count above 24.
                        recurrence = Integer.MAX_VALUE;
                    }
                }
                // Checks run in order and only the first failure is reported. With weekly
                // frequency and recurrence 30, the address and password checks pass and the "less
                // than 24" toast is shown.
                if (eventAddress1.trim().equals("")) {
                    Toast.makeText(EventMapActivity.this, R.string.enter_event_location, Toast.LENGTH_SHORT).show();
                } else if (eventPassword.contains(" ")||eventPassword.startsWith(" "))
                {
                    edPassword.setError(getString(R.string.error_space_not_allowed));
                }else if(eventPassword.trim().equals(""))
                {
                    edPassword.setError(getString(R.string.error_event_password));
                }else if (frequncyID > 0 && recurrence < 1){
                    Toast.makeText(getApplicationContext(), R.string.recurrence_number_more_than_0, Toast.LENGTH_SHORT).show();
                } else if (frequncyID > 0 && recurrence > 24){
                    Toast.makeText(getApplicationContext(), R.string.recurrence_number_less_than_24, Toast.LENGTH_SHORT).show();
                } else {
                    // An address line longer than 199 characters is cut to its first 190; for
                    // example, 250 characters become 190.
                    if (eventAddress2.length() > 199) {
                        eventAddress2 = eventAddress2.substring(0, 190);
                    }
                    if (MyApplication.isInternetConnected()) {
                        // The draft is cleared before the request is sent, so a fresh add screen
                        // does not restore this event's values.
                        clearEventSharedPreference(EventMapActivity.this);
                        if (AddEventsActivity.isEditEvent) {
                            startEditEvent(EventMapActivity.this);
                        } else {
                            callCreateEventsAPI();
                        }
                    } else {
                        Toast.makeText(EventMapActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // onMapReady is called back later; getEventInfo runs only from there.
        mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);
        mAutocompleteTextView = findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after three characters have been typed.
        mAutocompleteTextView.setThreshold(3);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        ivOtherDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The inline fields and the submit button are hidden while the details fragment
                // covers the screen; closeOtherDetailsFragment shows them again.
                otherDetailLayout.setVisibility(View.GONE);
                tvCreateEvent.setVisibility(View.GONE);
                // The fragment receives the category list as it stands now; if the category
                // response has not arrived yet, that list is still the empty initial one.
                detailsFragment = AddDetailsFragment.newInstance(listCategoryModel);
                // In edit mode the current reward and category are passed so the fragment can show
                // them as preset.
                if(AddEventsActivity.isEditEvent) {
                    Bundle bundle = new Bundle();
                    bundle.putString("point_reward", eventPointReward);
                    bundle.putInt("categoryID",categoryID);
                    detailsFragment.setArguments(bundle);
                }
                // The "Detail" tag check stops a second tap from stacking another copy of the
                // fragment.
                if (getSupportFragmentManager().findFragmentByTag("Detail") == null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                    transaction.add(R.id.frame, detailsFragment, "Detail").commit();

                }
            }
        });

        // mAutocompleteClickListener is a field initializer, so it is already set when onCreate
        // runs.
        mAutocompleteTextView.setOnItemClickListener(mAutocompleteClickListener);

        tvRsvpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date comes back through onComplete, which writes it into tvRsvpDate.
                DatePickerDialog fragment = DatePickerDialog.newInstance(0);
                fragment.show(getSupportFragmentManager(), "Calendar");
            }
        });

        cbRecurrence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Checking shows the recurrence rows; unchecking hides them and resets frequency,
                // recurrence and spinner to "none" so nothing recurring is sent.
                if(b){
                    linearRecurrence.setVisibility(View.VISIBLE);
                    linearFreqLable.setVisibility(View.VISIBLE);
                    edRecurrence.setVisibility(View.VISIBLE);
                    edRecurrence.setEnabled(true);
                }else{
                    linearRecurrence.setVisibility(View.GONE);
                    linearFreqLable.setVisibility(View.GONE);
                    frequncyID = 0;
                    recurrence = 0;
                    spinnerFrequency.setSelection(0);
                    edRecurrence.setText(String.valueOf(recurrence));
                }
            }
        });

        spinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes frequencyModelList, whose order matches the ids
                // built in createFrequencyData.
                frequncyID = frequencyModelList.get(position).getId();
                // With no frequency the count is forced to "0" and the field is locked, which
                // keeps the 1..24 check in the submit handler from firing.
                if(frequncyID == 0){
                    edRecurrence.setText("0");
                    edRecurrence.setEnabled(false);
                }else{
                    edRecurrence.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageView ivAddressclear = findViewById(R.id.iv_clear_address);
        ivAddressclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the address empties eventAddress1 and removes the marker, so submitting
                // then fails the location check; eventLatitude and eventLongitude keep their last
                // values.
                if (mAutocompleteTextView.getText().toString().length() > 0) {
                    mAutocompleteTextView.setText("");
                    eventAddress1 ="";
                    if (marker != null)
                        marker.remove();
                }
            }
        });


    }

    /**
     * Builds the three spinner choices in id order 0, 1, 2 so that a list position equals its
     * frequency id; loadEventSharedPreference relies on this when it calls setSelection with a
     * saved id.
     */
    private void createFrequencyData() {
        frequencyModelList = new ArrayList<FrequencyModel>();
        FrequencyModel  mDummy = new FrequencyModel(getString(R.string.none),0);
        frequencyModelList.add(mDummy);
        mDummy = new FrequencyModel(getString(R.string.weekly),1);
        frequencyModelList.add(mDummy);
        mDummy = new FrequencyModel(getString(R.string.monthly),2);
        frequencyModelList.add(mDummy);
        FrequencyAdapter mAdapter = new FrequencyAdapter(EventMapActivity.this, R.layout.row_category , frequencyModelList);
        spinnerFrequency.setAdapter(mAdapter);
    }

    /**
     * Shows one event location: it moves the camera there, zooms to 15, replaces any earlier
     * marker and records the address lines and coordinates later used by prepareRequestBody and
     * onPause. map must already be set.
     */
    private void addMarker(@NonNull  LatLng latLng, String eventAddress1, String eventAddress2) {

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(15);
        map.moveCamera(cameraUpdate);
        map.animateCamera(cameraZoom);
        // The my-location layer is turned on only with fine location permission; without it the
        // permission request starts again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            map.setMyLocationEnabled(true);
        } else {
            checkForPermissions();
        }
        if (marker != null) {
            marker.remove();
        }
        options = new MarkerOptions();
        options.position(latLng);
        options.title(eventAddress1);
        options.snippet(eventAddress2);
        marker = map.addMarker(options);

        this.eventAddress1 = eventAddress1;
        this.eventAddress2 = eventAddress2;
        eventLatitude = latLng.latitude;
        eventLongitude = latLng.longitude;

    }

    //Set old event's detail
    private void getEventInfo() {
        // Reads the event fields passed from the previous screen. The RSVP date starts out as the
        // start date and is replaced below in edit mode or by the draft in add mode.
        Bundle bundle = getIntent().getExtras();
        eventTitle = bundle.getString("eventTitle");
        eventDescription = bundle.getString("eventDescription");
        eventStartDate = bundle.getString("startDate");
        eventEndDate = bundle.getString("endDate");
        eventStartTime = bundle.getString("startTime");
        eventEndTime = bundle.getString("endTime");
        file = (File) getIntent().getExtras().get("filePath");
        imageCoordinates = bundle.getString("coordinates_thumbnail");
        detailCoordinates = bundle.getString("coordinates_detail");
        tvRsvpDate.setText(eventStartDate);

        //If it is edit event
        if (AddEventsActivity.isEditEvent) {

            // Edit mode reads the stored event values; the recurrence checkbox row is hidden, so
            // frequency and recurrence come only from the extras.
            String latitude = bundle.getString(KEY_LATITUDE);
            String longitude = bundle.getString(KEY_LONGITUDE);
            eventAddress1 = bundle.getString(KEY_LOCATION_ADDRESS1);
            eventAddress2 = bundle.getString(KEY_LOCATION_ADDRESS2);
            eventRsvpDate = bundle.getString(KEY_RSVP_DATE);
            eventMaxCapacity = bundle.getString(KEY_MAX_CAPACITY);
            eventPointReward = bundle.getString("point_reward");
            eventPassword = bundle.getString("password");
            pk = bundle.getInt("eventID");
            categoryID = bundle.getInt("categoryID");
            frequncyID = bundle.getInt("frequencyID");
            recurrence = bundle.getInt("recurrency_count");
            spinnerFrequency.setSelection(frequncyID);
            edRecurrence.setText(String.valueOf(recurrence));
            linearCheckbox.setVisibility(View.GONE);

            // Only the first 11 characters of the stored RSVP value go to
            // AddEventsActivity.changeDateFormat before being shown.
            if (!eventRsvpDate.trim().equals("")) {
                eventRsvpDate = eventRsvpDate.substring(0, 11);
                eventRsvpDate = AddEventsActivity.changeDateFormat(eventRsvpDate);
                tvRsvpDate.setText(eventRsvpDate);
            }
            // A blank coordinate becomes 0.0. Only the longitude decides canMarkLocation, and with
            // it whether a marker is drawn here and again in changeMap.
            if (latitude.trim().equals("")) {
                eventLatitude = 0.0;
            } else {
                eventLatitude = Double.parseDouble(latitude);
            }
            if (longitude.trim().equals("")) {
                canMarkLocation = false;
                eventLongitude = 0.0;
            } else {
                canMarkLocation = true;
                eventLongitude = Double.parseDouble(longitude);

            }
            if(canMarkLocation) {
                mAutocompleteTextView.setText(eventAddress1);
                addMarker(new LatLng(eventLatitude, eventLongitude), eventAddress1, eventAddress2);
            }
            edMaxCapacity.setText(eventMaxCapacity);
            if (eventPassword != null)
                edPassword.setText(eventPassword);
        } else {

            //Event is in add mode, restore shared preference value
            loadEventSharedPreference();
        }
    }

    //fill all attributes from shared preferences
    private void loadEventSharedPreference() {
        // Restores the draft that onPause saved. The RSVP date falls back to the event start date
        // when no draft exists.
        edPassword.setText(eventSharedPreferences.getString(KEY_PASSWORD, ""));
        edMaxCapacity.setText(eventSharedPreferences.getString(KEY_MAX_CAPACITY, ""));
        tvRsvpDate.setText(eventSharedPreferences.getString(KEY_RSVP_DATE, eventStartDate));
        // Coordinates were saved as raw long bits, so the default 0 bits turns back into 0.0,
        // meaning no saved location.
        double savedLatitude = Double.longBitsToDouble(eventSharedPreferences.getLong(KEY_LATITUDE,0));
        double savedLongitude = Double.longBitsToDouble(eventSharedPreferences.getLong(KEY_LONGITUDE,0));
        int frequencyId = eventSharedPreferences.getInt(KEY_FREQUENCY,0);
        String reccurenceCount = eventSharedPreferences.getString(KEY_RECURRENCE,"0");
        // A saved frequency id is also the spinner position, so setSelection(frequencyId) picks
        // the matching entry. Checking the box first makes the recurrence rows visible.
        if(frequencyId > 0){
            cbRecurrence.setChecked(true);
            spinnerFrequency.setSelection(frequencyId);
            edRecurrence.setText(reccurenceCount);
        }else{
            cbRecurrence.setChecked(false);
        }
        // A location is restored only when both coordinates are non-zero; isLocationSelected then
        // keeps device-location updates from moving the camera away.
        if (savedLatitude != 0.0 && savedLongitude != 0.0) {
            isLocationSelected = true;
            String addressLine1 = eventSharedPreferences.getString(KEY_LOCATION_ADDRESS1, "");
            String addressLine2 = eventSharedPreferences.getString(KEY_LOCATION_ADDRESS2, "");
            mAutocompleteTextView.setText(addressLine1);
            addMarker(new LatLng(savedLatitude, savedLongitude), addressLine1, addressLine2);

        } else {
            isLocationSelected = false;
        }
    }

    //method to clear shared preferences
    public static void clearEventSharedPreference(@NonNull Context context) {
        // Static so other screens can drop the draft without an instance; it empties the same
        // "Events_Detail" file that onPause writes.
        SharedPreferences.Editor editor = context.getSharedPreferences("Events_Detail",
                MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    //create request body for api
    @NonNull
    private HashMap<String, RequestBody> prepareRequestBody() {

        // Builds every text part of the create and edit requests, each as a "text/plain" body
        // keyed by the server field name.
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();
        String pointOfContact = SharedDatabase.getInstance(this).getPreferenceValue("email", "");
        String pointOfContactName = SharedDatabase.getInstance(this).getPreferenceValue("first_name", "");
        // Start and end are each built from a date plus a time and sent in UTC.
        String startTime = getUTC(eventStartDate, eventStartTime);
        String endTime = getUTC(eventEndDate, eventEndTime);


        // A category id of -9999 or 0 is sent as an empty value.
        params.put("category", (categoryID == -9999 ||categoryID == 0) ? RequestBody.create(MediaType.parse("text/plain"), "") : RequestBody.create(MediaType.parse("text/plain"), categoryID + ""));
        params.put("start", RequestBody.create(MediaType.parse("text/plain"),startTime));
        params.put("end", RequestBody.create(MediaType.parse("text/plain"), endTime));
        params.put("title", RequestBody.create(MediaType.parse("text/plain"), eventTitle));
        params.put("description", RequestBody.create(MediaType.parse("text/plain"), eventDescription));
        params.put("address1", RequestBody.create(MediaType.parse("text/plain"), eventAddress1));
        params.put("address2", RequestBody.create(MediaType.parse("text/plain"), eventAddress2));
        params.put("point_of_contact", RequestBody.create(MediaType.parse("text/plain"), pointOfContact));
        // Coordinates are rounded to six decimal places; a coordinate of exactly 0.0 is sent as an
        // empty string (see round).
        params.put("lat", RequestBody.create(MediaType.parse("text/plain"), round(eventLatitude, 6)));
        params.put("lng", RequestBody.create(MediaType.parse("text/plain"), round(eventLongitude, 6)));
        // A blank reward defaults to "5" and a blank capacity to "0"; the field itself is
        // overwritten, so the default stays for later requests.
        if (eventPointReward.trim().equals("")) {
            eventPointReward = "5";
        }
        params.put("point_reward", RequestBody.create(MediaType.parse("text/plain"), eventPointReward));
        params.put("password", RequestBody.create(MediaType.parse("text/plain"), eventPassword));

        if (eventMaxCapacity.trim().equals("")) {
            eventMaxCapacity = "0";
        }
        params.put("capacity", RequestBody.create(MediaType.parse("text/plain"), eventMaxCapacity));
        params.put("rsvp_deadline", RequestBody.create(MediaType.parse("text/plain"), eventRsvpDate));
        params.put("point_of_contact_name", RequestBody.create(MediaType.parse("text/plain"), pointOfContactName));
        params.put("point_of_contact_address", RequestBody.create(MediaType.parse("text/plain"), pointOfContact));
        params.put("point_of_contact_phone", RequestBody.create(MediaType.parse("text/plain"), ""));
        params.put("frequency", RequestBody.create(MediaType.parse("text/plain"), frequncyID+""));
        params.put("recurrence", RequestBody.create(MediaType.parse("text/plain"), recurrence+""));
        // Image crop coordinates from the previous screen; an empty value is sent as an empty
        // part.
        params.put("img_thumbnail", imageCoordinates.equals("") ? RequestBody.create(MediaType.parse("text/plain"), "") : RequestBody.create(MediaType.parse("text/plain"), imageCoordinates));
        params.put("img_detail", detailCoordinates.equals("") ? RequestBody.create(MediaType.parse("text/plain"), "") : RequestBody.create(MediaType.parse("text/plain"), detailCoordinates));

        return params;
    }

    //converts local date and time to a UTC date string
    private String getUTC(@NonNull String eventDateStr, @NonNull String eventTimeStr) {
        // The combined string must match the parse pattern below: date, a space, then a 12-hour
        // time with an AM/PM marker.
        String eventDateTimeStr = GeneralHelpers.concatThreeStringsPlain(eventDateStr, " ", eventTimeStr);
        // Parsing uses the device's default time zone. For example, "02:30 PM" on a device at
        // UTC+2 is read as 14:30 local time and formatted below as 12:30 followed by a literal Z.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
        TimeZone utc = TimeZone.getTimeZone("GMT");
        Date date = null;
        try {
            date = f.parse(eventDateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
        sdf.setTimeZone(utc);
        String dateAsString = sdf.format(date);
        return dateAsString;
    }

    //call api
    public void callCreateEventsAPI() {
        // The image is always sent as an "img" part; with no file it is an empty part with an
        // empty filename.
        HashMap<String, RequestBody> params = prepareRequestBody();
        RequestBody requestBody;
        MultipartBody.Part eventImage;
        if (file != null) {
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            eventImage = MultipartBody.Part.createFormData("img", file.getName(), requestBody);
        } else {
            eventImage = MultipartBody.Part.createFormData("img", "", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        }
        String token = MyApplication.getInstance().getAuthToken();
        // The reply reaches onSuccess or onFailure with SERVICE_MODE.CREATE_EVENT.
        RestService.getInstance(this).createEvent(token, eventImage, params, new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.CREATE_EVENT));

    }

    //call api
    public void callEventsCategoryAPI() {

        String token = MyApplication.getInstance().getAuthToken();
        // The category list arrives in onSuccess under EVENT_CATEGORY and replaces
        // listCategoryModel.
        RestService.getInstance(this).getEventsCategory(token, new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.EVENT_CATEGORY));
    }

    //call api
    public static void startEditEvent(EventMapActivity activity) {
        // Static entry point that forwards to the private edit call on the given activity.
        activity.callEditEventAPI();
    }

    //call api
    private void callEditEventAPI() {
        // With no new image the plain edit endpoint is used; otherwise the file goes as an "img"
        // part through editEventWithImage. Both target the event id pk.
        String token = MyApplication.getInstance().getAuthToken();
        HashMap<String, RequestBody> params = prepareRequestBody();
        if (file == null) {
            RestService.getInstance(this).editEvent(token, new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.EDIT_EVENT
            ), pk, params);
        } else {

            RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("img", file.getName(), filePart);
            RestService.getInstance(this).editEventWithImage(token, new MyCallback(this, this, true, GlobalVariables.SERVICE_MODE.EDIT_EVENT
            ), pk, params, fileToUpload);
        }
    }

    //callback methods
    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Dispatches on the request that finished: both event writes show a toast and leave for
        // the dashboard, and the category reply only stores the list.
        switch (serviceMode) {
            case EDIT_EVENT: {
                Toast.makeText(getApplicationContext(), R.string.event_updated, Toast.LENGTH_SHORT).show();
                gotoDashBoard();

            }
            break;
            case CREATE_EVENT: {
                Toast.makeText(getApplicationContext(), R.string.event_created, Toast.LENGTH_SHORT).show();
                gotoDashBoard();
            }
            break;

            case EVENT_CATEGORY: {
                // The body is cast unchecked to a list of CategoryModel, the type the category
                // call is expected to return.
                listCategoryModel = (List<CategoryModel>) response.body();
            }
            break;


        }

    }

    /**
     * After a successful write with an attached image, every file in the RewardzImage directory on
     * external storage is deleted, the file reference is dropped, and MainActivity replaces this
     * screen.
     */
    private void gotoDashBoard() {
        if(file!=null) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/RewardzImage");
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();

                }
            }
            file = null;
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(Call call, @NonNull Throwable t, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Create, edit and category failures show the throwable's localized message as a toast.
        switch (serviceMode) {
            case CREATE_EVENT: {

                String message = t.getLocalizedMessage();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
            break;
            case EDIT_EVENT: {
                String message = t.getLocalizedMessage();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
            break;
            case EVENT_CATEGORY: {

                String message = t.getLocalizedMessage();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            break;
        }

    }


    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // getEventInfo runs here and not in onCreate because both restore paths call addMarker,
        // which uses map.
        map = googleMap;

        getEventInfo();

        // With no restored location the camera goes to the last known device position, which is
        // still 0,0 if no fix has come in yet.
        if (!isLocationSelected) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

            map.moveCamera(center);
            map.animateCamera(zoom);
            map.getUiSettings().setMyLocationButtonEnabled(false);



        }
    }

    //Get data from other details fragment

    @Override
    public void getRewardPointAndCategoryId(String rewardPoint, int categoryID) {
        // Called by the details fragment; it stores the reward and category that
        // prepareRequestBody sends.
        eventPointReward = rewardPoint;
        this.categoryID = categoryID;
    }

    @Override
    public void getData(String rsvp_date, String max_capacity, String rewardPoint, String passWord) {
        // These values are kept only until the submit button is tapped; that handler reads RSVP
        // date, capacity and password again from the views.
        eventRsvpDate = rsvp_date;
        eventMaxCapacity = max_capacity;
        eventPointReward = rewardPoint;
        eventPassword = passWord;
        Toast.makeText(this, R.string.message_saving_details, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * move map to the given location
     * @param location Users  current location
     */
    private void changeMap(@NonNull Location location) {

        // Location callbacks can arrive before onMapReady, so a null map only produces a toast.
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            LatLng latLong;

            latLong = new LatLng(location.getLatitude(), location.getLongitude());

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLong).zoom(15).build();

            // Showing the current location in Google Map
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                checkForPermissions();
            }

            // Zoom in the Google Map
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // In edit mode the stored event marker is redrawn after the camera has moved to the
            // device, so the camera ends on the event location.
            if (AddEventsActivity.isEditEvent && canMarkLocation) {
                addMarker(new LatLng(eventLatitude, eventLongitude), eventAddress1, eventAddress2);
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.error_map_not_created, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void checkForPermissions() {

        // Asks for both fine and coarse location through PermissionUtil; the outcome comes back
        // through the PermissionGrantListener methods below.
        final ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtil
                .checkPermission(permissions,getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onComplete(String calendarDate) {
        // Receives the date picked in DatePickerDialog for the RSVP deadline.
        tvRsvpDate.setText(calendarDate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionUtil, which calls onPermissionGranted,
        // onPermissionDenied or onNeverAskAgain.
        permissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // Even on a grant, fine location is checked again because the request also covers coarse;
        // with only coarse granted the request is repeated.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        } else {
            checkForPermissions();
        }

    }


    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Without location permission the screen closes.
        finish();
    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        // After "never ask again" the only way forward is the app settings screen, opened from the
        // rationale dialog.
        PermissionUtil.showRationaleMessage(this,getString(R.string.location_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtil.openAppSettingScreen(EventMapActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new client and callback are created on each resume, and onPause removes them. The last
        // known location seeds latitude and longitude before a fresh fix arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationCallback = new LocationCallbackImpl(this);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {

                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }

                        }
                    });

            requestSettings();

        } else {
            checkForPermissions();
        }

    }

    private void requestSettings() {
        // Checks whether device settings meet locationRequest; if so, updates are requested,
        // otherwise a resolvable failure opens the system dialog under request code 9897.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Permission is checked again because the settings result comes back
                // asynchronously and the permission may have changed.
                if (ContextCompat.checkSelfPermission(EventMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                }
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(EventMapActivity.this, 9897);
                    } catch (IntentSender.SendIntentException ex) {
                    }

                }
            }
        });
    }

    @Override
    public void onPause() {
        // Location updates are stopped first; then the current field values and the chosen
        // location are saved as the draft read by loadEventSharedPreference.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        SharedPreferences.Editor editor = eventSharedPreferences.edit();
        editor.putString(KEY_PASSWORD, edPassword.getText().toString());
        editor.putString(KEY_MAX_CAPACITY, edMaxCapacity.getText().toString());
        editor.putString(KEY_RSVP_DATE, tvRsvpDate.getText().toString());
        editor.putString(KEY_LOCATION_ADDRESS1, eventAddress1);
        editor.putString(KEY_LOCATION_ADDRESS2, eventAddress2);
        // SharedPreferences has no double type, so coordinates are stored as their raw long bits.
        editor.putLong(KEY_LATITUDE, Double.doubleToRawLongBits(eventLatitude));
        editor.putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(eventLongitude));
        editor.putInt(KEY_FREQUENCY,frequncyID);
        // The recurrence count is saved as the field's text, while the frequency is saved as its
        // id.
        editor.putString(KEY_RECURRENCE,edRecurrence.getText().toString());

        editor.apply();
        super.onPause();
    }

    @Override
    public void closeOtherDetailsFragment() {
        // Called through AddDetailsFragment.CloseDetails; it removes the fragment with a
        // slide-down animation and shows the inline fields and submit button again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down);
        transaction.remove(detailsFragment).commit();
        otherDetailLayout.setVisibility(View.VISIBLE);
        tvCreateEvent.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the device-location fix. It updates latitude and longitude, moves the map unless a
     * saved location was restored, sets up Places autocomplete biased to that point, then
     * unregisters itself so the work runs once per registration.
     */
    public class LocationCallbackImpl extends LocationCallback {
        public Activity activity;

        public LocationCallbackImpl(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {

            if (locationResult.getLocations() != null) {

                // Each reported location overwrites the previous one, so the last in the batch
                // wins.
                for (Location location : locationResult.getLocations()) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    if (!isLocationSelected)
                        moveMapTo(EventMapActivity.this,location);
                }


                // Both corners are the same point, so the bias area is the device position itself.
                EventMapActivity.this.locationBounds = RectangularBounds.newInstance(new LatLng(latitude, longitude),
                        new LatLng(latitude, longitude));

                // Places is initialised and a new client and adapter are created on every fix; the
                // autocomplete field has no adapter until the first fix arrives.
                Places.initialize(activity, API_KEY);
                EventMapActivity.this.placesClient = Places.createClient(activity);
                EventMapActivity.this.mPlaceArrayAdapter = new PlaceArrayAdapter(activity, R.layout.auto_complete_place_text_item, R.id.text_container, placesClient, locationBounds);
                mAutocompleteTextView.setAdapter(mPlaceArrayAdapter);

                if (fusedLocationClient != null) {
                    fusedLocationClient.removeLocationUpdates(this);
                }
            }
        }
    }

    /**
     * helper method for {@link EventMapActivity#changeMap(Location)}
     * @param activity reference of activity
     * @param location users current location
     */
    public static void moveMapTo(EventMapActivity activity,Location location) {
        // Static forwarder to the private changeMap, used from the inner location callback.
        activity.changeMap(location);
    }

    @NonNull
    public static String round(double value, int places) {
        // Formats a coordinate for the request. Exactly 0.0 returns "" before the places check,
        // meaning no location; a negative places value throws. For example, 12.3456789 with 6
        // places rounds half-up to 12.345679 and returns "12.345679".
        if (value == 0.0) return "";
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue() + "";
    }
    /**
     * A spinner entry: a display name and the frequency id sent to the server.
     */
    public class FrequencyModel {
        public String name;
        public int id;

        public FrequencyModel(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
    @NonNull
    public AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The selected suggestion's place id is fetched with name, address and coordinates
            // only, the three fields addMarker needs.
            FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(mPlaceArrayAdapter.getItem(i).placeId), Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)).build();
            placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                Place place = response.getPlace();
                // The place name becomes address line one and its address becomes line two.
                placeMarker(EventMapActivity.this, place.getLatLng(), place.getName() + "", place.getAddress() + "");
            }).addOnFailureListener((exception) -> {
                // Only ApiException failures are reported, as a message plus the status code.
                if (exception instanceof ApiException) {
                    final ApiException apiException = (ApiException) exception;
                    int errCode = apiException.getStatusCode();
                    String msg = String.format("%s %s ", getString(R.string.message_error_event_place), errCode);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    /**
     * Static forwarder to the private addMarker, used from the place-fetch listener.
     */
    public static void placeMarker(EventMapActivity activity,LatLng latLng, String name, String address) {

        activity.addMarker(latLng,name,address);
    }

    /**
     * Spinner adapter for the frequency choices. It reuses the row_category layout and its
     * tv_category_name text view, keeping a holder in each row's tag so recycled rows skip
     * findViewById.
     */
    public class FrequencyAdapter extends BaseAdapter {

        public List<FrequencyModel> listFrequencyModel;
        public Context context;
        public int resource;


        public FrequencyAdapter(Context context, int resource, List<FrequencyModel> listFrequencyModel) {
            this.context = context;
            this.listFrequencyModel = listFrequencyModel;
            this.resource = resource;
        }

        @Override
        public int getCount() {
            return listFrequencyModel.size();
        }

        @Override
        public Object getItem(int i) {
            return listFrequencyModel.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are not used; the selection handler reads the id from the model at the
            // position instead.
            return 0;
        }

        @Nullable
        @Override
        public View getView(int i, @Nullable View convertView, ViewGroup parent) {
            FrequencyHolder holder = null;
            // A new row is inflated only when there is no view to recycle; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, parent, false);
                holder = new FrequencyHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FrequencyHolder) convertView.getTag();
            }

            FrequencyModel frequencyModel = listFrequencyModel.get(i);
            holder.categoryNameView.setText(frequencyModel.getName());

            return convertView;
        }


        public class FrequencyHolder {


            public TextView categoryNameView;

            public FrequencyHolder(@NonNull View convertView) {

                categoryNameView = convertView.findViewById(R.id.tv_category_name);

            }
        }


    }

}
