/*
 * Part of the stand-in for the app's REST server (see BackendServer): steps, activities and sleep
 * uploads, the dashboard (total-points/), activity history, the leaderboards, the challenges and
 * the weight-loss challenge screens.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Challenge;
import backend.Store.CheckIn;
import backend.Store.Entry;
import backend.Store.Event;
import backend.Store.MealLog;
import backend.Store.Redemption;
import backend.Store.Stat;
import backend.Store.StepDay;
import backend.Store.Team;
import backend.Store.Tier;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Fitness {

    private Fitness() {
    }

    static final int DAILY_TARGET = 10000;
    /** Point tiers of the dashboard; the names are the ones NoChallengeFragment compares with. */
    static final String[] TIER_NAMES = {"Active", "Fit", "Athletic", "SuperHero"};
    static final int[] TIER_MIN = {0, 1000, 3000, 6000};

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("POST", "total-points", (r, m) -> dashboard(st, r));
        s.on("POST", "steps", (r, m) -> dailySteps(st, r));
        s.on("POST", "steps-bulk", (r, m) -> bulkSteps(st, r, false));
        s.on("POST", "steps-bulk/correct", (r, m) -> bulkSteps(st, r, true));
        s.on("POST", "activities", (r, m) -> saveActivity(st, r));
        s.on("POST", "activities/bulk", (r, m) -> sleepBulk(st, r));
        s.on("POST", "history", (r, m) -> history(st, r));
        s.on("GET", "leaderboard", (r, m) -> leaderboard(st, r, false));
        s.on("GET", "leaderboard/top_ten", (r, m) -> leaderboard(st, r, true));
        s.on("GET", "challenges", (r, m) -> challengeList(st, r));
        s.on("GET", "challenges/challenges", (r, m) -> challengeJson(st, r.user, weightLoss(st, r.user)));
        s.on("GET", "challenges/dashboard", (r, m) -> weightDashboard(st, r.user));
        s.on("GET", "challenges/progress", (r, m) -> weightProgress(st, r.user));
        s.on("GET", "challenges/leaderboard", (r, m) -> weightLeaderboard(st, r.user));
        s.on("POST", "challenges/capture", (r, m) -> capture(st, r));
    }

    // ------------------------------------------------------------ dashboard

    /** POST total-points/ [date]: DashboardDataModelNew for that day (total_points is the balance). */
    static Object dashboard(Store st, Req r) {
        User u = r.user;
        LocalDate day = J.day(r.s("date"));
        if (day == null) day = st.today();
        int total = st.balance(u);
        List<Entry> ledger = st.ledger(u);
        int today = 0;
        int activityPts = 0, activityMin = 0, manualPts = 0, manualMin = 0, stravaPts = 0, stravaMin = 0, rkPts = 0, rkMin = 0;
        int sleepPts = 0, sleepSec = 0, mealPts = 0, mealCal = 0, eventPts = 0, eventCount = 0, feedbackPts = 0;
        for (Entry e : ledger) {
            if (!e.day.equals(day)) continue;
            if (!e.source.equals("Redemption")) today += e.points;
            switch (e.source) {
                case "Activity": {
                    Activity a = (Activity) e.ref;
                    activityPts += e.points;
                    activityMin += a.duration / 60;
                    if ("strava".equalsIgnoreCase(a.source)) {
                        stravaPts += e.points;
                        stravaMin += a.duration / 60;
                    } else if ("runkeeper".equalsIgnoreCase(a.source)) {
                        rkPts += e.points;
                        rkMin += a.duration / 60;
                    } else {
                        manualPts += e.points;
                        manualMin += a.duration / 60;
                    }
                    break;
                }
                case "Sleep":
                    sleepPts += e.points;
                    sleepSec += ((Activity) e.ref).duration;
                    break;
                case "Meals":
                    mealPts += e.points;
                    mealCal += ((MealLog) e.ref).calories;
                    break;
                case "Event":
                    eventPts += e.points;
                    eventCount++;
                    break;
                case "Feedback":
                    feedbackPts += e.points;
                    activityPts += e.points;
                    break;
                default:
                    break;
            }
        }
        StepDay sd = st.stepDay(u.pk, day, false);
        int daySteps = sd == null ? 0 : sd.effective();
        int tier = tierIndex(total);
        int orgSteps = 0;
        for (User o : st.users) {
            StepDay d = st.stepDay(o.pk, day, false);
            if (d != null) orgSteps += d.effective();
        }
        TreeMap<LocalDate, StepDay> days = st.steps.getOrDefault(u.pk, new TreeMap<>());
        long unread = st.notifications.stream().filter(n -> n.user == u.pk && n.state == 0).count();
        Challenge c = activeChallenge(st, u);

        Map<String, Object> out = J.map(
                "pk", u.pk,
                "email", u.email,
                "employee_id", u.employee_id,
                "first_name", u.first_name,
                "last_name", u.last_name,
                "phone_number", u.phone_number,
                "profile_pic", u.profile_pic,
                "organization", st.org.pk,
                "organization_name", st.org.name,
                "organization_steps", orgSteps,
                "organization_total_users", st.users.size(),
                "rank", st.rank(u),
                "percentile_rank", st.percentileRank(u),
                "total_points", total,
                "today_points", today,
                "badge_counter", (int) unread,
                "daily_target", DAILY_TARGET,
                "next_goal", tier + 1 < TIER_MIN.length ? TIER_MIN[tier + 1] : null,
                "current_tier", tierJson(tier),
                "next_tier", tier + 1 < TIER_MIN.length ? tierJson(tier + 1) : null,
                "tracker", u.tracker,
                "last_synced_date", days.isEmpty() ? null : days.lastKey().format(J.DAY),
                "has_challenges", !st.challenges.isEmpty(),
                "show_news_feeds", st.flag(u, "show_news_feeds"),
                "allow_sleep_activities", st.flag(u, "allow_sleep_activities"),
                "non_field_errors", new ArrayList<>(),
                "step_points", J.map(
                        "total_steps", daySteps,
                        "total_points", st.stepPoints(u, sd),
                        "avg_steps", averageSteps(days, day),
                        "flabuless_app", J.map("steps", daySteps, "points", st.stepPoints(u, sd)),
                        "fitbit", null, "jawbone", null, "misfit", null, "polar", null),
                "activity_points", J.map(
                        "daily_steps_target", DAILY_TARGET,
                        "total_points", activityPts,
                        "total_duration", activityMin,
                        "manual", J.map("duration", manualMin, "points", manualPts),
                        "strava", J.map("duration", stravaMin, "points", stravaPts),
                        "runkeeper", J.map("duration", rkMin, "points", rkPts),
                        "early_bird", J.map("duration", 0, "points", 0),
                        "feedback", J.map("points", feedbackPts)),
                "event_stats", J.map("checkins", eventCount, "points", eventPts),
                "facility_stats", J.map("checkins", 0, "points", 0),
                "meal_stats", J.map("calories", mealCal, "points", mealPts),
                "sleep_score", J.map("total_duration", sleepSec, "total_points", sleepPts),
                "sleep_tracker", Accounts.sleepConfig(st, u),
                "events_pending_feedback", pendingFeedback(st, u, r.root));
        if (c != null) out.put("challenge", challengeJson(st, u, c));
        return out;
    }

    static int tierIndex(int points) {
        int i = 0;
        while (i + 1 < TIER_MIN.length && points >= TIER_MIN[i + 1]) i++;
        return i;
    }

    static Map<String, Object> tierJson(int i) {
        return J.map("pk", i + 1, "name", TIER_NAMES[i], "min_points", TIER_MIN[i],
                "max_points", i + 1 < TIER_MIN.length ? TIER_MIN[i + 1] - 1 : null);
    }

    /** Average daily steps over the 30 days up to the given day, counting only days with data. */
    static int averageSteps(TreeMap<LocalDate, StepDay> days, LocalDate day) {
        int sum = 0, n = 0;
        for (Map.Entry<LocalDate, StepDay> e : days.subMap(day.minusDays(29), true, day, true).entrySet()) {
            sum += e.getValue().effective();
            n++;
        }
        return n == 0 ? 0 : sum / n;
    }

    /** Events the user checked in to that ask for feedback the user has not given yet. */
    static List<Object> pendingFeedback(Store st, User u, String root) {
        List<Object> out = new ArrayList<>();
        for (CheckIn c : st.checkins) {
            if (c.user != u.pk) continue;
            Event e = st.event(c.event);
            if (e == null || e.feedback_questionnaire == null) continue;
            boolean answered = st.answers.stream().anyMatch(a -> a.user == u.pk && a.event == e.pk);
            if (answered) continue;
            out.add(J.map("pk", e.pk, "title", e.title, "point_reward", e.point_reward,
                    "start", J.EVENT_TIME.format(e.start), "image", root + e.img,
                    "feedback_questionnaire", e.feedback_questionnaire));
        }
        return out;
    }

    // ------------------------------------------------------------ steps

    /** POST steps/ [steps, start_time, device_info]: today's running total from the phone. */
    static Object dailySteps(Store st, Req r) {
        Integer steps = r.i("steps");
        if (steps == null) throw Fail.of(400, "steps", J.list("This field is required."));
        LocalDate day = J.day(r.s("start_time"));
        if (day == null) day = st.today();
        StepDay d = st.stepDay(r.user.pk, day, true);
        d.steps = Math.max(0, steps);
        d.device_info = r.s("device_info", d.device_info);
        d.source = r.user.tracker;
        return Reply.json(201, J.map("date", day.format(J.DAY), "steps", d.effective(), "points", st.stepPoints(r.user, d)));
    }

    /**
     * POST steps-bulk/ and steps-bulk/correct/: a JSON Steps body, one entry per day (start_time,
     * steps, total_calories, total_distance, duration). The plain upload sets each day's total; the
     * correction records the steps that were entered by hand and must not count.
     */
    static Object bulkSteps(Store st, Req r, boolean correction) {
        JsonArray list = entries(r, "steps");
        if (list == null) throw Fail.of(400, "detail", "No step entries were sent.");
        Map<LocalDate, Integer> perDay = new TreeMap<>();
        Map<LocalDate, JsonObject> last = new LinkedHashMap<>();
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            LocalDate day = J.day(str(o, "start_time"));
            if (day == null) day = J.day(str(o, "date"));
            if (day == null) continue;
            perDay.merge(day, (int) Math.round(dbl(o, "steps")), Integer::sum);
            last.put(day, o);
        }
        List<Object> days = new ArrayList<>();
        for (Map.Entry<LocalDate, Integer> e : perDay.entrySet()) {
            StepDay d = st.stepDay(r.user.pk, e.getKey(), true);
            JsonObject o = last.get(e.getKey());
            if (correction) {
                d.fake = Math.max(0, e.getValue());
            } else {
                d.steps = Math.max(0, e.getValue());
                d.calories = (int) dbl(o, "total_calories");
                d.distance = (int) dbl(o, "total_distance");
                d.duration = (int) dbl(o, "duration");
                d.source = r.user.tracker;
                if (r.has("device_info")) d.device_info = r.s("device_info");
            }
            days.add(J.map("date", e.getKey().format(J.DAY), "steps", d.effective(), "points", st.stepPoints(r.user, d)));
        }
        return J.map("detail", correction ? "Steps corrected." : "Steps updated.", "days", days);
    }

    /** The list of a JSON upload: the body itself when it is an array, else its first array field. */
    static JsonArray entries(Req r, String preferred) {
        if (r.json == null) return null;
        if (r.json.isJsonArray()) return r.json.getAsJsonArray();
        JsonObject o = r.json.getAsJsonObject();
        if (o.has(preferred) && o.get(preferred).isJsonArray()) return o.getAsJsonArray(preferred);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------ activities and sleep

    /**
     * POST activities/ [source, activity_type, total_distance (m), duration (s), steps, start_time].
     * A day older than a week comes back under start_time, which ActivityDetails.onSuccess reads;
     * other refusals come as non_field_errors, which its onFailure reads.
     */
    /** Self-reported habits (the self-reporting cards), which carry no measures. */
    static final java.util.Set<String> SELF_REPORTS = java.util.Set.of("three_meals", "sleep_six_hours", "relax", "cancer_screening", "health_checkup");

    static Object saveActivity(Store st, Req r) {
        String type = r.s("activity_type", "").trim();
        if (type.isEmpty()) throw new Fail(400, J.map("non_field_errors", J.list("Choose an activity type.")));
        Instant start = J.moment(r.s("start_time"));
        if (start == null) start = st.now();
        LocalDate day = J.local(start).toLocalDate();
        if (day.isBefore(st.today().minusDays(7))) {
            return J.map("start_time", J.list("Activity date can't be older than 7 days"));
        }
        int duration = r.i("duration") == null ? 0 : r.i("duration");
        int distance = r.i("total_distance") == null ? 0 : r.i("total_distance");
        int steps = r.i("steps") == null ? 0 : r.i("steps");
        if (duration <= 0 && distance <= 0 && steps <= 0 && !SELF_REPORTS.contains(type)) {
            throw new Fail(400, J.map("non_field_errors", J.list("Add a distance, a duration or steps for this activity.")));
        }
        for (Activity a : st.activities) {
            if (a.user == r.user.pk && a.activity_type.equalsIgnoreCase(type) && a.start.equals(start)) {
                throw new Fail(400, J.map("non_field_errors", J.list("This activity has already been saved.")));
            }
        }
        Activity a = new Activity();
        a.pk = st.id("activity");
        a.user = r.user.pk;
        a.activity_type = type;
        a.source = r.s("source", "manual");
        a.start = start;
        a.duration = duration;
        a.distance = distance;
        a.steps = steps;
        a.points = Store.activityPoints(duration, distance, steps);
        st.activities.add(a);
        return Reply.json(201, J.map("pk", a.pk, "user", a.user, "activity_type", a.activity_type, "source", a.source,
                "duration", a.duration, "total_distance", a.distance, "steps", a.steps, "points", a.points,
                "created", J.iso(st.now())));
    }

    /** POST activities/bulk/: SleepActivityDataModel, the nights recorded on the phone. */
    static Object sleepBulk(Store st, Req r) {
        JsonArray list = entries(r, "activities");
        if (list == null) throw Fail.of(400, "detail", "No activities were sent.");
        List<Object> saved = new ArrayList<>();
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            Instant start = J.moment(str(o, "start_time"));
            if (start == null) continue;
            String type = str(o, "activity_type") == null ? "sleep" : str(o, "activity_type");
            Activity a = null;
            for (Activity x : st.activities) {
                if (x.user == r.user.pk && x.activity_type.equalsIgnoreCase(type) && x.start.equals(start)) a = x;
            }
            if (a == null) {
                a = new Activity();
                a.pk = st.id("activity");
                a.user = r.user.pk;
                a.activity_type = type;
                a.start = start;
                st.activities.add(a);
            }
            a.source = str(o, "source") == null ? "mobile" : str(o, "source");
            a.duration = (int) dbl(o, "duration");
            a.distance = (int) dbl(o, "total_distance");
            a.steps = (int) dbl(o, "steps");
            a.calories = (int) dbl(o, "total_calories");
            a.points = "sleep".equalsIgnoreCase(type) ? Store.sleepPoints(a.duration) : Store.activityPoints(a.duration, a.distance, a.steps);
            saved.add(J.map("pk", a.pk, "activity_type", a.activity_type, "start_time", J.iso(a.start),
                    "duration", a.duration, "points", a.points));
        }
        return J.map("detail", "Activities saved.", "activities", saved);
    }

    // ------------------------------------------------------------ history

    /** POST history/ [from_date, to_date, user]: one entry per day, oldest first (ActivityHistoryModel). */
    static Object history(Store st, Req r) {
        User u = r.user;
        if (r.i("user") != null) {
            u = st.user(r.i("user"));
            if (u == null) throw Fail.of(404, "detail", "Not found.");
        }
        LocalDate to = lenientDay(r.s("to_date"), st.today());
        LocalDate from = lenientDay(r.s("from_date"), to.minusDays(6));
        if (from.isAfter(to)) throw new Fail(400, J.map("non_field_errors", J.list("from_date must not be after to_date.")));
        if (ChronoUnit.DAYS.between(from, to) > 366) from = to.minusDays(366);
        Map<LocalDate, List<Object>> perDay = new TreeMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) perDay.put(d, new ArrayList<>());
        for (Entry e : st.ledger(u)) {
            List<Object> list = perDay.get(e.day);
            if (list != null) list.add(historyItem(st, e, r.root));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Object>> d : perDay.entrySet()) {
            data.add(J.map("date", d.getKey().format(J.DAY), "activities", d.getValue()));
        }
        return J.map("HistoryData", data);
    }

    private static Map<String, Object> historyItem(Store st, Entry e, String root) {
        Map<String, Object> m = J.map("pk", null, "source", e.source, "activity_type", e.source, "points", e.points,
                "amount", null, "calories", 0, "distance", null, "duration", null, "name", null, "meal_name", null,
                "reward_name", null, "barcode", null, "has_barcode_enabled", false, "checkin_time", null,
                "start_time", J.iso(e.day.atStartOfDay()));
        switch (e.source) {
            case "Steps": {
                StepDay d = (StepDay) e.ref;
                m.put("amount", d.effective());
                m.put("calories", d.calories);
                m.put("distance", d.distance);
                m.put("duration", d.duration);
                break;
            }
            case "Activity":
            case "Sleep": {
                Activity a = (Activity) e.ref;
                m.put("pk", a.pk);
                m.put("source", a.source);
                m.put("activity_type", "Sleep".equals(e.source) ? "Sleep" : displayName(a.activity_type));
                m.put("duration", a.duration / 60);
                m.put("distance", a.distance);
                m.put("amount", a.steps);
                m.put("calories", a.calories);
                m.put("start_time", J.iso(a.start));
                break;
            }
            case "Meals": {
                MealLog l = (MealLog) e.ref;
                m.put("pk", l.pk);
                m.put("meal_name", st.meal(l.meal).name);
                m.put("name", st.meal(l.meal).name);
                m.put("calories", l.calories);
                m.put("start_time", J.iso(l.time));
                break;
            }
            case "Event": {
                CheckIn c = (CheckIn) e.ref;
                Event ev = st.event(c.event);
                m.put("pk", c.pk);
                m.put("name", ev == null ? "Event" : ev.title);
                m.put("checkin_time", J.iso(c.time));
                m.put("start_time", J.iso(c.time));
                break;
            }
            case "Feedback": {
                Store.Answer a = (Store.Answer) e.ref;
                Event ev = st.event(a.event);
                m.put("source", "feedback");
                m.put("activity_type", "Event Feedback");
                m.put("name", ev == null ? "Event" : ev.title);
                m.put("start_time", J.iso(a.created));
                break;
            }
            case "Redemption": {
                Redemption red = (Redemption) e.ref;
                Store.Reward rw = st.reward(red.reward);
                m.put("pk", red.pk);
                m.put("reward_name", rw == null ? "Reward" : rw.name);
                m.put("has_barcode_enabled", rw != null && rw.has_barcode_enabled);
                m.put("barcode", rw != null && rw.has_barcode_enabled ? Rewards.barcodeUrl(red, root) : null);
                m.put("start_time", J.iso(red.created));
                break;
            }
            default:
                break;
        }
        return m;
    }

    static String displayName(String type) {
        String t = J.str(type).replace('_', ' ').trim();
        return t.isEmpty() ? t : Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    /** A day the history screen sends; its month start may come unpadded ("2024-5-1"). */
    static LocalDate lenientDay(String text, LocalDate def) {
        if (text == null || text.trim().isEmpty()) return def;
        String[] p = text.trim().split("[-/ T]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Fail(400, J.map("non_field_errors", J.list("Enter a valid date: " + text)));
        }
    }

    /** Activity names the profile shows, most frequent first. */
    static Map<String, Integer> topActivities(Store st, User u) {
        Map<String, Integer> count = new LinkedHashMap<>();
        if (!st.steps.getOrDefault(u.pk, new TreeMap<>()).isEmpty()) count.put("Walking", 0);
        for (Activity a : st.activities) {
            if (a.user == u.pk) count.merge(displayName(a.activity_type), 1, Integer::sum);
        }
        Map<String, Integer> sorted = new LinkedHashMap<>();
        count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    // ------------------------------------------------------------ leaderboards

    static Map<String, Object> boardUser(Store st, User u) {
        return J.map("pk", u.pk, "email", u.email, "name", u.fullName(), "profile_pic_url", u.profile_pic,
                "publicly_visible", u.publicly_visible, "rank", st.rank(u), "teams", J.list(st.teamName(u)),
                "total_points", st.balance(u));
    }

    /** GET leaderboard/ (everyone, the teams and the organisation) and leaderboard/top_ten/. */
    static Object leaderboard(Store st, Req r, boolean topTen) {
        List<Object> users = new ArrayList<>();
        for (User u : st.ranking()) {
            if (topTen && users.size() == 10) break;
            users.add(boardUser(st, u));
        }
        List<Team> teams = new ArrayList<>(st.teams);
        teams.sort(Comparator.comparingInt((Team t) -> -teamPoints(st, t)).thenComparing(t -> t.name));
        Map<String, Object> teamMap = new LinkedHashMap<>();
        int rank = 0, prevPoints = Integer.MIN_VALUE, position = 0;
        for (Team t : teams) {
            position++;
            int pts = teamPoints(st, t);
            if (pts != prevPoints) rank = position;
            prevPoints = pts;
            List<Object> members = new ArrayList<>();
            for (User u : st.ranking()) if (u.team == t.pk) members.add(boardUser(st, u));
            teamMap.put(t.name, J.map("rank", rank, "total_points", pts,
                    "avg_points", members.isEmpty() ? 0.0 : J.round((double) pts / members.size(), 1),
                    "members_count", members.size(), "users", members));
        }
        int orgPoints = 0;
        for (User u : st.users) orgPoints += st.balance(u);
        Map<String, Object> org = J.map("name", st.org.name, "total_members", st.users.size(), "total_points", orgPoints,
                "avg_points", st.users.isEmpty() ? 0 : orgPoints / st.users.size(), "rank", 1);
        return J.map("users", users, "teams", teamMap, "orgs", J.list(org));
    }

    static int teamPoints(Store st, Team t) {
        int sum = 0;
        for (User u : st.users) if (u.team == t.pk) sum += st.balance(u);
        return sum;
    }

    // ------------------------------------------------------------ challenges

    /** The ongoing challenge the user takes part in, if any. */
    static Challenge activeChallenge(Store st, User u) {
        for (Challenge c : st.challenges) {
            if (c.participants.contains(u.pk) && c.status(st.today()).equals("ongoing")) return c;
        }
        return null;
    }

    static Challenge weightLoss(Store st, User u) {
        for (Challenge c : st.challenges) {
            if (c.challenge_type.equals("weight_loss") && c.participants.contains(u.pk) && !c.status(st.today()).equals("upcoming")) return c;
        }
        throw Fail.of(404, "detail", "You are not taking part in a weight loss challenge.");
    }

    /** The user's score in a challenge: step points (steps), steps of all participants (charity) or kg lost. */
    static double score(Store st, User u, Challenge c) {
        LocalDate to = st.today().isBefore(c.end) ? st.today() : c.end;
        switch (c.challenge_type) {
            case "weight_loss":
                return J.round(lost(st, u, c)[0], 1);
            case "charity": {
                int sum = 0;
                for (User o : st.users) sum += st.totalSteps(o, c.start, to);
                return sum;
            }
            default: {
                int sum = 0;
                for (Map.Entry<LocalDate, StepDay> d : st.steps.getOrDefault(u.pk, new TreeMap<>()).entrySet()) {
                    if (!d.getKey().isBefore(c.start) && !d.getKey().isAfter(to)) sum += st.stepPoints(u, d.getValue());
                }
                return sum;
            }
        }
    }

    static Map<String, Object> tierJson(Challenge c, Tier t) {
        if (t == null) return null;
        String base = "media/tiers/" + c.pk + "-" + t.level;
        return J.map("pk", c.pk * 100 + t.level, "level", t.level, "name", t.name, "message", t.message,
                "min_score", plain(t.min_score), "max_score", plain(t.max_score),
                "active_image_url", base + "-active.png", "inactive_image_url", base + "-inactive.png",
                "popup_image_url", base + "-popup.png");
    }

    private static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** One challenge as the dashboard, the challenge list and challenges/challenges read it. */
    static Map<String, Object> challengeJson(Store st, User u, Challenge c) {
        double score = score(st, u, c);
        int current = 0;
        for (int i = 0; i < c.tiers.size(); i++) if (score >= c.tiers.get(i).min_score) current = i;
        Tier cur = c.tiers.isEmpty() ? null : c.tiers.get(current);
        Tier next = current + 1 < c.tiers.size() ? c.tiers.get(current + 1) : null;
        Tier prev = current > 0 ? c.tiers.get(current - 1) : null;
        List<Object> tiers = new ArrayList<>();
        for (Tier t : c.tiers) tiers.add(tierJson(c, t));
        Stat s = st.latestStat(u);
        Map<String, Object> m = J.map(
                "pk", c.pk,
                "name", c.name,
                "challenge_type", c.challenge_type,
                "status", c.status(st.today()),
                "description", c.description,
                "rules", c.rules,
                "fine_print", c.rules,
                "start_time", J.iso(c.start.atStartOfDay()),
                "end_time", J.iso(c.end.atTime(23, 59, 59)),
                "days_left", Math.max(0, ChronoUnit.DAYS.between(st.today(), c.end)),
                "icon", "media/challenges/" + c.pk + "-icon.png",
                "thumbnail_img_url", "media/challenges/" + c.pk + "-thumb.png",
                "display_img_url", "media/challenges/" + c.pk + ".png",
                "organization_logo", st.org.logo,
                "org_logo", st.org.logo,
                "target_points", c.target_points,
                "target_score", c.target_score,
                "target_unit", c.target_unit,
                "current_score", score,
                "tiers", tiers,
                "current_tier", tierJson(c, cur),
                "next_tier", tierJson(c, next),
                "prev_tier", tierJson(c, prev),
                "prize", null,
                "charity", null,
                "ideal_weight_range", null,
                "total_lost_weight", null,
                "total_lost_weight_user", null);
        if (c.charity != null) {
            m.put("charity", J.map("description", c.charity.description, "goal", c.charity.goal, "total_steps", (int) score));
        }
        if (c.challenge_type.equals("weight_loss")) {
            m.put("ideal_weight_range", idealRange(s));
            m.put("total_lost_weight", J.round(totalLost(st, c), 1));
            m.put("total_lost_weight_user", J.round(lost(st, u, c)[0], 1));
        }
        return m;
    }

    /** GET challenges: the organisation's challenges by status (ChallengesListModel). */
    static Object challengeList(Store st, Req r) {
        List<Object> upcoming = new ArrayList<>(), ongoing = new ArrayList<>(), completed = new ArrayList<>();
        for (Challenge c : st.challenges) {
            Map<String, Object> j = challengeJson(st, r.user, c);
            j.put("is_participant", c.participants.contains(r.user.pk));
            switch (c.status(st.today())) {
                case "upcoming":
                    upcoming.add(j);
                    break;
                case "ongoing":
                    ongoing.add(j);
                    break;
                default:
                    completed.add(j);
            }
        }
        return J.map("upcoming", upcoming, "ongoing", ongoing, "completed", completed);
    }

    // ------------------------------------------------------------ weight loss

    /** BMI 18.5 to 24.9 for the user's height, in kg. */
    static List<Object> idealRange(Stat s) {
        if (s == null || s.height == null) return null;
        double m = s.height;
        return J.list(J.round(18.5 * m * m, 1), J.round(24.9 * m * m, 1));
    }

    /** {kg lost, percent lost} in the challenge up to the day given (or today). */
    static double[] lost(Store st, User u, Challenge c) {
        return lostUntil(st, u, c, st.today());
    }

    static double[] lostUntil(Store st, User u, Challenge c, LocalDate until) {
        Stat base = null, first = null, last = null;
        for (Stat s : st.statsOf(u)) {
            if (s.weight == null) continue;
            LocalDate d = J.local(s.created).toLocalDate();
            if (!d.isAfter(c.start)) {
                base = s;
            } else if (!d.isAfter(until) && !d.isAfter(c.end)) {
                if (first == null) first = s;
                last = s;
            }
        }
        Stat from = base != null ? base : first;
        if (from == null) return new double[]{0, 0};
        if (last == null) last = from;
        double kg = from.weight - last.weight;
        return new double[]{kg, from.weight == 0 ? 0 : J.round(100 * kg / from.weight, 2)};
    }

    static double totalLost(Store st, Challenge c) {
        double sum = 0;
        for (int pk : c.participants) {
            User p = st.user(pk);
            if (p != null) sum += lost(st, p, c)[0];
        }
        return sum;
    }

    private static List<User> participantsByLoss(Store st, Challenge c) {
        List<User> list = new ArrayList<>();
        for (int pk : c.participants) if (st.user(pk) != null) list.add(st.user(pk));
        list.sort(Comparator.comparingDouble((User p) -> -lost(st, p, c)[1]).thenComparing(User::fullName));
        return list;
    }

    /** GET challenges/dashboard/: WeightlossDashboardDataModel. */
    static Object weightDashboard(Store st, User u) {
        Challenge c = weightLoss(st, u);
        Stat s = st.latestStat(u);
        List<User> ranked = participantsByLoss(st, c);
        return J.map("name", c.name, "start_time", J.iso(c.start.atStartOfDay()), "end_time", J.iso(c.end.atTime(23, 59, 59)),
                "days_left", Math.max(0, ChronoUnit.DAYS.between(st.today(), c.end)),
                "num_participants", ranked.size(), "rank", ranked.indexOf(u) + 1,
                "bmi", s == null ? null : s.bmi, "height", s == null ? null : s.height, "weight", s == null ? null : s.weight,
                "ideal_weight_range", idealRange(s),
                "total_lost_weight", J.round(totalLost(st, c), 1), "total_lost_weight_user", J.round(lost(st, u, c)[0], 1));
    }

    /** GET challenges/progress/: percent lost per challenge week for the user, their team and the organisation. */
    static Object weightProgress(Store st, User u) {
        Challenge c = weightLoss(st, u);
        List<Object> mine = new ArrayList<>();
        Map<String, List<Object>> teams = new LinkedHashMap<>();
        List<Object> org = new ArrayList<>();
        LocalDate last = st.today().isBefore(c.end) ? st.today() : c.end;
        int week = 1;
        for (LocalDate end = c.start.plusDays(6); ; end = end.plusDays(7), week++) {
            LocalDate cut = end.isAfter(last) ? last : end;
            String label = "Week " + week;
            mine.add(J.map("week", label, "percentage_lost", lostUntil(st, u, c, cut)[1]));
            double all = 0;
            int n = 0;
            Map<Integer, double[]> perTeam = new LinkedHashMap<>();
            for (int pk : c.participants) {
                User p = st.user(pk);
                if (p == null) continue;
                double pct = lostUntil(st, p, c, cut)[1];
                all += pct;
                n++;
                double[] t = perTeam.computeIfAbsent(p.team, k -> new double[2]);
                t[0] += pct;
                t[1]++;
            }
            for (Map.Entry<Integer, double[]> t : perTeam.entrySet()) {
                teams.computeIfAbsent(st.team(t.getKey()).name, k -> new ArrayList<>())
                        .add(J.map("week", label, "avg_percentage_lost", J.round(t.getValue()[0] / t.getValue()[1], 2)));
            }
            org.add(J.map("week", label, "avg_percentage_lost", n == 0 ? 0 : J.round(all / n, 2)));
            if (!end.isBefore(last)) break;
        }
        List<Object> teamList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> t : teams.entrySet()) teamList.add(J.map("name", t.getKey(), "progress", t.getValue()));
        return J.map("users", mine, "teams", teamList, "org", J.list(J.map("name", st.org.name, "progress", org)));
    }

    /** GET challenges/leaderboard/: participants by percent lost, the top three and the teams. */
    static Object weightLeaderboard(Store st, User u) {
        Challenge c = weightLoss(st, u);
        List<Object> users = new ArrayList<>();
        int rank = 0;
        for (User p : participantsByLoss(st, c)) {
            rank++;
            users.add(J.map("pk", p.pk, "email", p.email, "name", p.fullName(), "profile_pic_url", p.profile_pic,
                    "publicly_visible", p.publicly_visible, "rank", rank, "teams", J.list(st.teamName(p)),
                    "percentage_lost", lost(st, p, c)[1]));
        }
        Map<Integer, List<User>> byTeam = new LinkedHashMap<>();
        for (int pk : c.participants) {
            User p = st.user(pk);
            if (p != null) byTeam.computeIfAbsent(p.team, k -> new ArrayList<>()).add(p);
        }
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Map.Entry<Integer, List<User>> t : byTeam.entrySet()) {
            double sum = 0;
            List<Object> members = new ArrayList<>();
            for (User p : t.getValue()) {
                double pct = lost(st, p, c)[1];
                sum += pct;
                members.add(J.map("name", p.fullName(), "percentage_lost", pct, "profile_pic_url", p.profile_pic,
                        "publicliy_visible", p.publicly_visible));
            }
            double avg = J.round(sum / t.getValue().size(), 2);
            teams.add(J.map("name", st.team(t.getKey()).name, "avg_percentage_lost", avg, "percentage_lost", avg, "users", members));
        }
        teams.sort(Comparator.comparingDouble(t -> -((Double) t.get("avg_percentage_lost"))));
        for (int i = 0; i < teams.size(); i++) teams.get(i).put("rank", i + 1);
        return J.map("users", users, "top_users", new ArrayList<>(users.subList(0, Math.min(3, users.size()))), "teams", teams);
    }

    /** POST challenges/capture/ [height, weight]: a weigh-in for the challenge (WeightlossCaptureModel). */
    static Object capture(Store st, Req r) {
        weightLoss(st, r.user);
        Stat prev = st.latestStat(r.user);
        Stat s = Accounts.newStat(st, r.user, r.d("height"), r.d("weight"));
        boolean loss = prev != null && prev.weight != null && s.weight < prev.weight;
        boolean bandChanged = prev != null && prev.bmi != null && bmiBand(prev.bmi) != bmiBand(s.bmi);
        Map<String, Object> out = Accounts.statJson(s);
        out.put("is_weight_loss", loss);
        out.put("show_message", J.map("show", bandChanged, "previous_bmi", prev == null ? null : prev.bmi));
        return Reply.json(201, out);
    }

    private static int bmiBand(double bmi) {
        return bmi < 18.5 ? 0 : bmi < 25 ? 1 : bmi < 30 ? 2 : 3;
    }
}
