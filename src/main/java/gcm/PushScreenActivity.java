/*
 * Shows the message of a tapped push notification, with an optional image, and sets its one button
 * to open an event, a reward, an external page or the dashboard. onCreate reads the intent extras,
 * copies the saved server URLs into the application, removes the tray notification and picks a
 * button mode. For event pushes, the event list is fetched in the background, and onSuccess stores
 * the matching event in eventJson and sets iseventFound. onClick routes by iseventFound first,
 * then isRewardFound, then urlReadMore. onResume marks the notification as read on the server
 * unless it was opened from the notification list.
 */
package gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import application.MyApplication;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evvario.flab.R;

import dashboard.MainActivity;

import fragment.LocalEventDetailViewActivity;
import fragment.LocalNavigationDrawerFragment;
import fragment.LocalRewardDetailActivity;

import model.EventDetailModel;
import model.NotifyModel;

import notifications.NotificationFragment;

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

public class PushScreenActivity extends BaseActivity implements View.OnClickListener, RestCallback {

    public TextView pushDetailTextView;
    public Button buttonDashboard;
    public ImageView headerImage;
    public ImageView imageViewNotification;
    /**
     * True only when the "isEventPush" extra equals "true", ignoring case; a missing extra leaves
     * it false.
     */
    public boolean isEventPush;
    public LocalNavigationDrawerFragment.LocalNavigationDrawerCallbacks navigationCallback;
    /**
     * Holds the "results" array from the most recent events response, scanned for the pushed
     * event's pk.
     */
    public JSONArray jsonArray;
    /**
     * The matching event serialized as a JSON string; it is passed on unchanged as the
     * "event_json" extra when the event detail screen opens.
     */
    public String eventJson = "";
    public boolean iseventFound = false;
    public String pushMessage = "";
    public String imageUrl = "";
    public String urlReadMore;
    /**
     * Zero, the default when the "pk" extra is absent, means there is no server notification to
     * mark as read.
     */
    public int notificationPk = 0;
    /**
     * Parsed from the "eventId" extra for reward pushes; only a positive value switches the screen
     * into reward mode.
     */
    public int rewardPk;
    public boolean isRewardFound = false;
    public boolean isFromNotificationList = false;


    @Override
    public void onClick(@NonNull View v) {
        // The order matters: a found event wins over a reward, and a reward wins over a read-more
        // URL; the dashboard is the fallback when none applies.
        switch (v.getId()) {

            case R.id.btn_dashboard:
                if (iseventFound) {
                    Intent eventIntent = new Intent(getApplicationContext(), LocalEventDetailViewActivity.class);
                    eventIntent.putExtra("event_json", eventJson);
                    eventIntent.putExtra("isFromPush",true);
                    startActivity(eventIntent);
                    finish();

                } else if (isRewardFound) {
                    Intent rewardIntent = new Intent(PushScreenActivity.this, LocalRewardDetailActivity.class);
                    rewardIntent.putExtra("isFromPush", true);
                    rewardIntent.putExtra("pk", rewardPk);
                    startActivity(rewardIntent);
                    finish();
                } else {
                    // A non-empty "url" extra turns the button into "read more" and opens the page
                    // instead of the dashboard.
                    if (urlReadMore != null && !urlReadMore.equals("")) {
                        openPolicyPage(v);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // Clearing the task makes the dashboard the new root, so Back from it
                        // cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_screen);

        // Restores the server chosen earlier, so API calls and image loads below use it; an empty
        // preference keeps the application's current URL.
        String baseURL = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_SERVER","");
        String imgBaseURL = SharedDatabase.getInstance(this).getPreferenceValue("SELECTED_IMAGE_SERVER","");

        if(!baseURL.equals("")) {
            MyApplication myApplication = (MyApplication) getApplicationContext();
            myApplication.setBaseUrl(baseURL);
        }

        if(!imgBaseURL.equals("")) {
            MyApplication myApplication = (MyApplication) getApplicationContext();
            myApplication.setImgBaseUrl(imgBaseURL);
        }


        pushDetailTextView = findViewById(R.id.pushdetail);
        headerImage = findViewById(R.id.iv_notification_type);
        imageViewNotification=findViewById(R.id.iv_notification);
        buttonDashboard = findViewById(R.id.btn_dashboard);
        buttonDashboard.setOnClickListener(this);

        notificationPk = getIntent().getIntExtra("pk", 0);
        // The list has already marked the notification it opens; its flag covers this one screen.
        isFromNotificationList = NotificationFragment.isFromNotificationFragment;
        // Reset at once so that a later push opened straight from the tray is not taken as coming
        // from the list.
        NotificationFragment.isFromNotificationFragment = false;

        pushMessage = getIntent().getStringExtra("msg");
        pushDetailTextView.setText(pushMessage);

        imageUrl = getIntent().getStringExtra("imageurl");
        urlReadMore = getIntent().getStringExtra("url");

        if (imageUrl != null && !imageUrl.equals("")) {
            // The "imageurl" extra is a path, so it is prefixed with the application's image base
            // URL before Glide loads it.
            String imageUrl = ((MyApplication) getApplicationContext()).getImgBaseUrl() + this.imageUrl;
            Glide.with(getApplicationContext()).load(imageUrl).into(imageViewNotification);
        } else {
            imageViewNotification.setBackgroundResource(R.drawable.notificatioin_default);
        }
        String isEvent = getIntent().getStringExtra("isEventPush");
        if (isEvent!=null){
            isEventPush = isEvent.equalsIgnoreCase("true");
        }

        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses the tray notification posted under id 100 now that its content is on screen.
        nMgr.cancel(100);

        // Three modes: a missing or "plain" value shows a plain message, "true" starts the event
        // lookup, and any other value is treated as a reward whose id comes from "eventId".
        if (isEvent==null || isEvent.equalsIgnoreCase("plain")){

            if (urlReadMore != null && !urlReadMore.equals("")) {
                buttonDashboard.setText(R.string.read_more);
            } else {
                buttonDashboard.setText(R.string.label_go_to_dashboard);
            }
            headerImage.setBackgroundResource(R.drawable.checkin_push);
        } else if (isEventPush){
                // The button keeps its layout text until the events response arrives in onSuccess.
                callEventApi();
        }else{
            buttonDashboard.setText(R.string.label_go_to_dashbard);
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                String rewardID = bundle.getString("eventId");
                // A blank id or "0" keeps the dashboard label, and rewardPk stays unused.
                if (rewardID != null && !rewardID.trim().equalsIgnoreCase("")) {
                    rewardPk = Integer.parseInt(rewardID);
                    if (rewardPk > 0) {
                        isRewardFound = true;
                        buttonDashboard.setText(R.string.label_go_to_reward);
                    }
                }
            }
        }
    }

    //mark notification as read
    private void callMarkNotificationRead(int pk) {
        String authToken = MyApplication.getInstance().getAuthToken();
        // The request is sent only when a stored "token" preference is non-empty, although the
        // token sent is the one held by the application.
        if (!SharedDatabase.getInstance(this).getPreferenceValue("token", "").trim().equals("")) {
            RestService.getInstance(this).markNotificationRead(authToken,pk,new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.MARK_NOTIFICARION_AS_READ));
        }
    }

    public void callEventApi() {
        String token = MyApplication.getInstance().getAuthToken();
        // The EVENTS tag makes MyCallback hand the response to onSuccess below, where the pushed
        // event is looked up.
        RestService.getInstance(this).getAllEvents(token,null, new MyCallback<>(this, this, true, GlobalVariables.SERVICE_MODE.EVENTS));
    }

    @Override
    public void onSuccess(@NonNull Response responseObj, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case EVENTS:
                 headerImage.setBackgroundResource(R.drawable.announcements_events);
                EventDetailModel eventDetailModel= (EventDetailModel) responseObj.body();
                // The typed body is turned back into JSON so its "results" array can be walked as
                // plain JSONObjects.
                Gson gson = new Gson();
                String json = gson.toJson(eventDetailModel);
                try {
                    JSONObject resultJsonObject = new JSONObject(json);
                    jsonArray = resultJsonObject.getJSONArray("results");
                    int length = jsonArray.length();

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        String id = getIntent().getExtras().getString("eventId");

                        // Ids are compared as strings: an event with pk 42 gives optString "42",
                        // which matches an "eventId" extra of "42"; the first match ends the loop.
                        if (jsonobject.optString("pk").equals(id)) {
                            eventJson = jsonobject.toString();
                            iseventFound = true;
                            break;
                        } else if(id != null && id.equals("0")) {
                        }
                    }

                    // The label shows whether a matching event was found; if none matched, the
                    // button goes to the dashboard.
                    if (iseventFound){
                        buttonDashboard.setText(R.string.label_go_to_event);
                    } else {
                        buttonDashboard.setText(R.string.label_go_to_dashbard);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case MARK_NOTIFICARION_AS_READ:
                NotifyModel.ReadNotification notificationRead = (NotifyModel.ReadNotification) responseObj.body();

        }
    }

    @Override
    public void onFailure(Call call, @NonNull Throwable throwable, @NonNull GlobalVariables.SERVICE_MODE serviceMode) {
        switch (serviceMode) {
            case MARK_NOTIFICARION_AS_READ:
            // Only a failed read-mark shows its error; a failed event fetch leaves the screen as
            // it is.
            Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marking needs a real notification pk and a connection; notifications opened from the
        // list are skipped because the list marks them itself.
        if (!isFromNotificationList && MyApplication.isInternetConnected() && notificationPk != 0) {
            callMarkNotificationRead(notificationPk);
        }
    }


    public void openPolicyPage(View v) {
        buttonDashboard.setMovementMethod(LinkMovementMethod.getInstance());
        // Opens urlReadMore in whatever app handles ACTION_VIEW, then closes this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlReadMore));
        startActivity(intent);
        finish();
    }
}
