/*
 * Runs the events and facilities features against the shared test backend. Static helpers log in
 * and create events over plain HTTP, storing the same preferences the login screen would. The
 * tests then open MainActivity, reach the events pager or the facilities list through the drawer,
 * and act on rows, dialogs and started activities as a user would. After each action the server
 * state is checked again over HTTP. Map calls go to a dynamic proxy that records markers. Main
 * screens opened through openEvents are collected in opened and destroyed after every test.
 */
package checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.flab.R;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dashboard.MainActivity;
import fragment.LocalEventDetailViewActivity;
import model.EventDetailModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** Events list, event detail, map and facilities, run from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /**
     * Sends one request to the backend base URL plus path, with an optional token header and an
     * optional JSON body. It returns the parsed reply whatever the status. When the body is
     * absent, no output stream is opened and the request goes out as a plain method call.
     */
    public static JsonElement http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Token " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or above reads the error stream, so a refused request still returns its
        // JSON instead of throwing. If that stream is null or the reply is empty, the result is an
        // empty JsonObject; for example, an empty 204 reply becomes {}.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }
    }

    /** Stores what LoginActivity stores after a real POST api-token-auth/. */
    public static String logIn(String email, String password) throws Exception {
        AppTestSupport.pointAppAtBackend();
        // The credentials are spliced as they are into the JSON text, so they must be plain text
        // without quotes or backslashes.
        JsonObject login = http("POST", "api-token-auth/", null,
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getAsJsonObject();
        SharedDatabase db = SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Each value is read from the login reply. If the reply lacks any of these keys, get
        // returns null and the chained call throws, which fails the test early.
        String token = login.get("token").getAsString();
        db.setPreferenceValue("token", token);
        db.setPreferenceValue("first_name", login.get("first_name").getAsString());
        db.setPreferenceValue("last_name", login.get("last_name").getAsString());
        db.setPreferenceValue("email", login.get("email").getAsString());
        db.setPreferenceValue("pk_value_of_user", login.get("pk").getAsInt());
        db.setPreferenceValue("allow_user_event_creation", login.get("allow_user_event_creation").getAsBoolean());
        db.setPreferenceValue("facility_checkin_enabled", login.get("facility_checkin_enabled").getAsBoolean());
        db.setPreferenceValue("selected_tracker", "googlefit");
        // Location and camera permissions are granted up front, so the check-in, map and QR paths
        // never stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        return token;
    }

    /** A new event of the given user, tomorrow, straight on the server. */
    public static int newEvent(String token, String title, int category) throws Exception {
        // The day is one day after the local date, in ISO form from LocalDate.toString. The event
        // runs 10:00 to 11:00 on that day.
        String day = LocalDate.now().plusDays(1).toString();
        return http("POST", "events/", token, "{\"title\":\"" + title + "\",\"description\":\"Test event\",\"category\":"
                + category + ",\"start\":\"" + day + "T10:00\",\"end\":\"" + day + "T11:00\",\"address1\":\"Somewhere\",\"lat\":\"1.3\",\"lng\":\"103.8\"}")
                .getAsJsonObject().get("pk").getAsInt();
    }

    public static JsonArray events(String token) throws Exception {
        return http("GET", "events/", token, null).getAsJsonObject().getAsJsonArray("results");
    }

    /**
     * Scans the event list for the given pk. It returns null when the event is absent, and the
     * delete test relies on that to confirm the server removed it.
     */
    public static JsonObject serverEvent(String token, int pk) throws Exception {
        for (JsonElement e : events(token)) {
            if (e.getAsJsonObject().get("pk").getAsInt() == pk) return e.getAsJsonObject();
        }
        return null;
    }

    /** The map host (Play services cannot draw maps here): records markers, ignores the rest. */
    public static final List<MarkerOptions> markers = new ArrayList<>();

    /**
     * A single handler backs both the map delegate and the camera factory delegate. Each addMarker
     * call records its MarkerOptions argument. Any call that returns an interface gets another
     * proxy on this same handler, so chained calls keep working.
     */
    public static GoogleMap mapHost() {
        InvocationHandler h = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) {
                if (m.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
                Class<?> t = m.getReturnType();
                if (t.isInterface()) return Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, this);
                // Primitive returns get the type's zero value, read from a one-element array. For
                // example, a float return yields 0.0f and a boolean return yields false. Void and
                // object returns get null.
                return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
            }
        };
        // The camera factory gets its proxy before GoogleMap is built, so both objects share the
        // handler and the marker list.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(EventsJobsTest.class.getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, h));
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(EventsJobsTest.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, h));
    }

    /** A row of a list as the RecyclerView would bind it. */
    @SuppressWarnings("unchecked")
    public static <VH extends RecyclerView.ViewHolder> VH row(RecyclerView rv, int position) {
        // Creates and binds a holder straight through the adapter, the way the RecyclerView would,
        // with no layout pass. The position must be a valid index.
        RecyclerView.Adapter<VH> a = (RecyclerView.Adapter<VH>) rv.getAdapter();
        VH holder = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Returns an empty list while the RecyclerView or its adapter is missing, so polling waits can
     * call this early. It assumes the adapter is an EventCustomListAdapter.
     */
    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv != null && rv.getAdapter() != null) {
            for (EventDetailModel.Result r : ((EventCustomListAdapter) rv.getAdapter()).eventDetailModelList) out.add(r.getTitle());
        }
        return out;
    }

    static int indexOf(RecyclerView rv, String title) {
        // Returns -1 when the title is not listed.
        return titles(rv).indexOf(title);
    }

    static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /** Main screens are closed after each test, or their list would still hear the deletion broadcast. */
    @After
    public void closeMainScreens() {
        // Each controller is taken through pause, stop and destroy in lifecycle order. The list is
        // then cleared, so the next test starts with none open.
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    ActivityController<MainActivity> controller;
    public MainActivity main;

    public FragmentCheckin events() {
        // This is null until a drawer selection has put the events fragment in the container.
        return (FragmentCheckin) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A tab of the events screen as the pager shows it (the pager keeps its fragments across reloads). */
    <T> T tab(Class<T> type) {
        // The first child fragment of the requested type wins. The result is null while the pager
        // has not yet attached that tab.
        for (Fragment f : events().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Waits for a new events answer and the rebuilt "this month" tab. */
    FragmentCheckInMonthCurrent thisMonth(String before) {
        // The reply is compared by reference, so a new response string counts as new even when its
        // text is the same. Passing null accepts any reply. The wait also needs the tab, its
        // RecyclerView and its adapter to exist.
        AppTestSupport.waitFor(() -> events() != null && events().getEventResponse() != null
                && events().getEventResponse() != before && tab(FragmentCheckInMonthCurrent.class) != null
                && tab(FragmentCheckInMonthCurrent.class).rvEvent != null
                && tab(FragmentCheckInMonthCurrent.class).rvEvent.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame: the pager lays out its new pages
        return tab(FragmentCheckInMonthCurrent.class);
    }

    public FragmentCheckInMonthCurrent openEvents() {
        // setup runs the activity through create, start and resume. The controller is kept in
        // opened so the @After method can destroy it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        main = controller.get();
        // Drawer item 12 is the selection that puts FragmentCheckin in the container, as events()
        // reads it.
        main.onNavigationDrawerItemSelected(12, 0, "");
        return thisMonth(null);
    }

    /** The row of an event in whichever tab lists it. */
    public EventCustomListAdapter.ViewHolder rowOf(String title) {
        RecyclerView rv = tab(FragmentCheckInMonthCurrent.class).rvEvent;
        // The search falls back to the future tab when the title is missing from this month's tab.
        // The title must be listed in one of the two tabs.
        if (indexOf(rv, title) < 0) rv = tab(FragmentCheckInMonthFuture.class).rvEvent;
        return row(rv, indexOf(rv, title));
    }

    /** Opens an event from the list by tapping its row. */
    LocalEventDetailViewActivity openDetail(String title) {
        openEvents();
        rowOf(title).clParent.performClick();
        // Reading the next started activity also consumes it, so every later call sees only newer
        // starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalEventDetailViewActivity.class.getName(), intent.getComponent().getClassName());
        LocalEventDetailViewActivity detail = Robolectric.buildActivity(LocalEventDetailViewActivity.class, intent).setup().get();
        // Loading is done once the photos reply has arrived, or once the image row is hidden.
        AppTestSupport.waitFor(() -> detail.eventPhotosResponse != null || detail.rvEventImages.getVisibility() == android.view.View.GONE);
        return detail;
    }

    static String dialogMessage(EventDetailViewActivity detail) {
        // The dialog must be showing and must hold a message view, which the callers wait for
        // before reading it.
        return ((TextView) detail.dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void eventsListSearchFilterAndDelete() throws Exception {
        String token = logIn("alice@acme.example", "alice123");
        // The event is created before the list is opened, so the first load already includes it.
        int doomed = newEvent(token, "Doomed Picnic", 3);
        FragmentCheckInMonthCurrent current = openEvents();
        assertTrue(titles(current.rvEvent).containsAll(Arrays.asList("Lunchtime Yoga", "Charity Fun Run")));
        FragmentCheckInMonthFuture future = tab(FragmentCheckInMonthFuture.class);
        assertTrue(titles(future.rvEvent).contains("Team Bowling Night"));
        assertFalse(titles(current.rvEvent).contains("Team Bowling Night"));

        // search in the "this month" tab, by title and by description
        events().onOptionsItemSelected(new RoboMenuItem(R.id.menuItemSearch));
        // An all-capitals query still finds "Lunchtime Yoga", so matching ignores case.
        current.searchView.setQuery("YOGA", false);
        assertEquals(Collections.singletonList("Lunchtime Yoga"), titles(current.rvEvent));
        current.searchView.setQuery("", false); // the query stays applied to reloaded lists

        // category filter: the filter screen answers request 29 through MainActivity
        events().onOptionsItemSelected(new RoboMenuItem(R.id.menuItemFilter));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The test checks the request code before delivering the result, because MainActivity
        // routes the filter result by that code.
        assertEquals(29, started.requestCode);
        EventsCategroryFilterActivity filter = Robolectric.buildActivity(EventsCategroryFilterActivity.class, started.intent).setup().get();
        AppTestSupport.waitFor(() -> filter.categoryAdapter != null);
        ListView list = filter.listView;
        // The category's index serves as the position and as the id of the simulated tap.
        int fitness = filter.categoryNames.indexOf("Fitness");
        list.performItemClick(list.getAdapter().getView(fitness, null, list), fitness, fitness);
        filter.btnApply.performClick();
        assertTrue(filter.isFinishing());
        // The result is delivered while the activity is paused, as on a device. The reply is
        // captured before resume, so thisMonth waits for the reload that the resume triggers.
        controller.pause();
        shadowOf(main).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        String before = events().getEventResponse();
        controller.resume().postResume();
        current = thisMonth(before);
        // With Fitness applied, Charity Fun Run stays in the list and Lunchtime Yoga drops out.
        assertTrue(titles(current.rvEvent).contains("Charity Fun Run"));
        assertFalse(titles(current.rvEvent).contains("Lunchtime Yoga"));

        // delete: the row's delete asks first, then the broadcast makes the list DELETE and reload
        main.onNavigationDrawerItemSelected(12, 0, "");
        // Selecting the drawer item again rebuilds the events screen. Null is passed because any
        // fresh reply is acceptable here.
        current = thisMonth(null);
        EventCustomListAdapter.ViewHolder holder = rowOf("Doomed Picnic");
        holder.ivDeleteEvent.performClick();
        // The row's delete shows this confirmation dialog. Pressing its positive button is what
        // sends the deletion broadcast.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for the reloaded reply to lose the title, then checks that the server no
        // longer lists the event either.
        AppTestSupport.waitFor(() -> !events().getEventResponse().contains("Doomed Picnic"));
        assertTrue(serverEvent(token, doomed) == null);
        assertFalse(events().getEventResponse().contains("Doomed Picnic"));
    }

    @Test
    public void eventDetailRsvpLocationCheckInPhotosAndMap() throws Exception {
        String token = logIn("alice@acme.example", "alice123");
        // The GPS provider is enabled, so the detail screen finds location available when check-in
        // is tapped.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocalEventDetailViewActivity detail = openDetail("Lunchtime Yoga");
        assertEquals("Lunchtime Yoga", detail.eventTitleView.getText().toString());
        assertTrue(detail.tvOrganiserEmail.getText().toString().contains("ben@acme.example"));
        assertFalse(detail.eventImagesList.isEmpty());
        // The photo count shows in parentheses; for example, a count of 4 must appear as "(4)".
        assertTrue(detail.tvAllPhotos.getText().toString().contains("(" + detail.eventPhotosResponse.getCount() + ")"));

        detail.rsvpTextView.performClick();
        // RSVP is a toggle. Each click waits for hasRsvp to flip and then checks that the label
        // and the server's event 1 match it.
        AppTestSupport.waitFor(() -> detail.hasRsvp);
        assertEquals(detail.getString(R.string.skip_event), detail.rsvpTextView.getText().toString());
        assertTrue(serverEvent(token, 1).get("has_rsvp").getAsBoolean());
        detail.rsvpTextView.performClick();
        AppTestSupport.waitFor(() -> !detail.hasRsvp);
        assertEquals(detail.getString(R.string.label_rsvp), detail.rsvpTextView.getText().toString());
        assertFalse(serverEvent(token, 1).get("has_rsvp").getAsBoolean());

        // the location host hands the screen a fix at the roof garden
        detail.userLatitude = 1.28412;
        detail.userLongitude = 103.85105;
        detail.eventCheckinText.performClick();
        // The check-in button turning disabled marks a successful check-in, so the test waits on
        // that before asking the server.
        AppTestSupport.waitFor(() -> !detail.eventCheckinText.isEnabled());
        assertEquals(detail.getString(R.string.checked_in), detail.eventCheckinText.getText().toString());
        assertTrue(serverEvent(token, 1).get("has_checkin").getAsBoolean());

        // the pin opens the map on the event's place
        detail.pushpinImage.performClick();
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        // The expected 1.2841 differs from the fix 1.28412 by more than the 1e-6 tolerance. So the
        // map intent carries the event's place, not the user's position.
        assertEquals(1.2841, mapIntent.getDoubleExtra("latitude", 0), 1e-6);
        detail.tvAllPhotos.performClick();
        // The all-photos screen is started with the event's pk, 1.
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("pk", 0));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        // The static marker list is cleared just before onMapReady, so entries left by earlier map
        // use cannot be read as this map's markers.
        markers.clear();
        map.onMapReady(mapHost());
        assertEquals(103.851, markers.get(0).getPosition().longitude, 1e-6);
        assertEquals(detail.addressView.getText().toString(), markers.get(0).getTitle());
    }

    @Test
    public void passwordCheckInRefusesWrongPasswordAndForcedCheckIn() throws Exception {
        String ben = logIn("ben@acme.example", "ben123");
        // the row of ben's own event, rebound to someone else's, hides its edit and delete
        RecyclerView rv = openEvents().rvEvent;
        EventCustomListAdapter.ViewHolder own = rowOf("Lunchtime Yoga");
        assertEquals(View.VISIBLE, own.ivDeleteEvent.getVisibility());
        ((EventCustomListAdapter) rv.getAdapter()).onBindViewHolder(own, indexOf(rv, "Charity Fun Run"));
        assertEquals(View.GONE, own.ivDeleteEvent.getVisibility());
        LocalEventDetailViewActivity detail = openDetail("Charity Fun Run");
        detail.eventCheckinText.performClick();
        EditText password = detail.dialog.findViewById(R.id.eventpassword);
        // Confirming with an empty password sets an error on the field.
        detail.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(password.getError());
        // A wrong password reaches the server, which answers with a message dialog. The check-in
        // button stays enabled, so a second try can follow.
        password.setText("RUN2023");
        detail.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> detail.dialog.findViewById(R.id.message) != null);
        assertEquals("Incorrect password.", dialogMessage(detail));
        assertTrue(detail.eventCheckinText.isEnabled());
        detail.eventCheckinText.performClick();
        ((EditText) detail.dialog.findViewById(R.id.eventpassword)).setText("RUN2024");
        detail.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the right password, the button turns disabled and the server marks event 2 as
        // checked in.
        AppTestSupport.waitFor(() -> !detail.eventCheckinText.isEnabled());
        assertTrue(serverEvent(ben, 2).get("has_checkin").getAsBoolean());

        // a QR event on a later day: the screen refuses, and a scanned code is still held to the day
        LocalEventDetailViewActivity cooking = openDetail("Healthy Cooking Class");
        cooking.eventCheckinText.performClick();
        // The refusal shows as a toast at once, with no wait, because the screen decides it before
        // any request.
        assertEquals(cooking.getString(R.string.cannot_checkin_event_future_date), ShadowToast.getTextOfLatestToast());
        // A scan result is delivered by hand with the scanner's request code. The dialog awaited
        // next shows that a scanned code is still held to the event's day.
        cooking.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "COOK3QR"));
        AppTestSupport.waitFor(() -> cooking.dialog != null && cooking.dialog.findViewById(R.id.message) != null);
        assertTrue(dialogMessage(cooking).startsWith("Checkin only allowed on"));

        // far from the event: the server refuses, the user confirms and the check-in is forced
        String chitra = logIn("chitra@acme.example", "chitra123");
        LocalEventDetailViewActivity yoga = openDetail("Lunchtime Yoga");
        // canCheckin is set directly, so the click goes on to the check-in request. The server
        // then answers that the user is too far away.
        yoga.canCheckin = true;
        yoga.eventCheckinText.performClick();
        AppTestSupport.waitFor(() -> yoga.dialog != null && yoga.dialog.isShowing()
                && yoga.dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null);
        // While the confirmation is showing, the button stays enabled because no check-in has
        // happened yet.
        assertTrue(yoga.eventCheckinText.isEnabled());
        // Confirming the dialog sends the forced check-in, which the server then records for this
        // user.
        yoga.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !yoga.eventCheckinText.isEnabled());
        assertTrue(serverEvent(chitra, 1).get("has_checkin").getAsBoolean());
    }

    @Test
    public void facilitiesByCategoryAndSearchToDetail() throws Exception {
        logIn("ben@acme.example", "ben123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer item 2 is the selection that puts HealthCheckinActivity in the container.
        main.onNavigationDrawerItemSelected(2, 0, "");
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HealthCheckinActivity
                && ((HealthCheckinActivity) main.getSupportFragmentManager().findFragmentById(R.id.container)).check_in_list.getAdapter() != null);
        HealthCheckinActivity facilities = (HealthCheckinActivity) main.getSupportFragmentManager().findFragmentById(R.id.container);
        CheckInCustomListAdapter categories = (CheckInCustomListAdapter) facilities.check_in_list.getAdapter();
        // The backend serves three facility categories, and row 0 is Gyms.
        assertEquals(3, categories.getItemCount());
        CheckInCustomListAdapter.ViewHolder gyms = row(facilities.check_in_list, 0);
        assertEquals("Gyms", gyms.categoryTextView.getText().toString());
        gyms.cvParent.performClick();

        ListForSelectedFacility list = Robolectric.buildActivity(ListForSelectedFacility.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> list.rvFacilityList.getAdapter() != null);
        assertEquals(2, list.rvFacilityList.getAdapter().getItemCount());
        FacilityCustomListAdapter.ViewHolder second = row(list.rvFacilityList, 1);
        // The name is compared in capitals, so a change in the name's case on screen does not fail
        // the check.
        assertEquals("BAYFRONT FITNESS", second.facilityTextView.getText().toString().toUpperCase());
        second.clMain.performClick();
        DetailViewActivity detail = Robolectric.buildActivity(DetailViewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Bayfront Fitness", detail.nameView.getText().toString());
        assertEquals("+65 6000 1002", detail.phoneView.getText().toString());

        // each facility's places are fences; the host's events on them start the notice service.
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager notices = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With FLAG_NO_CREATE, getService returns null unless an intent with request code 1 for
        // this service already exists. The non-null result shows the fences were registered
        // earlier.
        android.app.PendingIntent fence = android.app.PendingIntent.getService(app, 1,
                new Intent(app, FacilityGeofenceTransitionsIntentService.class), android.app.PendingIntent.FLAG_NO_CREATE);
        assertNotNull(fence);
        for (int transition : new int[] {Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT}) {
            // Notifications and started services are cleared on each pass, so get(0) and
            // getNextStartedService refer only to this transition.
            notices.cancelAll();
            shadowOf(app).clearStartedServices();
            fence.send(app, 0, rewards.RewardsJobsTest.geofenceEvent(transition, "1_1"));
            // The service is built from the intent the fence started and handles it synchronously,
            // so its notification exists right after.
            Robolectric.buildIntentService(FacilityGeofenceTransitionsIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            android.app.Notification notice = shadowOf(notices).getAllNotifications().get(0);
            // Entering shows the place's name as the notification title, while exiting shows the
            // exited string.
            assertEquals(transition == Geofence.GEOFENCE_TRANSITION_ENTER ? "Active Gym Raffles" : app.getString(R.string.exited),
                    notice.extras.getString(android.app.Notification.EXTRA_TITLE));
        }

        facilities.searchedFacility.setText("aquatic");
        // Pressing enter in the search field starts a facility list for the search text.
        facilities.onKey(facilities.searchedFacility, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent search = shadowOf(main).getNextStartedActivity();
        ListForSelectedFacility found = Robolectric.buildActivity(ListForSelectedFacility.class, search).setup().get();
        AppTestSupport.waitFor(() -> found.rvFacilityList.getAdapter() != null);
        assertEquals(1, found.facilityByCategoryModel.getResults().size());
        // "aquatic" matches a single facility, City Aquatic Centre.
        assertEquals("City Aquatic Centre", found.facilityByCategoryModel.getResults().get(0).getName());
    }
}
