/*
 * Robolectric tests that drive the event screens end to end against a backend reached over HTTP.
 * They cover editing an existing event across the title screen, the map screen and the details
 * fragment; paging, re-captioning and deleting gallery photos; adding a photo by pick, crop and
 * caption; and creating a new event with dates, times, two cropped images and an autocomplete
 * place. Each test logs in through EventsJobsTest helpers and builds each next activity from the
 * intent the previous one started. It waits on asynchronous work with AppTestSupport.waitFor, then
 * reads the saved record back from the server to check what the screens sent.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.widget.Filter;
import android.widget.TextView;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonElement;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;


import checkin.EventCustomListAdapter;
import checkin.EventsJobsTest;

import com.evvario.flab.R;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** Editing an event from the list, and the gallery with caption edit and delete, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EventEditAndGalleryJobsTest {

    /**
     * Runs after every test and hands the teardown to EventsJobsTest's own closeMainScreens,
     * called on a fresh instance.
     */
    @org.junit.After
    public void closeMainScreens() {
        new EventsJobsTest().closeMainScreens();
    }

    @Test
    public void editEventFromListRefusesEmptyTitleThenPatches() throws Exception {
        String token = EventsJobsTest.logIn("alice@acme.example", "alice123");
        // Stores 50 as max_points_awarded before any screen opens; the reward of 15 entered later
        // lies below it, while 99999999999 lies far above it.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue("max_points_awarded", 50);
        // The returned pk is kept so the record can be fetched from the server after the edit.
        int pk = EventsJobsTest.newEvent(token, "Garden Walk", 1);
        EventsJobsTest list = new EventsJobsTest();
        list.openEvents();
        EventCustomListAdapter.ViewHolder row = list.rowOf("Garden Walk");
        // The edit icon starts AddEventsActivity from the list activity, so the intent is taken
        // from list.main's started activities.
        row.ivEditEvent.performClick();

        // Building the activity from that exact intent gives it the same extras it would receive
        // in the app, which is why the title field comes prefilled.
        AddEventsActivity edit = Robolectric.buildActivity(AddEventsActivity.class, shadowOf(list.main).getNextStartedActivity()).setup().get();
        assertEquals("Garden Walk", edit.edEventTitle.getText().toString());
        // A title of only spaces must count as empty: the field gets the enter_title error and no
        // next screen is started.
        edit.edEventTitle.setText("  ");
        edit.nextScreen.performClick();
        assertEquals(edit.getString(R.string.enter_title), edit.edEventTitle.getError().toString());
        assertNull(shadowOf(edit).getNextStartedActivity());
        edit.edEventTitle.setText("Garden Walk and Talk");
        edit.nextScreen.performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(EventMapActivity.class.getName(), next.getComponent().getClassName());

        EventMapActivity place = Robolectric.buildActivity(EventMapActivity.class, next).setup().get();
        // The map callback is invoked directly with the object from EventsJobsTest.mapHost, then
        // the test waits for the category list to load before opening the details.
        place.onMapReady(EventsJobsTest.mapHost());
        AppTestSupport.waitFor(() -> place.listCategoryModel != null && !place.listCategoryModel.isEmpty());
        place.ivOtherDetails.performClick();
        AppTestSupport.waitFor(() -> place.detailsFragment.spinner != null);
        AddDetailsFragment details = place.detailsFragment;
        // Scans the static category list for "Social" and keeps the last matching index.
        int social = -1;
        for (int i = 0; i < AddDetailsFragment.listCategoryModel.size(); i++) {
            if ("Social".equals(AddDetailsFragment.listCategoryModel.get(i).getName())) social = i;
        }
        details.spinner.setSelection(social);
        // The selection listener is called directly, so the fragment records the category at once
        // instead of waiting for the widget to report it.
        details.spinner.getOnItemSelectedListener().onItemSelected(details.spinner, null, social, social);
        // Points too large for a number are refused like points over the limit.
        details.edPointReward.setText("99999999999");
        // Closing the details runs the points check; startsWith is used because the toast only has
        // to begin with the limit message.
        details.ivClose.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(place.getString(R.string.max_rewards_points_limit)));
        details.edPointReward.setText("15");
        details.ivClose.performClick();
        place.edMaxCapacity.setText("12");
        // An empty password blocks saving and only sets an error on the field, so the activity
        // stays open for the retry below.
        place.edPassword.setText("");
        place.tvCreateEvent.performClick();
        assertNotNull(place.edPassword.getError());
        place.edPassword.setText("WALK1");
        place.tvCreateEvent.performClick();
        // Saving is a network request, so the test waits for the activity to finish before reading
        // the toast.
        AppTestSupport.waitFor(() -> place.isFinishing());
        assertEquals(place.getString(R.string.event_updated), ShadowToast.getTextOfLatestToast());

        // The record fetched from the server shows every edited field. The contact address equals
        // the logged-in email even though no screen typed it.
        JsonObject saved = EventsJobsTest.serverEvent(token, pk);
        assertEquals("Garden Walk and Talk", saved.get("title").getAsString());
        assertEquals(12, saved.get("capacity").getAsInt());
        assertEquals("WALK1", saved.get("password").getAsString());
        assertEquals(15, saved.get("point_reward").getAsInt());
        assertEquals("Social", saved.getAsJsonObject("category").get("name").getAsString());
        assertEquals("alice@acme.example", saved.get("point_of_contact_address").getAsString());
    }

    /** One photo uploaded straight to the server, as another phone would. */
    static void upload(String token, int event, String caption) throws Exception {
        // The fixed boundary must not occur inside the caption, or the multipart body would split
        // early.
        String boundary = "b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl()
                + "event_galleries/" + event + "/upload/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The body holds a caption part and an image part, then the closing delimiter with its
        // trailing dashes. The parts are separated by CRLF as multipart form data requires. The
        // image bytes are only the text "png".
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"caption\"\r\n\r\n" + caption + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\npng\r\n"
                + "--" + boundary + "--\r\n";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getResponseCode completes the request, and 201 confirms the server created the photo.
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void galleryPagesCaptionEditAndDelete() throws Exception {
        String token = EventsJobsTest.logIn("ben@acme.example", "ben123");
        // Eleven uploads to event 4: the first page holds ten, so the eleventh is only reachable
        // through nextApiurl.
        for (int i = 0; i < 11; i++) upload(token, 4, "Lane " + i);
        ActivityEventGallery gallery = Robolectric.buildActivity(ActivityEventGallery.class, galleryOf(4)).setup().get();
        AppTestSupport.waitFor(() -> gallery.adapter != null);
        assertEquals(10, gallery.eventImagesList.size());
        assertNotNull(gallery.nextApiurl);
        // Scrolling 20000 pixels reaches the list's end and triggers the second page load; after
        // it arrives, isLastPage must be set.
        gallery.rvEventImages.scrollBy(0, 20000);
        AppTestSupport.waitFor(() -> gallery.eventImagesList.size() > 10);
        assertTrue(gallery.isLastPage);

        // the newest photo: an empty caption is refused, a new one is saved
        int photoPk = gallery.eventImagesList.get(0).getPk();
        // Position 0 opens FragmentViewPhoto in the container for the first list entry, whose pk
        // was recorded just above.
        gallery.passPosition(0);
        AppTestSupport.waitFor(() -> gallery.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentViewPhoto);
        FragmentViewPhoto view = (FragmentViewPhoto) gallery.getSupportFragmentManager().findFragmentById(R.id.container);
        AdapterViewPhoto.ViewHolder photo = EventsJobsTest.row(view.rvImages, 0);
        photo.ivEdit.performClick();
        // No dialog is excluded on the first call; any alert shown by the edit icon qualifies.
        AlertDialog dialog = latestAlert(null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Confirming with the caption left empty only shows message_empty_caption, and the gallery
        // stays open.
        assertEquals(gallery.getString(R.string.message_empty_caption), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        photo.ivEdit.performClick();
        // The first caption dialog stays in the shown-dialog list, so it is excluded to get the
        // newly opened one.
        AlertDialog second = latestAlert(dialog);
        ((EditText) second.findViewById(R.id.et_caption)).setText("Strike at lane 4");
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A saved caption finishes the gallery, so the server is checked only after that.
        AppTestSupport.waitFor(gallery::isFinishing);
        assertEquals("Strike at lane 4", captionOf(token, photoPk));

        // A fresh gallery is needed because the first one finished after the caption was saved.
        ActivityEventGallery again = Robolectric.buildActivity(ActivityEventGallery.class, galleryOf(4)).setup().get();
        AppTestSupport.waitFor(() -> again.adapter != null);
        again.passPosition(0);
        AppTestSupport.waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentViewPhoto);
        FragmentViewPhoto view2 = (FragmentViewPhoto) again.getSupportFragmentManager().findFragmentById(R.id.container);
        EventsJobsTest.<AdapterViewPhoto.ViewHolder>row(view2.rvImages, 0).ivDelete.performClick();
        // The delete confirmation is the newest alert; excluding the caption dialog keeps the
        // backward scan from picking that one.
        latestAlert(second).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(again::isFinishing);
        // captionOf returns null once the pk no longer appears in event 4's first page of results.
        assertNull(captionOf(token, photoPk));
    }

    /** The newest AlertDialog other than the one given (the request spinner is a dialog too). */
    static AlertDialog latestAlert(AlertDialog not) {
        // Waits until at least one alert other than the excluded one has been shown; the progress
        // spinner is a plain Dialog and never matches.
        AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof AlertDialog && d != not));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end because getShownDialogs lists dialogs in the order they were shown,
        // so the newest match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i) != not) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /**
     * The gallery reads the event number from the "pk" extra.
     */
    static Intent galleryOf(int event) {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityEventGallery.class).putExtra("pk", event);
    }

    /**
     * Native graphics mode makes Bitmap encode and decode real pixels, which the generated PNG and
     * the crop step depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addPhotoPickCropCaptionUpload() throws Exception {
        String token = EventsJobsTest.logIn("chitra@acme.example", "chitra123");
        // Storage permissions are granted up front so picking the image file is not blocked by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityEventGallery gallery = Robolectric.buildActivity(ActivityEventGallery.class, galleryOf(3)).setup().get();
        gallery.tvAddPhoto.performClick();
        ActivityAddEventPhoto add = Robolectric.buildActivity(ActivityAddEventPhoto.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        // The add-photo activity starts an image pick for a result as soon as it is created.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        AppTestSupport.waitFor(() -> add.imageCropFragment != null);
        // The pick is answered with a file Uri pointing at a generated PNG in the activity's cache
        // directory.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(add, "pan.png"))));
        // The crop button is enabled only once the image has loaded, so the test waits for that
        // before cropping.
        AppTestSupport.waitFor(() -> add.imageCropFragment.btnCrop.isEnabled());
        add.imageCropFragment.btnCrop.performClick();
        AppTestSupport.waitFor(() -> add.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentAddPhoto);
        FragmentAddPhoto caption = (FragmentAddPhoto) add.getSupportFragmentManager().findFragmentById(R.id.container);
        // Adding with no caption shows message_empty_caption and uploads nothing.
        caption.tvAdd.performClick();
        assertEquals(add.getString(R.string.message_empty_caption), ShadowToast.getTextOfLatestToast());
        caption.etCaption.setText("Hot pan");
        caption.tvAdd.performClick();
        AppTestSupport.waitFor(add::isFinishing);
        // The newest entry of event 3's gallery must carry the caption just typed.
        assertEquals("Hot pan", newestCaption(token, 3));
    }

    static File picture(Activity activity, String name) throws Exception {
        // Writes a blank 60 by 40 ARGB bitmap as a PNG; the quality value has no effect because
        // PNG is lossless. The stream is closed before the file is returned.
        File png = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    static JsonObject gallery(String token, int event) throws Exception {
        // Fetches only the first page of an event's gallery, as a JSON object with a "results"
        // array.
        return EventsJobsTest.http("GET", "event_galleries/?event_pk=" + event, token, null).getAsJsonObject();
    }

    static String newestCaption(String token, int event) throws Exception {
        // Takes index 0 of the first page as the newest photo; an empty gallery makes get(0)
        // throw.
        return gallery(token, event).getAsJsonArray("results").get(0).getAsJsonObject().get("caption").getAsString();
    }

    static String captionOf(String token, int photoPk) throws Exception {
        // Looks only through event 4's first page and returns the caption of the photo with the
        // matching pk, or null if none matches.
        for (JsonElement e : gallery(token, 4).getAsJsonArray("results")) {
            if (e.getAsJsonObject().get("pk").getAsInt() == photoPk) return e.getAsJsonObject().get("caption").getAsString();
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createEventWithImagesPlaceAndDetails() throws Exception {
        String token = EventsJobsTest.logIn("alice@acme.example", "alice123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers one known place, which the autocomplete filter returns for the query "Marina"
        // later in this test.
        Places.setKnownPlaces(Collections.singletonList(
                Place.builder().setId("barrage").setName("Marina Barrage")
                        .setAddress("8 Marina Gardens Dr").setLatLng(new LatLng(1.2807, 103.8713)).build()));
        EventsJobsTest list = new EventsJobsTest();
        list.openEvents();
        // The add-event menu item starts AddEventsActivity from the main list screen.
        list.events().onOptionsItemSelected(new RoboMenuItem(R.id.menuItemAddEvent));
        AddEventsActivity add = Robolectric.buildActivity(AddEventsActivity.class, shadowOf(list.main).getNextStartedActivity()).setup().get();
        add.edEventTitle.setText("Barrage Kite Day");
        add.edEventDescription.setText("Kites over the reservoir.");
        // Both dates are set two days ahead, so start and end fall on the same future day.
        LocalDate day = LocalDate.now().plusDays(2);
        for (TextView field : new TextView[]{add.tvStartDate, add.tvEndDate}) {
            field.performClick();
            // The date picker is a dialog fragment tagged "Calendar"; the test waits for it to
            // appear, and after Select it waits for it to go away.
            AppTestSupport.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("Calendar") != null);
            DatePickerDialog picker = (DatePickerDialog) add.getSupportFragmentManager().findFragmentByTag("Calendar");
            picker.datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.btnSelect.performClick();
            AppTestSupport.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("Calendar") == null);
        }
        // The start time gets hour 9 and, after the first pass, hour is set to 15 for the end.
        // That gives 9:30 and 15:30, and the end shows as "03:30 PM" in 12-hour form.
        int hour = 9;
        for (TextView field : new TextView[]{add.tvStartTime, add.tvEndTime}) {
            field.performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.timePicker.setCurrentHour(hour);
            picker.timePicker.setCurrentMinute(30);
            picker.btnSelect.performClick();
            hour = 15;
        }
        assertEquals("03:30 PM", add.tvEndTime.getText().toString());

        // The thumbnail pick is followed by a second crop in DetailFragment; a non-empty
        // rectDetail shows both crops finished.
        add.ivPickThumbImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        AppTestSupport.waitFor(() -> add.thumbnailFragment != null);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(add, "kites.png"))));
        AppTestSupport.waitFor(() -> add.thumbnailFragment.btnCrop.isEnabled());
        add.thumbnailFragment.btnCrop.performClick();
        AppTestSupport.waitFor(() -> add.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetailFragment
                && ((DetailFragment) add.getSupportFragmentManager().findFragmentById(R.id.container)).btnCrop.isEnabled());
        ((DetailFragment) add.getSupportFragmentManager().findFragmentById(R.id.container)).btnCrop.performClick();
        AppTestSupport.waitFor(() -> !add.rectDetail.isEmpty());
        add.nextScreen.performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertNotNull(next);

        EventMapActivity place = Robolectric.buildActivity(EventMapActivity.class, next).setup().get();
        // A device location is delivered through the location callback, but tapping create still
        // shows enter_event_location, because no event place has been chosen.
        place.onMapReady(EventsJobsTest.mapHost());
        Location here = new Location("gps");
        here.setLatitude(1.2841);
        here.setLongitude(103.851);
        place.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        place.tvCreateEvent.performClick();
        assertEquals(place.getString(R.string.enter_event_location), ShadowToast.getTextOfLatestToast());
        // the widget filters on its own worker thread and publishes on the main thread
        // (Robolectric's filter runs on the caller's)
        Filter filter = place.mPlaceArrayAdapter.getFilter();
        // Reflection reaches the filter's protected steps so filtering can run on a separate
        // thread while publishing stays on the test thread.
        Method perform = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = filter.getClass().getDeclaredMethod("publishResults", CharSequence.class, Class.forName("android.widget.Filter$FilterResults"));
        perform.setAccessible(true);
        publish.setAccessible(true);
        // A one-element array carries the filter result out of the lambda.
        Object[] results = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                results[0] = perform.invoke(filter, "Marina");
            } catch (Exception e) {
                // An exception here ends only the worker thread; results[0] then stays null.
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // Joining ensures the worker's write to results[0] is visible before publishResults reads
        // it.
        worker.join();
        publish.invoke(filter, "Marina", results[0]);
        assertTrue(place.mPlaceArrayAdapter.getItem(0).toString().contains("Marina Barrage"));
        // Choosing the first suggestion loads the place, and the test waits until its name becomes
        // eventAddress1.
        place.mAutocompleteClickListener.onItemClick(null, null, 0, 0);
        AppTestSupport.waitFor(() -> "Marina Barrage".equals(place.eventAddress1));
        place.edMaxCapacity.setText("30");
        place.edPassword.setText("KITE1");
        place.tvCreateEvent.performClick();
        AppTestSupport.waitFor(() -> place.isFinishing());
        assertEquals(place.getString(R.string.event_created), ShadowToast.getTextOfLatestToast());

        JsonObject created = null;
        // Finds the created event by title among the user's events on the server.
        for (JsonElement e : EventsJobsTest.events(token)) {
            if (e.getAsJsonObject().get("title").getAsString().equals("Barrage Kite Day")) created = e.getAsJsonObject();
        }
        assertNotNull(created);
        assertEquals("Marina Barrage", created.get("address1").getAsString());
        // The stored latitude is the chosen place's 1.2807, not the device location's 1.2841.
        assertEquals(1.2807, created.get("lat").getAsDouble(), 1e-6);
        assertEquals(30, created.get("capacity").getAsInt());
        assertEquals("KITE1", created.get("password").getAsString());
        // The start value must contain the 09:30 AM chosen in the time picker.
        assertTrue(created.get("start").getAsString().contains("09:30 AM"));
    }
}
