/*
 * Part of the stand-in for the app's REST server (see BackendServer): log-in, password and email
 * changes, profiles, connected services (trackers), the sleep-tracker configuration and health
 * stats.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Service;
import backend.Store.SleepConfig;
import backend.Store.Stat;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class Accounts {

    private Accounts() {
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    static final String WRONG_LOGIN = "Unable to log in with provided credentials.";

    static void register(BackendServer s) {
        Store st = s.store;
        s.open("POST", "api-token-auth", (r, m) -> login(st, r));
        s.open("POST", "recover", (r, m) -> recover(st, r));
        s.on("POST", "users/current/change_password", (r, m) -> changePassword(st, r));
        s.on("POST", "users/change_default_email", (r, m) -> changeDefaultEmail(st, r));
        s.on("GET", "users/current", (r, m) -> profile(st, r.user, r));
        s.on("PUT", "users/current", (r, m) -> editProfile(st, r));
        s.on("PATCH", "users/current", (r, m) -> editProfile(st, r));
        s.on("GET", "users/(\\d+)", (r, m) -> profile(st, other(st, Integer.parseInt(m.group(1))), r));

        s.on("GET", "services", (r, m) -> services(r.user));
        s.on("POST", "services", (r, m) -> connect(st, r));
        s.on("DELETE", "services/([^/]+)", (r, m) -> disconnect(r.user, m.group(1)));
        s.on("GET", "services/keys", (r, m) -> st.serviceKeys);
        s.on("GET", "services/sync", (r, m) -> sync(r.user));
        s.on("POST", "services/upload_screenshot", (r, m) -> screenshot(st, r));
        s.on("GET", "services/configure_sleep_tracker", (r, m) -> sleepConfig(st, r.user));
        s.on("POST", "services/configure_sleep_tracker", (r, m) -> configureSleep(st, r));

        s.on("GET", "user-stat", (r, m) -> stats(st, r));
        s.on("GET", "user-stat/latest", (r, m) -> latestStat(st, r.user));
        s.on("POST", "user-stat", (r, m) -> addStat(st, r));

        s.open("POST", "oauth/([a-z]+)/token", (r, m) -> oauthToken(m.group(1), r));
    }

    // ------------------------------------------------------------ log-in and passwords

    /**
     * POST api-token-auth/: username (email or employee id) and password; the push token sent as
     * registration_id is kept on the user. A refused log-in answers 400 with non_field_errors, the
     * key LoginModel carries.
     */
    static Object login(Store st, Req r) {
        String username = r.s("username", "").trim();
        String password = r.s("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            throw new Fail(400, J.map("non_field_errors", J.list("Must include \"username\" and \"password\".")));
        }
        User u = st.userByLogin(username);
        if (u == null || !u.password.equals(password)) {
            throw new Fail(400, J.map("non_field_errors", J.list(WRONG_LOGIN)));
        }
        u.registration_id = r.s("registration_id", "");
        String token = st.newToken();
        st.tokens.put(token, u.pk);
        Map<String, Object> out = J.map("token", token);
        out.putAll(loginData(st, u));
        return out;
    }

    /** The LoginModel keys, from the user and the organisation's settings. */
    static Map<String, Object> loginData(Store st, User u) {
        Store.Challenge c = Fitness.activeChallenge(st, u);
        List<Object> details = new ArrayList<>();
        for (JsonObject d : st.directory) {
            details.add(J.map("title", d.get("title").getAsString(), "pk", d.get("pk").getAsInt()));
        }
        return J.map(
                "pk", u.pk,
                "email", u.email,
                "employee_id", u.employee_id,
                "first_name", u.first_name,
                "last_name", u.last_name,
                "is_active", u.is_active,
                "is_default_password", u.is_default_password,
                "team", st.teamName(u),
                "organization", st.org.name,
                "logo_url", st.org.logo,
                "profile_pic", u.profile_pic,
                "tracker", u.tracker,
                "has_connected_tracker", !u.connected.isEmpty(),
                "challenge_type", c == null ? "" : c.challenge_type,
                "challenge_slug", c == null ? "" : c.challenge_type,
                "directory_listings", J.map("basepath", "directory_listings/", "details", details),
                "display_activity_trackers", st.flag(u, "display_activity_trackers"),
                "manual_capture_enabled", st.flag(u, "manual_capture_enabled"),
                "is_shealth_enabled", st.flag(u, "is_shealth_enabled"),
                "show_healthstats_onboarding", st.flag(u, "show_healthstats_onboarding"),
                "max_points_per_activity", st.maxPoints(u),
                "hides_connected_apps", st.flag(u, "hides_connected_apps"),
                "is_googlefit_enabled", st.flag(u, "is_googlefit_enabled"),
                "is_accelerometer_enabled", st.flag(u, "is_accelerometer_enabled"),
                "show_healthstats_form", st.flag(u, "show_healthstats_form"),
                "facility_checkin_enabled", st.flag(u, "facility_checkin_enabled"),
                "show_rewardz", st.flag(u, "show_rewardz"),
                "allow_user_event_creation", st.flag(u, "allow_user_event_creation"),
                "allow_chat_with_expert", st.flag(u, "allow_chat_with_expert"),
                "chat_key", J.str(st.setting(u, "chat_key")));
    }

    /** POST recover/ [email]: detail on success, error for an unknown address (ForgotPasswordActivity reads both). */
    static Object recover(Store st, Req r) {
        String email = r.s("email", "").trim();
        User u = st.userByLogin(email);
        if (email.isEmpty() || u == null || !u.email.equalsIgnoreCase(email)) {
            return J.map("error", "No active account is registered with this email address.");
        }
        st.passwordResets.put(st.newToken(), u.pk);
        return J.map("detail", "Password reset e-mail has been sent.");
    }

    /** POST users/current/change_password/ [old_password, password]; errors as a JSON list (the screens strip [ ] "). */
    static Object changePassword(Store st, Req r) {
        String old = r.s("old_password", "");
        String pw = r.s("password", "");
        if (!r.user.password.equals(old)) throw new Fail(400, J.list("Your old password was entered incorrectly."));
        if (pw.length() < 6) throw new Fail(400, J.list("This password is too short. It must contain at least 6 characters."));
        if (pw.equals(old)) throw new Fail(400, J.list("The new password must differ from the old one."));
        r.user.password = pw;
        r.user.is_default_password = false;
        return J.map("detail", "New password has been saved.");
    }

    /**
     * POST users/change_default_email/ [first_name, last_name, new_email] by a not yet active user:
     * sets the address, activates the account and hands back a fresh token (UpdateEmailModel).
     */
    static Object changeDefaultEmail(Store st, Req r) {
        String email = r.s("new_email", "").trim();
        if (!EMAIL.matcher(email).matches()) throw new Fail(400, J.list("Enter a valid email address."));
        User holder = st.userByLogin(email);
        if (holder != null && holder != r.user) throw new Fail(400, J.list("This email address is already in use."));
        User u = r.user;
        u.email = email;
        if (!r.s("first_name", "").trim().isEmpty()) u.first_name = r.s("first_name").trim();
        if (!r.s("last_name", "").trim().isEmpty()) u.last_name = r.s("last_name").trim();
        u.is_active = true;
        st.tokens.remove(r.token);
        String token = st.newToken();
        st.tokens.put(token, u.pk);
        return J.map("token", token, "email", u.email, "first_name", u.first_name, "last_name", u.last_name, "is_active", true);
    }

    // ------------------------------------------------------------ profiles

    private static User other(Store st, int pk) {
        User u = st.user(pk);
        if (u == null) throw Fail.of(404, "detail", "Not found.");
        return u;
    }

    /** ProfileEditModel (users/current/ and users/{pk}/); profile_pic is a full address here. */
    static Object profile(Store st, User u, Req r) {
        List<Object> top = new ArrayList<>();
        for (Map.Entry<String, Integer> e : Fitness.topActivities(st, u).entrySet()) {
            top.add(J.map("name", e.getKey(), "img_url", "media/activities/" + e.getKey().toLowerCase().replace(' ', '_') + ".png"));
            if (top.size() == 5) break;
        }
        List<String> trackers = new ArrayList<>();
        for (Service s : u.connected) trackers.add(s.name);
        return J.map(
                "pk", u.pk,
                "email", u.email,
                "employee_id", u.employee_id,
                "first_name", u.first_name,
                "last_name", u.last_name,
                "get_full_name", u.fullName(),
                "address", u.address,
                "phone_number", u.phone_number,
                "fitness_mantra", u.fitness_mantra,
                "publicly_visible", u.publicly_visible,
                "profile_pic", r.root + u.profile_pic,
                "team", st.teamName(u),
                "teams", J.list(u.team),
                "connected_trackers", u.tracker,
                "connected_services", trackers,
                "has_checkin", st.checkins.stream().anyMatch(c -> c.user == u.pk),
                "top_activities", top);
    }

    /** PUT/PATCH users/current/: multipart, form or JSON fields; a file part becomes the new picture. */
    static Object editProfile(Store st, Req r) {
        User u = r.user;
        if (r.has("email")) {
            String email = r.s("email").trim();
            if (!EMAIL.matcher(email).matches()) throw Fail.of(400, "email", J.list("Enter a valid email address."));
            User holder = st.userByLogin(email);
            if (holder != null && holder != u) throw Fail.of(400, "email", J.list("user with this email already exists."));
            u.email = email;
        }
        if (r.has("first_name")) u.first_name = r.s("first_name").trim();
        if (r.has("last_name")) u.last_name = r.s("last_name").trim();
        if (r.has("address")) u.address = r.s("address");
        if (r.has("fitness_mantra")) u.fitness_mantra = r.s("fitness_mantra");
        if (r.has("phone_number")) u.phone_number = r.s("phone_number");
        if (r.has("publicly_visible")) u.publicly_visible = Boolean.parseBoolean(r.s("publicly_visible").trim());
        BackendServer.Upload file = r.file();
        if (file != null && file.size > 0) u.profile_pic = "media/profile/" + u.pk + "-" + st.id("upload") + ".png";
        return profile(st, u, r);
    }

    // ------------------------------------------------------------ connected services

    /** ConnectedAppsTokenModel: the user's connected services (null token parts kept as JSON null). */
    static Object services(User u) {
        List<Object> results = new ArrayList<>();
        List<Service> ordered = new ArrayList<>(u.connected);
        ordered.sort((a, b) -> Boolean.compare(!a.name.equalsIgnoreCase(u.tracker), !b.name.equalsIgnoreCase(u.tracker)));
        for (Service s : ordered) {
            results.add(J.map("user", u.pk, "name", s.name, "access_token", s.access_token,
                    "access_token_secret", s.access_token_secret, "encoded_user_id", s.encoded_user_id,
                    "expires_at", s.expires_at));
        }
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    /**
     * POST services/ [name, access_token, ...]: connects (or reconnects) a service. A step tracker
     * replaces the user's previous step tracker; Runkeeper and Strava are kept alongside it.
     */
    static Object connect(Store st, Req r) {
        String name = r.need("name").toLowerCase();
        User u = r.user;
        Service s = null;
        for (Service c : u.connected) if (c.name.equalsIgnoreCase(name)) s = c;
        boolean created = s == null;
        if (created) {
            s = new Service();
            s.name = name;
            u.connected.add(s);
        }
        s.access_token = r.s("access_token", "");
        s.access_token_secret = r.s("access_token_secret");
        s.encoded_user_id = r.s("encoded_user_id");
        s.expires_at = r.s("expires_at");
        s.created = st.now();
        if (!activityTracker(name)) {
            String previous = u.tracker;
            u.connected.removeIf(c -> c.name.equalsIgnoreCase(previous) && !c.name.equalsIgnoreCase(name));
            u.tracker = name;
        }
        return Reply.json(created ? 201 : 200, J.map("user", u.pk, "name", s.name, "access_token", s.access_token,
                "access_token_secret", s.access_token_secret, "encoded_user_id", s.encoded_user_id, "expires_at", s.expires_at));
    }

    /** Runkeeper and Strava record workouts; every other service is the user's one step tracker. */
    static boolean activityTracker(String name) {
        return name.equalsIgnoreCase("runkeeper") || name.equalsIgnoreCase("strava");
    }

    /** DELETE services/{name}/. */
    static Object disconnect(User u, String name) {
        boolean removed = u.connected.removeIf(s -> s.name.equalsIgnoreCase(name));
        if (!removed) throw Fail.of(404, "detail", "Not found.");
        if (u.tracker.equalsIgnoreCase(name)) {
            u.tracker = "";
            for (Service s : u.connected) {
                if (!activityTracker(s.name)) u.tracker = s.name;
            }
        }
        return Reply.noContent();
    }

    /** GET services/sync/: SyncModel with the message the tracker screens toast. */
    static Object sync(User u) {
        if (u.connected.isEmpty()) return J.map("message", "No tracker is connected.", "synced", false);
        List<String> names = new ArrayList<>();
        for (Service s : u.connected) names.add(s.name);
        return J.map("message", "Sync started for " + String.join(", ", names) + ".", "synced", true);
    }

    /**
     * POST oauth/{provider}/token [code]: stands in for the trackers' own OAuth token exchange (the
     * app reads each provider's token URL from a pref); one line carrying every key the app parses.
     */
    static Object oauthToken(String provider, Req r) {
        // Any non-empty code is accepted here and turned straight into tokens, and grant_type,
        // redirect_uri and client credentials are never read. An OAuth 2.0 token endpoint instead
        // answers invalid_grant for a code it did not issue or one already used. So here the same
        // code can be exchanged again and again, and each time it yields the same access and
        // refresh tokens.
        String code = r.s("code", "");
        if (code.isEmpty()) throw Fail.of(400, "error", "invalid_grant");
        return J.map("access_token", provider + "-token-" + code, "refresh_token", provider + "-refresh-" + code,
                "token_type", "Bearer", "user_id", provider + "-user", "x_user_id", "4711",
                "expires_at", "1900000000", "expires_in", "31536000");
    }

    /** POST services/upload_screenshot/ [service_name] + file: UploadStepScreenshotModel. */
    static Object screenshot(Store st, Req r) {
        BackendServer.Upload file = r.file();
        if (file == null || file.size == 0) throw Fail.of(400, "screenshot", J.list("No file was submitted."));
        String service = r.s("service_name", r.user.tracker);
        return Reply.json(201, J.map("user", r.user.pk, "service_name", service,
                "screenshot", r.root + "media/screenshots/" + st.id("upload") + ".png", "is_email_sent", true));
    }

    // ------------------------------------------------------------ sleep tracker

    static SleepConfig sleep(Store st, User u) {
        if (u.sleep == null) {
            u.sleep = new SleepConfig();
            u.sleep.created = st.now();
            u.sleep.updated = u.sleep.created;
        }
        return u.sleep;
    }

    /** ConfigureSleepTrackerModel. */
    static Object sleepConfig(Store st, User u) {
        SleepConfig c = sleep(st, u);
        return J.map("user", u.pk, "name", c.name, "access_token", null, "access_token_secret", null,
                "encoded_user_id", null, "sleep_tracker_status", c.status,
                "sleep_tracker_start_time", c.start, "sleep_tracker_end_time", c.end,
                "created", J.iso(c.created), "updated", J.iso(c.updated));
    }

    /** POST services/configure_sleep_tracker/ [name, sleep_tracker_status, sleep_tracker_start_time, sleep_tracker_end_time]. */
    static Object configureSleep(Store st, Req r) {
        SleepConfig c = sleep(st, r.user);
        if (r.has("name")) c.name = r.s("name");
        if (r.has("sleep_tracker_status")) c.status = Boolean.parseBoolean(r.s("sleep_tracker_status").trim());
        if (r.has("sleep_tracker_start_time")) c.start = J.iso(J.moment(r.s("sleep_tracker_start_time")));
        if (r.has("sleep_tracker_end_time")) c.end = J.iso(J.moment(r.s("sleep_tracker_end_time")));
        c.updated = st.now();
        return sleepConfig(st, r.user);
    }

    // ------------------------------------------------------------ health stats

    static Map<String, Object> statJson(Stat s) {
        // created with microseconds, as the health stats screen parses it
        return J.map("pk", s.pk, "created", s.created == null ? null : J.iso(s.created).replace("Z", ".000000Z"), "height", num(s.height), "weight", num(s.weight),
                "bmi", num(s.bmi), "body_fat_percentage", s.body_fat_percentage,
                "muscle_mass_percentage", s.muscle_mass_percentage == null ? null : Math.round(s.muscle_mass_percentage));
    }

    private static String num(Double d) {
        return d == null ? null : String.valueOf(J.round(d, 2));
    }

    /** GET user-stat/: UserStatsModel, newest first. */
    static Object stats(Store st, Req r) {
        List<Object> all = new ArrayList<>();
        List<Stat> list = st.statsOf(r.user);
        for (int i = list.size() - 1; i >= 0; i--) all.add(statJson(list.get(i)));
        int page = r.i("page") == null ? 1 : r.i("page");
        return J.page(all, page, 50, r.root + BackendServer.API.substring(1) + "user-stat/");
    }

    /** GET user-stat/latest/: UserStatsLatestModel (all keys null before the first entry). */
    static Object latestStat(Store st, User u) {
        Stat s = st.latestStat(u);
        if (s == null) {
            return J.map("created", null, "height", null, "weight", null, "bmi", null,
                    "body_fat_percentage", null, "muscle_mass_percentage", null);
        }
        return statJson(s);
    }

    /** POST user-stat/ [bmi, body_fat_percentage, height, weight]: a new entry; BMI from height and weight when not given. */
    static Object addStat(Store st, Req r) {
        Stat s = newStat(st, r.user, r.d("height"), r.d("weight"));
        if (r.d("bmi") != null && r.d("bmi") > 0) s.bmi = J.round(r.d("bmi"), 1);
        if (r.d("body_fat_percentage") != null) s.body_fat_percentage = r.d("body_fat_percentage");
        if (r.d("muscle_mass_percentage") != null) s.muscle_mass_percentage = r.d("muscle_mass_percentage");
        r.user.settings.put("show_healthstats_onboarding", false);
        return Reply.json(201, J.map("count", 1, "next", null, "previous", null, "results", J.list(statJson(s))));
    }

    /** A new weigh-in; missing values are carried over from the user's previous entry. */
    static Stat newStat(Store st, User u, Double height, Double weight) {
        Stat prev = st.latestStat(u);
        Stat s = new Stat();
        s.pk = st.id("stat");
        s.user = u.pk;
        s.created = st.now();
        s.height = height != null && height > 0 ? height : prev == null ? null : prev.height;
        s.weight = weight != null && weight > 0 ? weight : prev == null ? null : prev.weight;
        if (s.height == null || s.weight == null) {
            throw Fail.of(400, s.height == null ? "height" : "weight", J.list("This field is required."));
        }
        s.bmi = Store.bmi(s.weight, s.height);
        s.body_fat_percentage = prev == null ? null : prev.body_fat_percentage;
        s.muscle_mass_percentage = prev == null ? null : prev.muscle_mass_percentage;
        st.stats.add(s);
        return s;
    }
}
