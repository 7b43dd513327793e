/*
 * Drives the app's feed features end to end under Robolectric against a local HTTP backend. Each
 * test logs in, either by writing the session preferences or through the login screen. It seeds
 * posts, polls, comments or claps with direct REST calls, then clicks through the main screen's
 * feed tab and its detail, photo, claps and creation screens. Finally it checks both the rows on
 * screen and what the backend now returns. The helpers share the current main activity and its
 * controller in static fields. openFeedTab or fromCreationSheet set these fields and the After
 * hook tears them down, so feedTab, feedList, popup and sheet need one of those two to have run
 * first. Asynchronous work is awaited by polling with AppTestSupport.waitFor and by advancing the
 * paused main looper with settle.
 */
package feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvario.flab.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dashboard.MainActivity;
import feeds.detail.FeedDetailActivity;
import feeds.detail.photos.FeedPhotosActivity;
import feeds.home.FeedsListFragment;
import testsupport.AppTestSupport;
import utils.SharedDatabase;

/** The feed jobs, run from the feed tab of the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {

    // ------------------------------------------------------------ helpers

    /** Logs in with a real POST api-token-auth/ and stores the prefs LoginActivity stores; returns the token. */
    static String logIn(String email, String password) {
        // Points the app at the backend before anything else, so the screens opened later talk to
        // the same server that these direct calls use.
        AppTestSupport.pointAppAtBackend();
        // The answer must carry token, pk, first_name and last_name. Gson's get returns null for a
        // missing key, so any absent field ends in a NullPointerException in the lines below and
        // fails the test.
        JsonObject login = call("POST", "api-token-auth/", null,
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getAsJsonObject();
        SharedDatabase db = SharedDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The token is stored bare. The HTTP helpers here add the "Token " prefix themselves when
        // they build the Authorization header.
        db.setPreferenceValue("token", login.get("token").getAsString());
        db.setPreferenceValue("pk_value_of_user", login.get("pk").getAsInt());
        db.setPreferenceValue("first_name", login.get("first_name").getAsString());
        db.setPreferenceValue("last_name", login.get("last_name").getAsString());
        db.setPreferenceValue("email", email);
        // The login screen's server picker also sets the image host on the application.
        application.MyApplication.getInstance().setImgBaseUrl(AppTestSupport.backend().imageBaseUrl());
        // Reads the same response object again, so the returned token is exactly the one just
        // stored.
        return login.get("token").getAsString();
    }

    /**
     * Sends the same login request as logIn but leaves the preferences alone. It yields another
     * account's token for seeding data while the app stays logged in as the first account.
     */
    static String token(String email, String password) {
        return call("POST", "api-token-auth/", null,
                "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getAsJsonObject().get("token").getAsString();
    }

    /** A direct request to the stand-in backend, for setting up data and checking what it got. */
    static JsonElement call(String method, String path, String token, String json) {
        try {
            // Checked IOException is rethrown unchecked so that the lambdas passed to waitFor,
            // which cannot throw checked exceptions, can call the backend directly.
            return send(method, path, token, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Opens a new connection for every request, joining the backend's base URL with the relative
     * path, so path must not start with a slash if the base URL ends with one.
     */
    private static JsonElement send(String method, String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A null token sends the request without an Authorization header; the login calls are the
        // ones that pass null.
        if (token != null) c.setRequestProperty("Authorization", "Token " + token);
        // A null body sends neither output nor a Content-Type header, which is how the GET calls
        // are made.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection.getInputStream throws for a status of 400 or more, so those statuses
        // read the error stream instead. An error answer such as {"detail": ...} therefore comes
        // back as JSON rather than an exception. This is what lets detail(...).has("detail")
        // detect a deleted post.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // getErrorStream may return null when the error carries no body; that case is treated
            // as empty text.
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty body, for example from a bodiless success or error, becomes an empty
            // JsonObject. Callers that chain getAsJsonObject() therefore do not fail on it.
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }
    }

    /**
     * Sends a JSON post with a fixed description "d" and returns the server's id. The tests use
     * that id to build the detail, comment, flag and appreciate URLs.
     */
    static int post(String token, String title) {
        return call("POST", "feeds/api/posts/", token, "{\"title\":\"" + title + "\",\"description\":\"d\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    /** A post with one photo, sent as the app sends it (multipart title and images). */
    static int postWithPhoto(String token, String title) {
        try {
            // Built by hand because send only writes JSON bodies, and this request needs a
            // multipart one.
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "feeds/api/posts/").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", "Token " + token);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            c.setDoOutput(true);
            // Each part opens with "--XyZ" and CRLF, and headers end with an empty line. The body
            // closes with "--XyZ--", which must match the boundary in the Content-Type header or
            // the server cannot split the parts. The images part carries the literal bytes
            // JPEGDATA under the file name a.jpg.
            String body = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title
                    + "\r\n--XyZ\r\nContent-Disposition: form-data; name=\"images\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA"
                    + "\r\n--XyZ--\r\n";
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Unlike send, this reads only the input stream, so an error status throws IOException
            // and surfaces as UncheckedIOException instead of returning a body.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsInt();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Fetches one post as the given user. After a delete, the tests expect this answer to hold a
     * "detail" key, which send passes through from the error body.
     */
    static JsonObject detail(String token, int id) {
        return call("GET", "feeds/api/posts/" + id + "/", token, null).getAsJsonObject();
    }

    static void settle() {
        // Advances the paused main looper's clock by 50 ms and runs the tasks due by then. Posted
        // layout passes, adapter updates and short delays therefore happen before a view is
        // inspected. It is called after nearly every scroll and click for that reason.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Shared by the static helpers; set by openFeedTab and fromCreationSheet and read by feedTab,
     * feedList and the tests.
     */
    static MainActivity main;
    /**
     * Kept so the After hook can drive the main screen through the rest of its lifecycle.
     */
    static org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    /** Closes the main screen, so its feed list stops listening to the app-wide feed broadcasts. */
    @org.junit.After
    public void closeMainScreen() {
        // Runs pause, stop and destroy in lifecycle order. A test that never opened the main
        // screen leaves this null and skips teardown.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        // Cleared so the next test cannot destroy an already destroyed activity.
        mainScreen = null;
    }

    /** Opens the main screen and taps the feed tab; returns the feed list once its first page shows. */
    static RecyclerView openFeedTab() {
        // setup() runs create, start, resume and makes the activity visible, so the views exist
        // when feedTab looks them up.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        return feedTab();
    }

    static RecyclerView feedTab() {
        // The tab shows when the dashboard answer says feeds are on.
        com.google.android.material.bottomnavigation.BottomNavigationView tabs = main.findViewById(R.id.navigation);
        AppTestSupport.waitFor(() -> tabs.getMenu().findItem(R.id.navigation_feeds).isVisible());
        // Clicking the menu item's view switches the container to the feed list fragment, which
        // feedList then waits for.
        main.findViewById(R.id.navigation_feeds).performClick();
        return feedList();
    }

    static RecyclerView feedList() {
        // Waits for both conditions because the fragment can be attached before its view exists.
        // Without the second check, getView() below could return null.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedsListFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvFeeds);
        // Waits for the first page to be bound. A feed with no posts never satisfies this
        // condition.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        settle();
        return rv;
    }

    /** The row whose title reads title, scrolled into view. */
    static View row(RecyclerView rv, String title) {
        // RecyclerView binds only the rows that are laid out. Each position is therefore scrolled
        // into view and the looper advanced before its holder is looked up.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A position that still has no holder after scrolling is skipped rather than failing.
            if (h == null) continue;
            TextView t = h.itemView.findViewById(R.id.tvFeedTitle);
            // Poll rows show their title in a different view, so both ids are tried.
            if (t == null) t = h.itemView.findViewById(R.id.tvPollTitle);
            // contentEquals compares the shown CharSequence without converting it. With duplicate
            // titles, the earliest position wins.
            if (t != null && title.contentEquals(t.getText())) return h.itemView;
        }
        // Throwing AssertionError rather than returning null lets callers catch it to prove a row
        // is gone, as the delete tests do.
        throw new AssertionError("no row " + title);
    }

    static int position(RecyclerView rv, View row) {
        // Returns RecyclerView.NO_POSITION (-1) if the view is no longer a child of rv, for
        // example after a later scroll recycled it.
        return rv.getChildAdapterPosition(row);
    }

    static View popup() {
        settle();
        // Takes the most recent popup created in the app. If a tap opened none, an earlier popup
        // would be returned, but assertNotNull only catches the case where no popup exists at all.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView();
    }

    static View sheet(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // Bottom sheets are added to the fragment manager asynchronously, so this polls until one
        // of the requested type is present.
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        Fragment f = activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
        // requireView throws if the sheet's view has not been created yet.
        return f.requireView();
    }

    // ------------------------------------------------------------ feed list

    @Test
    public void feedListPagesRefreshesAndLoadsMore() throws Exception {
        // Logs in as the viewer, then gets a second account's token to author posts the viewer
        // will see.
        String alice = logIn("alice@acme.example", "alice123");
        String ben = token("ben@acme.example", "ben123");
        // Eleven posts push the feed past one page of ten, so a second page exists to load.
        for (int i = 0; i < 11; i++) post(ben, "G1 page post " + i);
        RecyclerView rv = openFeedTab();
        // The first page holds ten rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        // The server's total count decides how many rows the second page can add.
        int total = call("GET", "feeds/api/posts/", alice, null).getAsJsonObject().get("count").getAsInt();

        // Load more: scrolling down to the last row asks for page 2.
        rv.scrollToPosition(8);
        settle();
        rv.scrollBy(0, 3000);
        // With a total of 11, page 2 adds one row and the count becomes 11. With 25 it adds ten
        // and the count becomes 20. min covers both cases.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == Math.min(20, total));

        // Pull to refresh replaces the list with the first page again, now led by a newer post.
        post(ben, "G1 fresh post");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshFeeds);
        // SwipeRefreshLayout has no public way to fire its refresh listener from code, so the
        // private mListener field is read by reflection. This breaks if the library renames that
        // field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first, as a real pull would, so the later !isRefreshing() check shows that the app
        // itself turned the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A count back at ten shows the list was replaced by the first page rather than appended
        // to.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
        settle();
        rv.scrollToPosition(0);
        settle();
        assertNotNull(row(rv, "G1 fresh post"));
    }

    @Test
    public void deleteReportAndPinFromTheList() {
        // Logs in as one account and takes a second account's token, so the feed holds both an own
        // post and someone else's post.
        String alice = logIn("alice@acme.example", "alice123");
        String ben = token("ben@acme.example", "ben123");
        int bens = post(ben, "G1 ben's post");
        int mine = post(alice, "G1 alice's post");
        RecyclerView rv = openFeedTab();

        // Delete her own post through the options popup and the delete sheet.
        row(rv, "G1 alice's post").findViewById(R.id.ivPostOptions).performClick();
        // The delete entry shows in the popup for the viewer's own post.
        popup().findViewById(R.id.tvOptionDelete).performClick();
        View sheet = sheet(main, feeds.home.FeedDeleteBottomSheet.class);
        sheet.findViewById(R.id.btnConfirm).performClick();
        // Waits until the server no longer serves the post and answers with a "detail" error body
        // instead.
        AppTestSupport.waitFor(() -> detail(alice, mine).has("detail"));
        // ... the row goes away
        AppTestSupport.waitFor(() -> {
            try { row(rv, "G1 alice's post"); return false; } catch (AssertionError e) { return true; }
        });

        // Report ben's post: an empty reason is refused in the sheet, a reason is sent.
        row(rv, "G1 ben's post").findViewById(R.id.ivPostOptions).performClick();
        View options = popup();
        // Someone else's post offers no edit option.
        assertEquals(View.GONE, options.findViewById(R.id.tvOptionEdit).getVisibility());
        options.findViewById(R.id.tvOptionReportAbuse).performClick();
        View report = sheet(main, feeds.home.FeedReportAbuseBottomSheet.class);
        // Confirming with an empty reason sets an error on the field, and the sheet stays open for
        // a second try.
        report.findViewById(R.id.btnConfirm).performClick();
        assertNotNull(((TextView) report.findViewById(R.id.edReport)).getError());
        ((TextView) report.findViewById(R.id.edReport)).setText("Spam");
        report.findViewById(R.id.btnConfirm).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.feed_report_success).equals(ShadowToast.getTextOfLatestToast()));
        // Flagging again straight through the API must return this message, which proves the
        // sheet's report reached the server for this user.
        assertEquals("You have already reported this post.",
                call("POST", "feeds/api/posts/" + bens + "/flag/", alice, "{}").getAsJsonObject().get("detail").getAsString());

        // Pin ben's post for the default 7 days: the feed reopens with it on top; then unpin it.
        row(rv, "G1 ben's post").findViewById(R.id.ivPostPriority).performClick();
        View pin = sheet(main, feeds.home.FeedPriorityBottomSheet.class);
        pin.findViewById(R.id.btnConfirm).performClick();
        AppTestSupport.waitFor(() -> detail(alice, bens).get("priority").getAsBoolean());
        // prior_till is compared as an ISO date, so seven days after today's local date reads like
        // 2024-01-08 for a run on 2024-01-01.
        assertEquals(java.time.LocalDate.now().plusDays(7).toString(), detail(alice, bens).get("prior_till").getAsString());
        // Looks the list up again rather than reusing rv, because the feed reopens after the pin.
        RecyclerView reopened = feedList();
        // The pinned post must lead the reopened list at position 0.
        assertEquals(0, position(reopened, row(reopened, "G1 ben's post")));
        // Tapping the same icon on a pinned post opens the same sheet type, which this time unpins
        // it.
        row(reopened, "G1 ben's post").findViewById(R.id.ivPostPriority).performClick();
        View unpin = sheet(main, feeds.home.FeedPriorityBottomSheet.class);
        unpin.findViewById(R.id.btnConfirm).performClick();
        AppTestSupport.waitFor(() -> !detail(alice, bens).get("priority").getAsBoolean());
    }

    // ------------------------------------------------------------ rows

    @Test
    public void clapVoteAndOpenFromRows() {
        // Logs the app in as the voter, while a second account authors the polls and posts it acts
        // on.
        String ben = logIn("ben@acme.example", "ben123");
        String alice = token("alice@acme.example", "alice123");
        // Two polls with two answers each, so one row holder can be rebound from one poll to the
        // other.
        int poll = call("POST", "feeds/api/posts/create_poll/", alice,
                "{\"title\":\"G2 poll\",\"answers\":[\"Tea\",\"Coffee\"],\"active_days\":3,\"shared_with\":20}")
                .getAsJsonObject().get("id").getAsInt();
        int other = call("POST", "feeds/api/posts/create_poll/", alice,
                "{\"title\":\"G2 other poll\",\"answers\":[\"Rain\",\"Sun\"],\"active_days\":3,\"shared_with\":20}")
                .getAsJsonObject().get("id").getAsInt();
        int clapped = post(alice, "G2 clap me");
        postWithPhoto(alice, "G2 photo");
        RecyclerView rv = openFeedTab();

        // A row rebound to another poll forgets the answer picked on the first: Submit asks for one
        int otherPosition = rv.getChildAdapterPosition(row(rv, "G2 other poll"));
        RecyclerView.ViewHolder held = rv.getChildViewHolder(row(rv, "G2 poll"));
        // The unchecked cast is needed because getAdapter() returns a wildcard type, and
        // onBindViewHolder needs a concrete ViewHolder argument.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Picks the second answer on the first poll.
        held.itemView.findViewById(R.id.tvOption2).performClick();
        // Binding the same holder to the other poll's position imitates recycling. Submit must
        // then find no answer chosen, show the toast and send no vote for the other poll.
        adapter.onBindViewHolder(held, otherPosition);
        settle();
        held.itemView.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals(main.getString(R.string.pls_select_one_option), ShadowToast.getTextOfLatestToast());
        assertFalse(detail(ben, other).getAsJsonObject("poll_info").get("user_has_voted").getAsBoolean());
        // Rebinds the holder to its own position so later lookups see the first poll's content in
        // it again.
        adapter.onBindViewHolder(held, held.getAdapterPosition());
        settle();

        // Clap
        row(rv, "G2 clap me").findViewById(R.id.ivClap).performClick();
        // The clap must reach the server first; the row's count label is checked after that.
        AppTestSupport.waitFor(() -> detail(ben, clapped).get("has_appreciated").getAsBoolean());
        // Compared without case, so only the wording "1 clap" matters, not its capitalisation.
        AppTestSupport.waitFor(() -> "1 clap".equalsIgnoreCase(((TextView) row(rv, "G2 clap me").findViewById(R.id.tvClaps)).getText().toString()));

        // Vote for the second answer
        View pollRow = row(rv, "G2 poll");
        // Chooses the second answer, which is index 1 in the server's answers array below.
        pollRow.findViewById(R.id.tvOption2).performClick();
        pollRow.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.waitFor(() -> detail(ben, poll).getAsJsonObject("poll_info").get("user_has_voted").getAsBoolean());
        JsonArray answers = detail(ben, poll).getAsJsonObject("poll_info").getAsJsonArray("answers");
        assertTrue(answers.get(1).getAsJsonObject().get("has_voted").getAsBoolean());
        // After voting, the row hides its submit button.
        AppTestSupport.waitFor(() -> row(rv, "G2 poll").findViewById(R.id.btnSubmit).getVisibility() == View.GONE);

        // Options of someone else's post offer only report
        row(rv, "G2 clap me").findViewById(R.id.ivPostOptions).performClick();
        View options = popup();
        assertEquals(View.GONE, options.findViewById(R.id.tvOptionDelete).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.tvOptionReportAbuse).getVisibility());

        // Open detail
        row(rv, "G2 clap me").findViewById(R.id.tvFeedTitle).performClick();
        settle();
        // getNextStartedActivity removes the intent from the queue, so the next call sees only the
        // photo screen's intent.
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // Reading the extra with a default of 0 means a missing extra fails the comparison with
        // the real id.
        assertEquals(clapped, detailIntent.getIntExtra("feedID", 0));

        // Open the photo of a post with one photo
        row(rv, "G2 photo").findViewById(R.id.ivFeed).performClick();
        Intent photos = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedPhotosActivity.class.getName(), photos.getComponent().getClassName());
        // A post with one photo passes a list of exactly one URL to the photo screen.
        assertEquals(1, photos.getStringArrayListExtra(FeedPhotosActivity.EXTRAS_URLS).size());
    }

    // ------------------------------------------------------------ detail

    /** The texts of the comment rows, top to bottom. */
    static java.util.List<String> commentTexts(RecyclerView rv) {
        // Collects only comment rows. Rows of other holder types, such as the post, counts and
        // claps rows, are skipped, and the list follows adapter order.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // Scrolling to the last position also makes the detail list load more comments, so
            // callers poll this until the expected count shows.
            if (h instanceof feeds.detail.comments.CommentsItemViewHolder) {
                out.add(((TextView) h.itemView.findViewById(R.id.tvComment)).getText().toString());
            }
        }
        return out;
    }

    /** The first row of the given holder type, scrolled into view (valid until the next scroll). */
    static View first(RecyclerView rv, Class<?> type) {
        // Holders are recycled on scroll, so the returned view stays meaningful only until the
        // list scrolls again.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (type.isInstance(h)) return h.itemView;
        }
        throw new AssertionError("no row of " + type);
    }

    /** Opens the detail screen of a row the way a tap on its title does. */
    static FeedDetailActivity openDetail(RecyclerView rv, String title) {
        row(rv, title).findViewById(R.id.tvFeedTitle).performClick();
        settle();
        // Robolectric records started activities but does not launch them, so the intent is taken
        // and the detail screen is built by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedDetailActivity d = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        RecyclerView list = d.findViewById(R.id.rvFeedDetail);
        // Waits until the list holds more than one row, so something beyond its first row has
        // loaded.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        settle();
        return d;
    }

    /** Counts the rows the adapter reports as inserted, less those reported as removed. */
    static int[] rowsReported(RecyclerView rv) {
        // A one-element array lets the anonymous observer change a count captured from this
        // method, since captured locals must be effectively final.
        int[] rows = {0};
        // Only range inserts and removes are counted. A full notifyDataSetChanged or a move
        // changes nothing here, so the count tracks item growth only when the adapter reports
        // precise ranges.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                // A replaced row counts minus one, and each row added for it counts plus one.
                rows[0] -= count;
            }
        });
        return rows;
    }

    static JsonArray comments(String token, int post) {
        // Returns only the first page of comments from the server's paged answer.
        return call("GET", "feeds/api/posts/" + post + "/comments/", token, null).getAsJsonObject().getAsJsonArray("results");
    }

    @Test
    public void detailCommentsLikesClapsAndResultToTheList() {
        String ben = logIn("ben@acme.example", "ben123");
        String alice = token("alice@acme.example", "alice123");
        int id = post(alice, "G3 post");
        // Eleven comments are more than the detail screen's first page, so the rest must load when
        // the last row shows.
        for (int i = 0; i < 11; i++) call("POST", "feeds/api/posts/" + id + "/comments/", alice, "{\"content\":\"G3 comment " + i + "\"}");
        RecyclerView rv = openFeedTab();
        FeedDetailActivity d = openDetail(rv, "G3 post");
        RecyclerView list = d.findViewById(R.id.rvFeedDetail);
        // Taken before the observer is registered, so the reported total must equal exactly the
        // rows added from here on.
        int shown = list.getAdapter().getItemCount();
        int[] rows = rowsReported(list);

        // The first page of comments, then the rest once the last row shows; each added row is reported as inserted.
        AppTestSupport.waitFor(() -> commentTexts(list).size() == 11);
        // If the adapter announced new comments with a full refresh instead of range inserts,
        // rows[0] would stay at 0 and this would fail.
        assertEquals(list.getAdapter().getItemCount() - shown, rows[0]);

        // Send a comment
        ((TextView) d.findViewById(R.id.edComment)).setText("G3 from ben");
        d.findViewById(R.id.ivSend).performClick();
        // The server lists the newest comment first, so the sent comment must be at index 0.
        AppTestSupport.waitFor(() -> "G3 from ben".equals(comments(ben, id).get(0).getAsJsonObject().get("content").getAsString()));
        AppTestSupport.waitFor(() -> commentTexts(list).contains("G3 from ben"));
        assertEquals(list.getAdapter().getItemCount() - shown, rows[0]);

        // Like the first comment shown
        View comment = first(list, feeds.detail.comments.CommentsItemViewHolder.class);
        // The text is captured before the click because the row's view may be rebound afterwards.
        String liked = ((TextView) comment.findViewById(R.id.tvComment)).getText().toString();
        comment.findViewById(R.id.ivLikeComment).performClick();
        // Matches the liked comment by its content rather than its index, since the order on
        // screen and the server's order may differ.
        AppTestSupport.waitFor(() -> {
            for (JsonElement c : comments(ben, id)) {
                if (c.getAsJsonObject().get("content").getAsString().equals(liked)) return c.getAsJsonObject().get("has_liked").getAsBoolean();
            }
            return false;
        });

        // Clap from the counts row: the claps row then shows the clapper
        first(list, feeds.detail.common.ClapsCommentsViewHolder.class).findViewById(R.id.ivClap).performClick();
        AppTestSupport.waitFor(() -> detail(ben, id).get("has_appreciated").getAsBoolean());
        AppTestSupport.waitFor(() -> first(list, feeds.detail.claps.ClapsItemViewHolder.class)
                .findViewById(R.id.rvClaps).getVisibility() == View.VISIBLE);

        // Report through the options sheet
        first(list, feeds.detail.FeedDetailItemViewHolder.class).findViewById(R.id.ivPostOptions).performClick();
        popup().findViewById(R.id.tvOptionReportAbuse).performClick();
        View report = sheet(d, feeds.home.FeedReportAbuseBottomSheet.class);
        ((TextView) report.findViewById(R.id.edReport)).setText("Off topic");
        report.findViewById(R.id.btnConfirm).performClick();
        // A second flag attempt answers with a message containing "already" once the sheet's
        // report has reached the server.
        AppTestSupport.waitFor(() -> call("POST", "feeds/api/posts/" + id + "/flag/", ben, "{}").getAsJsonObject()
                .get("detail").getAsString().contains("already"));

        // Back: the list row shows the new counts
        d.onBackPressed();
        // Twelve comments are the eleven seeded plus the one sent. The single clap is the one
        // added from the counts row.
        AppTestSupport.waitFor(() -> "12 comments".equalsIgnoreCase(((TextView) row(rv, "G3 post").findViewById(R.id.tvComments)).getText().toString()));
        assertEquals("1 clap", ((TextView) row(rv, "G3 post").findViewById(R.id.tvClaps)).getText().toString().toLowerCase());
    }

    @Test
    public void deleteFromDetailGoesBackToTheList() {
        String ben = logIn("ben@acme.example", "ben123");
        int id = post(ben, "G3 ben deletes");
        RecyclerView rv = openFeedTab();
        FeedDetailActivity d = openDetail(rv, "G3 ben deletes");
        RecyclerView list = d.findViewById(R.id.rvFeedDetail);
        // The first comment replaces the "no comments" row with the label and the comment.
        int shown = list.getAdapter().getItemCount();
        int[] rows = rowsReported(list);
        ((TextView) d.findViewById(R.id.edComment)).setText("G3 first comment");
        d.findViewById(R.id.ivSend).performClick();
        AppTestSupport.waitFor(() -> commentTexts(list).contains("G3 first comment"));
        assertEquals(list.getAdapter().getItemCount() - shown, rows[0]);
        first(list, feeds.detail.FeedDetailItemViewHolder.class).findViewById(R.id.ivPostOptions).performClick();
        popup().findViewById(R.id.tvOptionDelete).performClick();
        sheet(d, feeds.home.FeedDeleteBottomSheet.class).findViewById(R.id.btnConfirm).performClick();
        // Waits both for the detail screen to finish and for the server to stop serving the post.
        AppTestSupport.waitFor(() -> d.isFinishing() && detail(ben, id).has("detail"));
        AppTestSupport.waitFor(() -> {
            // Advances the looper on each poll so the list can react to the deletion.
            settle();
            try { row(rv, "G3 ben deletes"); return false; } catch (AssertionError e) { return true; }
        });
    }

    // ------------------------------------------------------------ all claps

    @Test
    public void seeAllClapsPages() {
        String ben = logIn("ben@acme.example", "ben123");
        int id = post(ben, "G4 clapped");
        // Four accounts, including the post's author, clap the post, giving four clappers in all.
        for (String[] u : new String[][] {{"alice@acme.example", "alice123"}, {"chitra@acme.example", "chitra123"},
                {"dev@acme.example", "welcome1"}, {"ben@acme.example", "ben123"}}) {
            call("POST", "feeds/api/posts/" + id + "/appreciate/", token(u[0], u[1]), "{}");
        }
        RecyclerView rv = openFeedTab();
        FeedDetailActivity d = openDetail(rv, "G4 clapped");
        RecyclerView list = d.findViewById(R.id.rvFeedDetail);
        first(list, feeds.detail.claps.ClapsItemViewHolder.class).findViewById(R.id.tvLblSeeAll).performClick();
        // The see-all screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
        feeds.detail.claps.SeeAllClapsActivity all = Robolectric.buildActivity(feeds.detail.claps.SeeAllClapsActivity.class, intent).setup().get();
        RecyclerView claps = all.findViewById(R.id.rvClaps);
        // The server sends 3 a page; the fourth clapper arrives with the next page.
        AppTestSupport.waitFor(() -> claps.getAdapter().getItemCount() == 4);
    }

    // ------------------------------------------------------------ photos

    @Test
    public void downloadAPhotoToTheImageDirectory() {
        String ben = logIn("ben@acme.example", "ben123");
        postWithPhoto(ben, "G5 photo");
        RecyclerView rv = openFeedTab();
        row(rv, "G5 photo").findViewById(R.id.ivFeed).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Granted before the photo screen is built, so the save is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedPhotosActivity photos = Robolectric.buildActivity(FeedPhotosActivity.class, intent).setup().get();
        RecyclerView pages = photos.findViewById(R.id.rvPhotoView);
        AppTestSupport.waitFor(() -> pages.getAdapter().getItemCount() == 1);
        settle();
        // The directory is named after the app; its file count is taken before the download and
        // compared after it.
        java.io.File dir = utils.FileUtils.INSTANCE.getImageDirectory(photos.getString(R.string.app_name));
        int before = dir.list().length;
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload).performClick();
        AppTestSupport.waitFor(() -> photos.getString(R.string.photo_saved_device).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new file must appear in the image directory.
        assertEquals(before + 1, dir.list().length);
    }

    // ------------------------------------------------------------ create

    /**
     * Logs in on the login screen, opens the main screen it leads to, its dashboard's add button and
     * the post row, and taps one of the sheet's buttons.
     */
    static Intent fromCreationSheet(String email, String password, int button, boolean departmentOnly) {
        // Clears the stored preferences so the session comes from the login flow opened below.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication()).removePreference();
        // The main screen is built from the intent that logging in produces, so it starts as it
        // would after a real login.
        mainScreen = Robolectric.buildActivity(MainActivity.class, activity.Screens.logIn(email, password)).setup();
        main = mainScreen.get();
        // Waits for the dashboard answer and for the dashboard fragment of that type before
        // looking for its add button.
        AppTestSupport.waitFor(() -> !main.getDashboardResponse().isEmpty()
                && main.getSupportFragmentManager().findFragmentByTag("dashboard_fragment") instanceof fragment.LocalNoChallengeFragment);
        // Three 50 ms ticks let the dashboard finish laying out before the floating buttons are
        // used.
        for (int i = 0; i < 3; i++) settle();
        View post = main.findViewById(R.id.ll_post_fab);
        main.findViewById(R.id.fab).performClick();
        // The post row is checked to be clickable after the add button is tapped; it is clicked
        // only then.
        assertTrue(post.isClickable());
        post.performClick();
        settle();
        View root = sheet(main, feeds.create.PostCreationBottomSheet.class);
        // Tapping the mark limits the audience; with it tapped, the poll test expects shared_with
        // 10.
        if (departmentOnly) root.findViewById(R.id.checkMark).performClick();
        root.findViewById(button).performClick();
        settle();
        // The chosen button starts the creation screen, whose intent the caller builds the
        // activity from.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Pinned posts lead the list, so the first unpinned result is taken as the newest post.
     */
    static JsonObject newest(String token) {
        for (JsonElement p : call("GET", "feeds/api/posts/", token, null).getAsJsonObject().getAsJsonArray("results")) {
            if (!p.getAsJsonObject().get("priority").getAsBoolean()) return p.getAsJsonObject();
        }
        // An empty list, or one where every post is pinned, gives null; callers that chain
        // .get("id") then throw.
        return null;
    }

    @Test
    public void createPostWithMentionAndGif() {
        Intent intent = fromCreationSheet("alice@acme.example", "alice123", R.id.btnCreatePost, false);
        String alice = token("alice@acme.example", "alice123");
        // Set before the GIF screen is built, so that screen uses the backend's GIF address.
        SharedDatabase.getInstance(RuntimeEnvironment.getApplication())
                .setPreferenceValue("SELECTED_TENOR_SERVER", AppTestSupport.backend().tenorBaseUrl());
        feeds.create.post.CreatePostActivity create = Robolectric.buildActivity(feeds.create.post.CreatePostActivity.class, intent).setup().get();
        // The newest id before any action; a changed id later shows that a post was created.
        int before = newest(alice).get("id").getAsInt();

        // An empty post is refused on the screen and nothing is sent.
        create.findViewById(R.id.btnCreatePost).performClick();
        AppTestSupport.waitFor(() -> create.getString(R.string.post_empty_warning).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, newest(alice).get("id").getAsInt());

        ((TextView) create.findViewById(R.id.edPostTitle)).setText("G6 title");
        android.widget.EditText description = create.findViewById(R.id.edPostDescription);
        description.setText("Lunch with ");
        // The cursor is moved to the end before "@chit" is appended, so the mention is typed at
        // the cursor as a user would type it.
        description.setSelection(description.length());
        description.getText().append("@chit");
        RecyclerView users = create.findViewById(R.id.rvSearchUser);
        // The search list appears and holds one match for the partial name.
        AppTestSupport.waitFor(() -> users.getVisibility() == View.VISIBLE && users.getAdapter().getItemCount() == 1);
        settle();
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayout).performClick();
        settle();

        // A GIF through the attachment sheet and the Tenor screen
        create.findViewById(R.id.ivAttachment).performClick();
        settle();
        View attach = sheet(create, feeds.create.post.attachment.FeedsAttachmentBottomSheet.class);
        attach.findViewById(R.id.btnGIF).performClick();
        settle();
        // Taken from the for-result queue so the same request intent can be used to deliver the
        // answer back.
        org.robolectric.shadows.ShadowActivity.IntentForResult gifRequest = shadowOf(create).getNextStartedActivityForResult();
        feeds.create.post.gif.TenorGifActivity gifs = Robolectric.buildActivity(feeds.create.post.gif.TenorGifActivity.class, gifRequest.intent).setup().get();
        RecyclerView grid = gifs.findViewById(R.id.rvGIF);
        AppTestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        settle();
        // A search keeps the shown cells until its results arrive.
        int trending = grid.getAdapter().getItemCount();
        ((androidx.appcompat.widget.SearchView) gifs.findViewById(R.id.searchView)).setQuery("yoga", true);
        assertEquals(trending, grid.getAdapter().getItemCount());
        AppTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        settle();
        // Tapping the single search result picks it and finishes the GIF screen with a result.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gifConstraintLayout).performClick();
        settle();
        assertTrue(gifs.isFinishing());
        Intent chosen = shadowOf(gifs).getResultIntent();
        // Passing the original request intent lets the create screen match the result to its GIF
        // request.
        shadowOf(create).receiveResult(gifRequest.intent, android.app.Activity.RESULT_OK, chosen);
        settle();

        create.findViewById(R.id.btnCreatePost).performClick();
        // Polls until the server's newest post differs from the one recorded before.
        AppTestSupport.waitFor(() -> newest(alice).get("id").getAsInt() != before);
        JsonObject made = newest(alice);
        assertEquals("G6 title", made.get("title").getAsString());
        // The description is passed as the failure message so a failing run shows what was sent.
        assertTrue(made.get("description").getAsString(), made.get("description").getAsString().contains(chosen.getStringExtra("selected_gif_url")));
        assertEquals(3, made.getAsJsonArray("tagged_users").get(0).getAsInt());
        assertTrue(create.isFinishing());
        // The feed tab shows the new post.
        RecyclerView rv = feedTab();
        AppTestSupport.waitFor(() -> { settle(); return row(rv, "G6 title") != null; });

        // Edit it from the row's options
        row(rv, "G6 title").findViewById(R.id.ivPostOptions).performClick();
        popup().findViewById(R.id.tvOptionEdit).performClick();
        // The edit option starts the create screen again, this time with an intent that carries
        // the post.
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        feeds.create.post.CreatePostActivity edit = Robolectric.buildActivity(feeds.create.post.CreatePostActivity.class, editIntent).setup().get();
        // Waits for the edit screen to fill the title from the existing post before changing it.
        AppTestSupport.waitFor(() -> "G6 title".contentEquals(((TextView) edit.findViewById(R.id.edPostTitle)).getText()));
        ((TextView) edit.findViewById(R.id.edPostTitle)).setText("G6 title edited");
        settle();
        edit.findViewById(R.id.btnCreatePost).performClick();
        // The id comes from the post created above, since the edit must change that same post.
        int id = made.get("id").getAsInt();
        AppTestSupport.waitFor(() -> "G6 title edited".equals(detail(alice, id).get("title").getAsString()));
        AppTestSupport.waitFor(() -> { settle(); return row(rv, "G6 title edited") != null; });
    }

    @Test
    public void createPollRefusesOneChoice() {
        Intent intent = fromCreationSheet("alice@acme.example", "alice123", R.id.btnCreatePoll, true);
        String alice = token("alice@acme.example", "alice123");
        feeds.create.poll.CreatePollActivity create = Robolectric.buildActivity(feeds.create.poll.CreatePollActivity.class, intent).setup().get();
        int before = newest(alice).get("id").getAsInt();
        ((TextView) create.findViewById(R.id.edAskSomething)).setText("G7 lunch?");
        ((TextView) create.findViewById(R.id.edChoice1)).setText("Salad");
        settle();
        // The count beside a choice keeps its colour until the choice is too long.
        TextView count = create.findViewById(R.id.tvCount1);
        // With a short choice, the counter keeps its normal colour.
        assertEquals(create.getColor(R.color.poll_char_count_color), count.getCurrentTextColor());

        // One choice is refused
        create.findViewById(R.id.btnCreatePoll).performClick();
        settle();
        // The error sits on the second choice field, and the unchanged newest id confirms that
        // nothing was sent.
        assertEquals(create.getString(R.string.poll_choice_two_required), ((TextView) create.findViewById(R.id.edChoice2)).getError().toString());
        assertEquals(before, newest(alice).get("id").getAsInt());

        ((TextView) create.findViewById(R.id.edChoice2)).setText("Noodles");
        ((TextView) create.findViewById(R.id.edChoice3)).setText("Soup");
        // Read before the plus button, which should add one day to the active period.
        String days = ((TextView) create.findViewById(R.id.edPollActiveDays)).getText().toString();
        create.findViewById(R.id.viewPlus).performClick();
        settle();
        create.findViewById(R.id.btnCreatePoll).performClick();
        AppTestSupport.waitFor(() -> newest(alice).get("id").getAsInt() != before);
        JsonObject poll = newest(alice);
        assertEquals("G7 lunch?", poll.get("title").getAsString());
        assertEquals(3, poll.getAsJsonObject("poll_info").getAsJsonArray("answers").size());
        // For example, a field showing 3 before the tap gives an active_days of 4.
        assertEquals(Integer.parseInt(days) + 1, poll.get("active_days").getAsInt());
        // Ten rather than the twenty used in the seeded polls, because this poll was created with
        // the mark tapped.
        assertEquals(10, poll.get("shared_with").getAsInt());
        assertTrue(create.isFinishing());
        // The feed tab shows it with the time it has left.
        RecyclerView rv = feedTab();
        AppTestSupport.waitFor(() -> { settle(); return row(rv, "G7 lunch?") != null; });
        // A poll with active_days N shows " N-1 days left"; with N of 4 the label ends in " 3 days
        // left".
        assertTrue(((TextView) row(rv, "G7 lunch?").findViewById(R.id.tvPollActiveInfo)).getText().toString()
                .endsWith(" " + (poll.get("active_days").getAsInt() - 1) + " days left"));
    }

    @Test
    public void photosArePickedCroppedAndPosted() throws Exception {
        // Granted before the create screen is built, so picking and saving images is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = fromCreationSheet("alice@acme.example", "alice123", R.id.btnCreatePost, false);
        String alice = token("alice@acme.example", "alice123");
        feeds.create.post.CreatePostActivity create = Robolectric.buildActivity(feeds.create.post.CreatePostActivity.class, intent).setup().get();
        ((TextView) create.findViewById(R.id.edPostTitle)).setText("G6 photos");

        // The picker answers with one image file
        java.io.File picked = new java.io.File(create.getCacheDir(), "picked.png");
        try (InputStream in = new URL(AppTestSupport.backend().imageBaseUrl() + "media/picked.png").openStream()) {
            java.nio.file.Files.write(picked.toPath(), in.readAllBytes());
        }
        // The camera button starts a picker for a result, which is answered with the file's URI.
        create.findViewById(R.id.ivCamera).performClick();
        settle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(create).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        settle();

        // The cropper crops it and sends it back
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        feeds.create.post.crop.FeedsImageCropperActivity cropper =
                Robolectric.buildActivity(feeds.create.post.crop.FeedsImageCropperActivity.class, crop.intent).setup().get();
        settle();
        // Save crops the image and hides its own button when it is done; Proceed then finishes the
        // cropper with the result.
        cropper.findViewById(R.id.btnSave).performClick();
        AppTestSupport.waitFor(() -> cropper.findViewById(R.id.btnSave).getVisibility() == View.GONE);
        cropper.findViewById(R.id.btnProceed).performClick();
        assertTrue(cropper.isFinishing());
        // The cropper's result intent is handed back under the crop request, after which the
        // create screen lists the one cropped image.
        shadowOf(create).receiveResult(crop.intent, android.app.Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        RecyclerView media = create.findViewById(R.id.rvSelectedMedia);
        AppTestSupport.waitFor(() -> media.getAdapter().getItemCount() == 1);

        int before = newest(alice).get("id").getAsInt();
        create.findViewById(R.id.btnCreatePost).performClick();
        AppTestSupport.waitFor(() -> newest(alice).get("id").getAsInt() != before);
        assertEquals("G6 photos", newest(alice).get("title").getAsString());
        // The created post must carry exactly one image.
        assertEquals(1, newest(alice).getAsJsonArray("images").size());
    }
}
