/*
 * Shows one event's details and lets the user RSVP or cancel, check in, open the map, add photos
 * and browse them. onCreate applies the stored server URLs and asks for location permission. It
 * then either parses the event JSON passed in the intent through updateUi, or, when opened from a
 * push, fetches the event list and picks the matching event. updateUi fills the views, sets the
 * RSVP, password, QR, check-in and future-date flags, and requests the first photo page. Every
 * REST reply comes back to onSuccess or onFailure and is routed by its SERVICE_MODE. Check-in
 * depends on the location permission: the grant builds the GoogleApiClient, the lifecycle methods
 * connect it, and onConnected records the user's coordinates and canCheckin before eventCheckin
 * picks the QR, password or coordinate path.
 */
package checkin;

import HttpRequest.CheckInternetConnection;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvario.flab.R;

import dashboard.MainActivity;

import events.ActivityAddEventPhoto;
import events.ActivityEventGallery;
import events.AdapterEventImages;
import events.FragmentViewPhoto;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.EventCheckInModel;
import model.EventDetailModel;
import model.EventPhoto;
import model.EventPhotoResult;
import model.RSVPModel;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.GlobalVariables;
import retrofit.MyCallback;
import retrofit.RestCallback;
import retrofit.RestService;

import retrofit2.Call;
import retrofit2.Response;

import utilities.ImageUtility;
import utilities.StringUtility;

import utils.BaseActivity;
import utils.PermissionUtil;
import utils.SharedDatabase;

import ellanor.barcode.CaptureActivityAnyOrientation;

public class EventDetailViewActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>, RestCallback, PermissionUtil.PermissionGrantListener, AdapterEventImages.onEventImageClickListener {
   /**
    * Shared by every instance; updateUi uses it only to parse the start day, rebuilt as
    * day-month-year with dashes, and compare it with the current time. The English locale lets the
    * month abbreviation parse the same whatever the device language.
    */
   public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    /**
     * latitude and longitude hold the event's "lat" and "lng" text and are parsed to doubles only
     * when the map opens. nextApiurl and previousApiurl are the paging links from the latest photo
     * response. pointReward is the raw "point_reward" text shown in the check-in dialog.
     */
    public String eventJson, longitude, latitude, password, selectedImgBaseURL, nextApiurl, previousApiurl, pointReward;
    /**
     * Set only in onConnected from the last known location; eventCheckin treats a userLatitude
     * still at 0 as having no fix.
     */
    public Double userLatitude = 0.0, userLongitude = 0.0;
    public TextView eventTitleView, rsvpTextView, descriptionView, startTimeView, endTimeView, addressView,
            organiserView, eventTitleHeader, eventCheckinText, tvAllPhotos, tvAddPhoto, tvOrganiserName, tvOrganiserEmail;
    public CheckInternetConnection internetChecker;
    /**
     * Empty until updateUi reads "pk"; the photo loader and the gallery parse it as an integer.
     */
    public String eventPk = "";
    /**
     * Both stay null until the location permission is granted; the lifecycle methods check for
     * null before touching the client.
     */
    public GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;
    /**
     * canCheckin becomes true when a last location is known, when the GPS provider is on at
     * resume, or when the user accepts the poor-GPS dialog. isLoading and isLastPage gate the
     * scroll-driven photo paging.
     */
    public boolean hasPassword = false, hasRsvp = false, canCheckin = false, qrCodeRequired, isLoading, isLastPage, eventInFuture, hasCheckin;
    public ImageView pushpinImage, backgroundImage, backArrowImage;
    /**
     * Holds whichever dialog was shown last; each raise method replaces it, and the OK listeners
     * dismiss through this field, so they close the current dialog.
     */
    public AlertDialog dialog;
    /**
     * JSON text of the latest photo response with its results replaced by every page loaded so
     * far; null until the first page arrives.
     */
    public String rsvpDeadline = "", response;
    /**
     * Once the user says yes in the poor-GPS dialog, this stays true for the life of the activity,
     * and coordinate check-ins send fixed coordinates with a "force" parameter.
     */
    public boolean useTestLocation = false;
    /**
     * A capacity of 0 is treated as unlimited, because updateUi compares rsvpCount only when
     * capacity is non-zero.
     */
    public int capacity = 0, rsvpCount = 0;
    public TextView contactAddressView, contactInfoView, pointsRewardView;
    public LinearLayout llContactDetails;
    public JSONArray eventResults;
    public ConstraintLayout clEventImages;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Backing list shared with the adapter; it is cleared and refilled for a first page and
     * appended to for each later page.
     */
    public List<EventPhotoResult> eventImagesList = new ArrayList<>();
    public AdapterEventImages adapter;
    public EventPhoto eventPhotosResponse;
    public RecyclerView rvEventImages;
    public PermissionUtil permissionUtil;
    /**
     * The two permission codes go to PermissionUtil and come back in onPermissionGranted.
     * IS_IMAGE_ADDED tags the add-photo activity so onActivityResult can reload the photos.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 200;
    public static final int REQUEST_CAMERA_PERMISSION = 100;
    public static final int IS_IMAGE_ADDED = 999;
    public RelativeLayout rlPointsGained;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The server URLs are pushed into MyApplication before any request, because the push path
        // below calls callEventApi during this same method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        permissionUtil = new PermissionUtil(this);
        SharedDatabase prefs = SharedDatabase.getInstance(EventDetailViewActivity.this);
        String baseUrl = prefs.getPreferenceValue("SELECTED_SERVER", "");
        selectedImgBaseURL = prefs.getPreferenceValue("SELECTED_IMAGE_SERVER", "");

        // Only non-empty stored values override the application's URLs; otherwise it keeps
        // whatever it already holds.
        if (baseUrl != null && !baseUrl.equals("")) {
            ((MyApplication) getApplicationContext()).setBaseUrl(baseUrl);
        }
        if (selectedImgBaseURL != null && !selectedImgBaseURL.equals("")) {
            ((MyApplication) getApplicationContext()).setImgBaseUrl(selectedImgBaseURL);

        }
        // Asked on open so the location client can already exist by the time the user taps check
        // in.
        checkForLocationPermission();
        llContactDetails = findViewById(R.id.ll_contact_details);

        internetChecker = new CheckInternetConnection(getApplicationContext());

        /*Event passed in as JSON*/
        eventJson = getIntent().getStringExtra("event_json");
        backArrowImage = findViewById(R.id.back_arrow);
        rsvpTextView = findViewById(R.id.rsvptext);
        contactAddressView = findViewById(R.id.address);
        contactInfoView = findViewById(R.id.contactinfo);

        eventCheckinText = findViewById(R.id.event_checkin_text);
        backgroundImage = findViewById(R.id.background_image);
        pointsRewardView = findViewById(R.id.points_rewardz);

        backArrowImage.setOnClickListener(this);
        eventTitleHeader = findViewById(R.id.event_title_header);
        eventTitleView = findViewById(R.id.event_title);
        descriptionView = findViewById(R.id.event_description);
        startTimeView = findViewById(R.id.start_time_event);
        endTimeView = findViewById(R.id.end_time_event);
        addressView = findViewById(R.id.event_address);
        organiserView = findViewById(R.id.event_organaniser);
        pushpinImage = findViewById(R.id.event_pushpin_image);
        tvOrganiserEmail = findViewById(R.id.email_address);
        rsvpTextView.setOnClickListener(this);
        eventCheckinText.setOnClickListener(this);
        pushpinImage.setOnClickListener(this);
        tvOrganiserName = findViewById(R.id.organiser_name);
        tvAllPhotos = findViewById(R.id.tv_all_photos);
        rvEventImages = findViewById(R.id.rv_event_images);
        clEventImages = findViewById(R.id.cl_event_images);
        tvAddPhoto = findViewById(R.id.tv_add_photo);
        tvAddPhoto.setOnClickListener(this);
        rlPointsGained = findViewById(R.id.rl_point_gained);

        // A push intent carries an "eventId" extra rather than full JSON, so the event list is
        // fetched and matched in onSuccess; otherwise event_json is parsed straight away.
        if (getIntent().getBooleanExtra("isFromPush", false)) {
            callEventApi();
        } else {
            updateUi();
        }
        // Kept in a field because the scroll listener below reads its child counts and positions.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvEventImages.setLayoutManager(linearLayoutManager);
        // Overriding onDraw with an empty body keeps the spacing the divider decoration adds
        // around each item but paints no line.
        rvEventImages.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                /* Dividers are not drawn */
            }
        });

        // Loads the next photo page when the user scrolls to the right end of the strip.
        rvEventImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0) {
                    /*A positive dx means we are scrolling right*/
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && !isLastPage) {
                        // The page is fetched once the last visible index reaches the end. For
                        // example, 4 visible items starting at position 16 out of 20 give 4 + 16 =
                        // 20 >= 20, so the next page is loaded.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= eventImagesList.size()) {
                            if (StringUtility.isNotNullOrEmpty(nextApiurl)) {
                                // Set before the request so further onScrolled calls during the
                                // same fling do not start duplicate loads; both photo callbacks
                                // clear it.
                                isLoading = true;
                                loadEventPhotosPage(EventDetailViewActivity.this, nextApiurl);
                            } else {
                                // With no next link the strip is marked finished, so later scrolls
                                // skip the check entirely.
                                isLastPage = true;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Gives the serialized photo list to whoever asks; returns null before the first photo
     * response.
     */
    public String getJsonResponse() {
        return response;
    }

    /**
     * Static bridge the scroll listener uses to reach the private page loader on the given
     * instance.
     */
    public static void loadEventPhotosPage(EventDetailViewActivity eventDetailViewActivity, String nextApiUrl) {
        eventDetailViewActivity.callEventPhotosApi(nextApiUrl);
    }

    /**
     * Fetches the whole event list with the user's auth token; the EVENTS case in onSuccess picks
     * out the event this activity was opened for.
     */
    public void callEventApi() {
        String authToken = MyApplication.getInstance().getAuthToken();
        RestService.getInstance(this).getAllEvents(authToken, null, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.EVENTS));
    }

    /**
     * First page, requested by event primary key as an integer parameter; the reply is handled as
     * EVENT_PHOTOS.
     */
    private void callEventPhotosApi(int eventPk) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("event_pk", eventPk);
        RestService.getInstance(this).getEventPhotos(params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.EVENT_PHOTOS));
    }

    /**
     * Later pages are requested by the full "next" URL from the previous response and share the
     * same EVENT_PHOTOS handling.
     */
    private void callEventPhotosApi(String pageUrl) {
        RestService.getInstance(this).getEventPhotos(pageUrl, new MyCallback<EventPhoto>(this, this, true, GlobalVariables.SERVICE_MODE.EVENT_PHOTOS));
    }

    /**
     * Sends the given text as "password" together with the event key to the check-in endpoint,
     * with no coordinates. It is used for both a typed password and a scanned QR content. When
     * offline, only a toast is shown and nothing is sent.
     */
    public void callPasswordTrueApi(String pw) {
        HashMap<String, String> params = new HashMap<>();
        if (internetChecker.isConnectingToInternet()) {
            params.put("event", eventPk);
            params.put("password", pw);
            String authToken = MyApplication.getInstance().getAuthToken();
            RestService.getInstance(this).eventCheckIn(authToken, params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.EVENT_CHECKIN));
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(@NonNull Response response, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Each branch handles the reply of one request type; the mode was fixed when its
        // MyCallback was created.
        switch (serviceMode) {
            case RSVP_DELETE:
                rsvpTextView.setText(R.string.label_rsvp);
                hasRsvp = false;
                break;
            case EVENT_CHECKIN:
                EventCheckInModel checkInModel = (EventCheckInModel) response.body();
                // A non-empty "detail" means the server answered with a message instead of
                // checking the user in; an absent or empty detail is taken as success.
                if (checkInModel != null && checkInModel.getDetail() != null && !checkInModel.getDetail().equals("")) {
                    if (checkInModel.getDetail().contains("Checkin only allowed on")) {
                        raiseAlertDialog(EventDetailViewActivity.this, checkInModel.getDetail(), "", false);
                    } else if (checkInModel.getDetail().equals("Oops... You are not at the check-in location.")) {
                        raisePoorGpsAlertDialog(getApplicationContext());
                    } else {
                        raiseAlertDialog(EventDetailViewActivity.this, checkInModel.getDetail(), "", false);
                    }
                } else {
                    // Disabling the button stops a second check-in, and the dialog is the only one
                    // built with isForCheckin true, so it shows the reward points.
                    eventCheckinText.setEnabled(false);
                    eventCheckinText.setText(R.string.checked_in);
                    raiseAlertDialog(EventDetailViewActivity.this, getString(R.string.checked_in), pointReward, true);
                }
                break;
            case RSVP:
                RSVPModel rsvpModule = (RSVPModel) response.body();
                // The model is turned back into JSON to test for "detail". Gson leaves out null
                // fields by default, so the key is present only when the server sent one.
                String jsonResponse = new Gson().toJson(rsvpModule);
                try {
                    JSONObject jsonObj = new JSONObject(jsonResponse);
                    if (jsonObj.has("detail")) {
                        raiseAlertDialog(EventDetailViewActivity.this, jsonObj.optString("detail"), "", false);
                    } else {
                        rsvpTextView.setText(R.string.skip_event);
                        hasRsvp = true;
                        // isForCheckin is false here, so the points line in the dialog is hidden
                        // even though pointReward is passed.
                        raiseAlertDialog(EventDetailViewActivity.this, getString(R.string.event_rsvp), pointReward, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EVENTS:
                EventDetailModel eventDetail = (EventDetailModel) response.body();
                String jsonResp = new Gson().toJson(eventDetail);
                try {
                    JSONObject obj = new JSONObject(jsonResp);
                    eventResults = obj.getJSONArray("results");
                    // Compares each event's "pk" as text with the "eventId" extra; if several
                    // match, the last one wins. Any exception, such as missing extras, is only
                    // printed.
                    for (int i = 0; i < eventResults.length(); i++) {
                        JSONObject obj1 = eventResults.getJSONObject(i);
                        Bundle extras = getIntent().getExtras();
                        String value = extras.getString("eventId");

                        if (obj1.optString("pk").equals(value)) {
                            /* This is the new event Json to display*/
                            eventJson = obj1.toString();

                        }
                    }
                    // Only when nothing matched and no JSON was already present does the not-found
                    // dialog appear; otherwise the chosen event is displayed.
                    if (eventJson == null) {
                        raiseAlertDialogForPushDetection(getApplicationContext());
                    } else {
                        updateUi();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case EVENT_PHOTOS:
                // Cleared first so paging can resume; a null or empty next link marks the last
                // page. For example, a reply with next set and previous null is a first page that
                // still has more to load.
                isLoading = false;
                eventPhotosResponse = (EventPhoto) response.body();
                nextApiurl = eventPhotosResponse.getNext();
                previousApiurl = eventPhotosResponse.getPrevious();
                isLastPage = !StringUtility.isNotNullOrEmpty(nextApiurl);
                setEventImages(eventPhotosResponse);
                // The "see all" listener is attached only after a photo reply, so taps before then
                // do nothing.
                tvAllPhotos.setOnClickListener(this);
                // FragmentViewPhoto indexes this JSON by strip position, so it holds every page loaded.
                eventPhotosResponse.setResults(eventImagesList);
                // Serialized with the merged list so getJsonResponse reflects every page, not only
                // the latest one.
                Object object = eventPhotosResponse;
                Gson gson = new GsonBuilder().create();
                this.response = gson.toJson(object);
                break;
        }
    }

    private void setEventImages(EventPhoto eventPhotosResponse) {
        // An empty or missing results list hides the strip and leaves eventImagesList untouched.
        if (eventPhotosResponse.getResults() != null && eventPhotosResponse.getResults().size() > 0) {
            rvEventImages.setVisibility(View.VISIBLE);
            setAdapter(eventPhotosResponse);
        } else {
            rvEventImages.setVisibility(View.GONE);
        }
    }

    private void setAdapter(EventPhoto eventPhotosResponse) {
        // An empty previous link means this is the first page: the list is replaced and a new
        // adapter is attached. Otherwise the page is appended to the existing adapter's list and
        // the adapter is told to redraw.
        if (!StringUtility.isNotNullOrEmpty(previousApiurl)) {
            eventImagesList.clear();
            eventImagesList.addAll(eventPhotosResponse.getResults());
            adapter = new AdapterEventImages(EventDetailViewActivity.this, eventImagesList, false);
            adapter.notifyItemRangeInserted(adapter.getItemCount(), eventImagesList.size() - 1);
            rvEventImages.setAdapter(adapter);
        } else {
            eventImagesList.addAll(eventPhotosResponse.getResults());
            adapter.notifyDataSetChanged();
        }
        // Shows the server's total count rather than the number loaded; with a total of 37, the
        // label reads the "see all photos" text followed by "(37) ".
        tvAllPhotos.setText(String.format("%s (%d) ", getString(R.string.see_all_photos), eventPhotosResponse.getCount()));
    }

    @Override
    public void onFailure(Call call, Throwable t, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        // Only the photo and RSVP-delete branches change state; the others just show the error
        // message.
        switch (serviceMode) {
            case RSVP:
            case EVENT_CHECKIN:
                Toast.makeText(this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
            case EVENTS:
                Toast.makeText(this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;
            case EVENT_PHOTOS:
                // Clearing isLoading lets a later scroll retry the page; the whole strip is hidden
                // in the meantime.
                isLoading = false;
                rvEventImages.setVisibility(View.GONE);
                break;
            case RSVP_DELETE:
                // A failed cancel resets the button and flag the same way a successful one does,
                // besides showing the error.
                rsvpTextView.setText(R.string.label_rsvp);
                hasRsvp = false;
                Toast.makeText(this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
     * text into tappable links.
     */
    private void linkify(TextView textView) {
        Linkify.addLinks(textView, Linkify.ALL);
    }

    public void raiseAlertDialogForPushDetection(Context context) {
        // Not cancelable, so the user must choose. Cancel sends the user to the home screen and
        // ends the process; Dashboard opens MainActivity with an empty "selectedfragment" and
        // closes this screen.
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(EventDetailViewActivity.this);
        alertDialogbuilder.setTitle(R.string.event);
        alertDialogbuilder.setMessage(R.string.event_not_found);
        alertDialogbuilder.setCancelable(false);
        alertDialogbuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        });
        alertDialogbuilder.setPositiveButton(R.string.dashboard, (dialog, which) -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("selectedfragment", "");
            startActivity(intent);
            finish();
        });
        dialog = alertDialogbuilder.create();
        dialog.show();
    }

    /**
     * Builds a dialog from the alertdialog layout. Only when isForCheckin is true is the points
     * line filled, as the reward text followed by the points_awarded string, so "50" gives "50"
     * plus that string. Otherwise the points line is hidden.
     */
    public void raiseAlertDialog(@NonNull Context context, String message, String rewardPoints, boolean isForCheckin) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EventDetailViewActivity.this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.alertdialog, null);
        TextView messageTextView = dialogView.findViewById(R.id.message);

        messageTextView.setAllCaps(false);
        messageTextView.setText(message);
        TextView okTextView = dialogView.findViewById(R.id.ok);
        TextView pointsView = dialogView.findViewById(R.id.points);
        if (isForCheckin) {
            if (pointsView != null) {
                pointsView.setText(String.format("%s %s ", rewardPoints, getString(R.string.points_awarded)));
            }
        } else {
            pointsView.setVisibility(View.GONE);
        }

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same layout with larger 18sp text and no points line; used for the fully-booked and
     * past-deadline notices.
     */
    public void raiseCheckinAlertDialog(@NonNull Context context, String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EventDetailViewActivity.this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.alertdialog, null);
        TextView messageTextView = dialogView.findViewById(R.id.message);
        messageTextView.setText(message);
        messageTextView.setTextSize(18.0f);
        TextView pointsView = dialogView.findViewById(R.id.points);
        pointsView.setVisibility(View.GONE);
        TextView okTextView = dialogView.findViewById(R.id.ok);
        okTextView.setOnClickListener(view -> dialog.dismiss());
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void raisePoorGpsAlertDialog(Context context) {
        AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(EventDetailViewActivity.this);
        alertDialogbuilder.setTitle(R.string.title_location_alert);
        // The message is built from what the title and address views currently show, so it
        // reflects the event updateUi last displayed.
        alertDialogbuilder.setMessage(String.format("%s %s %s %s ", getString(R.string.title_location_alert_message_1), eventTitleView.getText().toString(), getString(R.string.and), addressView.getText().toString()));
        alertDialogbuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        // Yes switches to the fixed-coordinate path for good and reruns eventCheckin. A QR or
        // password event still goes through its scan or password step first.
        alertDialogbuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            useTestLocation = true;
            canCheckin = true;
            eventCheckin();
        });
        dialog = alertDialogbuilder.create();
        dialog.show();
    }

    /**
     * Asks for the event password and sends it through callPasswordTrueApi.
     */
    public void raisePasswordAlert() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogBuilder.setTitle(getString(R.string.title_alert_event_checkin));
        final View dialogView = inflater.inflate(R.layout.passworddialog, null);
        EditText eventPassword = dialogView.findViewById(R.id.eventpassword);
        eventPassword.setHint(getString(R.string.hint_enter_password));
        // The empty listener only makes the builder create the positive button; its real handler
        // is attached after show(), because getButton returns null before the dialog is shown.
        dialogBuilder.setPositiveButton(getString(R.string.submit), (dialogInterface, i) -> {
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.show();
        // Replacing the button's listener stops the default auto-dismiss, so blank or
        // whitespace-only input keeps the dialog open with an error on the field. Non-blank input
        // is stored in password, sent, and the dialog closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String pw = eventPassword.getText().toString();
            password = pw;
            boolean val = true;
            if (pw.trim().equals("")) {
                val = false;
                eventPassword.setError(getString(R.string.please_enter_password));
            } else {
                callPasswordTrueApi(pw);
            }
            if (val) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        // Connects only once the permission grant has created the client.
        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnecting while stopped stops the client from delivering callbacks to an activity
        // the user cannot see.
        if (googleApiClient != null && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connects here as well as in onStart, so a client built during the permission dialog gets
        // connected when the screen comes back.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        // With the GPS provider on, check-in is allowed even without a fix yet; eventCheckin then
        // sends whatever coordinates are stored.
        if (isGpsEnabled()) {
            canCheckin = true;
        }

    }

    @Override
    public void onPause() {
        // Location updates are removed only while connected, since the removal call needs a
        // connected client.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, (com.google.android.gms.location.LocationListener) this);
        }
        super.onPause();
    }

    @Override
    public void onClick(@NonNull View v) {
        // Routes taps from every view this activity registered itself on.
        switch (v.getId()) {
            case R.id.back_arrow:
                Bundle bundle = getIntent().getExtras();
                // Opened from a push, there may be nothing beneath this screen, so the back arrow
                // opens MainActivity instead of just finishing.
                if (bundle != null && getIntent().getExtras().getBoolean("isFromPush")) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.event_checkin_text:
                // A future start day blocks check-in before any permission or location work is
                // done.
                if (eventInFuture) {
                    Toast.makeText(getApplicationContext(), getString(R.string.cannot_checkin_event_future_date), Toast.LENGTH_LONG).show();
                } else {
                    if (ContextCompat.checkSelfPermission(EventDetailViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        eventCheckin();
                    } else {
                        checkForLocationPermission();
                    }
                }
                break;

            case R.id.event_pushpin_image:
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                // The pushpin is hidden in updateUi when "lat" or "lng" is null, so these strings
                // are expected to hold numbers here.
                intent.putExtra("latitude", Double.parseDouble(latitude));
                intent.putExtra("longitude", Double.parseDouble(longitude));
                intent.putExtra("area", addressView.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.rsvptext:
                // The RSVP state is read from the button's label: updateUi and comparedates set
                // the fully-booked and deadline texts, and only the plain states send a request.
                if (rsvpTextView.getText().toString().equals(getString(R.string.fully_booked))) {
                    raiseCheckinAlertDialog(getApplicationContext(), getString(R.string.event_is_fully_booked));
                } else if (rsvpTextView.getText().toString().equals(getString(R.string.passed_the_deadline))) {
                    raiseCheckinAlertDialog(getApplicationContext(), getString(R.string.deadline_passed));
                } else if (internetChecker.isConnectingToInternet()) {
                    String authToken = MyApplication.getInstance().getAuthToken();
                    // hasRsvp toggles the action, cancelling an existing RSVP or creating a new
                    // one; the reply updates both the label and the flag.
                    if (hasRsvp) {
                        RestService.getInstance(this).deleteRSVP(authToken, eventPk, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.RSVP_DELETE));
                    } else {
                        RestService.getInstance(this).doRSVP(authToken, eventPk, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.RSVP));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_add_photo:
                Intent imagePickIntent = new Intent(EventDetailViewActivity.this, ActivityAddEventPhoto.class);
                imagePickIntent.putExtra("pk", eventPk);
                // The add-photo screen is started for a result so onActivityResult can reload the
                // photos when it returns.
                startActivityForResult(imagePickIntent, IS_IMAGE_ADDED);
                break;

            case R.id.tv_all_photos:
                openEventGallery();
                break;
        }
    }

    private void openEventGallery() {
        Intent intent = new Intent(EventDetailViewActivity.this, ActivityEventGallery.class);
        // The gallery gets the key as an int; eventPk must be numeric by the time the photos link
        // is tappable.
        intent.putExtra("pk",Integer.parseInt(eventPk));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result first goes through the ZXing parser, which returns null for request codes
        // that are not its own scan, so other results fall through to the else branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String result = scanResult.getContents();
            // Null contents means the scan was cancelled; an alert is shown instead of a check-in.
            if (result == null) {
                String paymentCancelled = getString(R.string.scan_cancelled);
                MyApplication.getInstance().showAlerter(EventDetailViewActivity.this, android.R.color.holo_blue_dark, getResources().getString(R.string.label_message), paymentCancelled);
            } else {
                // The scanned QR text is sent as the event password.
                callPasswordTrueApi(result);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        // Returning from the add-photo screen with RESULT_CANCELED reloads the first photo page;
        // its reply has no previous link, so the strip is rebuilt from scratch.
        if (requestCode == IS_IMAGE_ADDED && resultCode == RESULT_CANCELED) {
            if(StringUtility.isNotNullOrEmpty(eventPk)){
                callEventPhotosApi(Integer.parseInt(eventPk));
            }
        }
    }

    /**
     * Scans QR codes only, using a capture screen that allows any orientation; the content comes
     * back through onActivityResult.
     */
    private void scanQRCode() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        scanIntegrator.setPrompt(getResources().getString(R.string.message_scan_barcode));
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.initiateScan();
    }

    @Override
    public void startActivityForResult(@Nullable Intent intent, int requestCode) {
        // A null intent is replaced by an empty Intent before it reaches the framework.
        if (intent == null) {
            intent = new Intent();
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills the screen from eventJson. getInt and getBoolean throw on missing keys, and one catch
     * covers everything, so a failure skips every later step. Values set further down, such as
     * eventPk, the check-in flags and the photo request, then keep their old values.
     */
    public void updateUi() {
        String eventPic;
        try {
            JSONObject jsonObj = new JSONObject(eventJson);
            capacity = jsonObj.getInt("capacity");
            rsvpCount = jsonObj.getInt("rsvp_count");
            latitude = jsonObj.optString( "lat");
            longitude = jsonObj.optString("lng");
            // isNull is true both for a missing key and for a JSON null, so either one hides the
            // map pin.
            if (jsonObj.isNull("lat") || jsonObj.isNull("lng")) {
                pushpinImage.setVisibility(View.GONE);
            }
            // For example, a capacity of 50 with 50 RSVPs shows "fully booked"; a capacity of 0
            // never does.
            if (capacity != 0) {
                if (rsvpCount >= capacity) {
                    rsvpTextView.setText(R.string.fully_booked);
                }
            }
            eventTitleView.setText(jsonObj.optString("title"));
            eventTitleView.setSelected(true);
            rsvpDeadline = jsonObj.optString("rsvp_deadline");
            // optString returns an empty string for a missing key, so the deadline check runs only
            // when a deadline was sent.
            if (rsvpDeadline != null && !rsvpDeadline.equals("")) {
                comparedates();
            }
            String desc = jsonObj.optString("description");
            descriptionView.setText(desc);
            linkify(descriptionView);
            descriptionView.setLinkTextColor(Color.BLUE);
            String startTimeEvent = jsonObj.optString("start");
            // "start" is expected as day, month abbreviation, year, time and AM/PM separated by
            // spaces. The first three tokens are joined with dashes to match dateFormat; fewer
            // than three tokens throw and stop the whole update.
            String[] splitStartDate = startTimeEvent.split(" ");
            String dateString = splitStartDate[0] + "-" + splitStartDate[1] + "-" + splitStartDate[2];
            try {
                // The parsed day is at midnight, so an event starting today is earlier than now
                // and is not treated as future; only later days set eventInFuture.
                if (dateFormat.parse(dateString).compareTo(new Date()) > 0) {
                    /* You cannot checkin for future event*/
                    eventInFuture = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObj.isNull("point_reward")) {
                pointsRewardView.setText(R.string.label_n_a);
            } else {
                pointsRewardView.setText(String.format("%s %s ", jsonObj.optString("point_reward"), getString(R.string.points)));
            }
            String endTimeEvent = jsonObj.optString("end");
            // Start and end are parsed with the 12-hour English pattern and shown as
            // year/month/day with the time. The output format uses the default locale for its
            // AM/PM marker.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
            Date fromDate = format.parse(startTimeEvent);
            Date endDate = format.parse(endTimeEvent);

            DateFormat date = new SimpleDateFormat("yyyy/MM/dd hh:mm a");

            String fromdate = date.format(fromDate);
            String toDate = date.format(endDate);

            startTimeView.setText(fromdate);
            endTimeView.setText(toDate);
            addressView.setText(String.format("%s %s", jsonObj.optString("address1"), jsonObj.optString("address2")));
            String organiserNam = jsonObj.optString("point_of_contact_name");
            organiserView.setText(organiserNam);
            tvOrganiserEmail.setText(String.format("%s: %s", getResources().getString(R.string.email), jsonObj.optString("point_of_contact_address")));
            contactAddressView.setText(jsonObj.optString("point_of_contact_address"));
            String contactNum = jsonObj.optString("point_of_contact_phone");
            contactInfoView.setText(contactNum);
            eventTitleHeader.setText(jsonObj.optString("title"));
            eventPk = jsonObj.optString("pk");
            password = jsonObj.optString("password");
            hasRsvp = jsonObj.getBoolean("has_rsvp");
            hasPassword = jsonObj.getBoolean("has_password");
            qrCodeRequired = jsonObj.getBoolean("qr_code");
            hasCheckin = jsonObj.getBoolean("has_checkin");

            tvOrganiserName.setText(jsonObj.optString("point_of_contact_name"));
            // Both branches set enabled explicitly, so a re-run of updateUi after a push fetch
            // reflects the server's current check-in state.
            if (hasCheckin) {
                eventCheckinText.setEnabled(false);
                eventCheckinText.setText(R.string.checked_in);
            } else {
                eventCheckinText.setEnabled(true);
            }
            pointReward = jsonObj.optString("point_reward");
            if (hasRsvp) {
                rsvpTextView.setText(R.string.skip_event);
            }
            // The image URL is the configured image base followed by "img_detail_url"; the default
            // picture covers both loading and failure.
            eventPic = MyApplication.getInstance().getImgBaseUrl() + jsonObj.optString("img_detail_url");
            // Glide is used only when ImageUtility accepts this activity as a context for it.
            if (ImageUtility.isValidContextForGlide(this)) {
                if (StringUtility.isNotNullOrEmpty(eventPic)) {
                    Glide.with(EventDetailViewActivity.this).load(eventPic).apply(new RequestOptions().placeholder(R.drawable.rewarddetail_defaultimage).error(R.drawable.rewarddetail_defaultimage)).into(backgroundImage);
                }
            }
            // Photos are requested last, after eventPk has been read from this JSON.
            if (StringUtility.isNotNullOrEmpty(eventPk)) {
                callEventPhotosApi(Integer.parseInt(eventPk));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = e.getLocalizedMessage();
        }
    }

    /**
     * Checks only the GPS provider; network-based location does not count.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Marks the RSVP button as past the deadline when the deadline day is before today.
     */
    public void comparedates() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            // Formatting and reparsing today drops the time, so both sides are compared at
            // midnight. A deadline of today is therefore not "passed"; only earlier days are. A
            // deadline that fails to parse leaves the label unchanged.
            Date currentDate = format.parse(format.format(new Date()));
            Date validationEndDate = format.parse(rsvpDeadline);
            if (validationEndDate.compareTo(currentDate) < 0) {
                rsvpTextView.setText(R.string.passed_the_deadline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void eventCheckin() {
        // When allowed, the order is QR scan, then password dialog, then a direct request with
        // coordinates; only the last path sends location.
        if (canCheckin) {
            String authToken;
            HashMap<String, String> params = new HashMap<>();
            if (internetChecker.isConnectingToInternet()) {
                if (qrCodeRequired) {
                    checkForCameraPermission();
                } else if (hasPassword) {
                    raisePasswordAlert();
                } else {
                    // The forced path sends fixed coordinates and "force"; the normal path sends
                    // the stored fix as text, such as "0.0" when none arrived.
                    if (useTestLocation) {
                        params.put("event", eventPk);
                        params.put("force", "successful");
                        params.put("lat", "1.301509");
                        params.put("lng", "103.838394");
                    } else {
                        params.put("event", eventPk);
                        params.put("lat", String.valueOf(userLatitude));
                        params.put("lng", String.valueOf(userLongitude));
                    }
                    authToken = MyApplication.getInstance().getAuthToken();
                    RestService.getInstance(this).eventCheckIn(authToken, params, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.EVENT_CHECKIN));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        } else {
                /*If the initial call to check location connection failed */
            if (isGpsEnabled()) {
                    /*If no location was obtained, raise the poor GPS alert dialog*/
                if (userLatitude == 0) {
                    raisePoorGpsAlertDialog(getApplicationContext());
                }
            } else {
                /* Else request the location settings*/
                requestSettings();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without the fine-location permission, connecting does nothing further.
        if (ContextCompat.checkSelfPermission(EventDetailViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known location may be null even with GPS on, for example when no fix has
            // been taken yet, which leaves check-in blocked.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                userLatitude = location.getLatitude();
                userLongitude = location.getLongitude();
                canCheckin = true;
            } else {
                canCheckin = false;
            }
            // Settings are checked whether or not a fix was found; success there starts a fresh
            // location request.
            requestSettings();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Updates requested in onResult arrive here and are not stored; coordinates come only from
     * getLastLocation in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        // SUCCESS starts one high-accuracy update; RESOLUTION_REQUIRED shows the system dialog
        // under request code 9897; any other status is ignored.
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                if (ActivityCompat.checkSelfPermission(EventDetailViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The outcome of this dialog arrives in onActivityResult, which has no branch
                    // for this code.
                    status.startResolutionForResult(EventDetailViewActivity.this, 9897);
                } catch (IntentSender.SendIntentException e) {

                }
                break;
        }
    }

    /**
     * Asks Play services whether device settings satisfy locationRequest; the answer arrives in
     * onResult.
     */
    private void requestSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> lsr = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        lsr.setResultCallback(this);
    }

    /**
     * Both fine and coarse location are requested together, with the location_permission text as
     * the explanation.
     */
    private void checkForLocationPermission() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtil.checkPermission(permissions, getString(R.string.location_permission), REQUEST_LOCATION_PERMISSION);
    }

    private void checkForCameraPermission() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // A grant of this request leads straight to the QR scanner in onPermissionGranted.
        permissionUtil.checkPermission(permissions, getString(R.string.qr_code_scan_permission), REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to permissionUtil, which was created with this activity in
        // onCreate.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // One high-accuracy update, no sooner than 1000 ms apart, expiring after 120000
                // ms, which is two minutes.
                locationRequest = new LocationRequest();
                locationRequest.setFastestInterval(1000);
                locationRequest.setNumUpdates(1);
                locationRequest.setExpirationDuration(120000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                synchronized (EventDetailViewActivity.this) {
                    // The client is only built here; it connects at the next onStart or onResume,
                    // and onConnected then reads the location.
                    googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                scanQRCode();
                break;
        }
    }

    /**
     * A refusal leaves the client null; the next check-in tap simply asks again.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onNeverAskAgain(int requestCode) {
        // Permission denied with checking "Do not ask again"
    }

    @Override
    public void onPartialPermissionGranted(int requestCode, ArrayList<String> granted) {
        // Some permission are granted
    }

    /**
     * Called by the photo adapter with the tapped index; opens the full-screen viewer at that
     * position.
     */
    @Override
    public void passPosition(int position) {
        openViewPhotoScreen(position);
    }

    private void openViewPhotoScreen(int position) {
        // The viewer gets the strip position and the event key; it is added over R.id.container on
        // the back stack, so Back removes it and returns to the details.
        FragmentViewPhoto fragmentViewPhoto = FragmentViewPhoto.newInstance(position, eventPk, true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, fragmentViewPhoto);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Required by the adapter's listener interface; this screen takes no action when it is called.
     */
    @Override
    public void deleteEvent(int position) {

    }
}
