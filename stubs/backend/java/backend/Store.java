/*
 * Part of the stand-in for the app's REST server (see BackendServer): the in-memory state, loaded
 * from seed.json, and the points ledger every screen reads (dashboard, history, leaderboard,
 * rewards). Callers hold the Store's monitor while they use it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class Store {

    // ------------------------------------------------------------ entities (field names = seed keys)

    static final class Org {
        int pk;
        String name;
        String logo;
        String country;
        Map<String, Object> login_settings = new LinkedHashMap<>();
    }

    static final class Team {
        int pk;
        String name;
    }

    static final class User {
        int pk;
        String email;
        String employee_id;
        String password;
        String first_name;
        String last_name;
        int team;
        boolean is_admin;
        String phone_number = "";
        String address = "";
        String fitness_mantra = "";
        boolean is_active = true;
        boolean is_default_password;
        boolean publicly_visible = true;
        String tracker = "";
        List<String> services = new ArrayList<>();
        boolean sdk_devices;
        Map<String, Object> settings = new LinkedHashMap<>();
        String profile_pic;
        transient List<Service> connected = new ArrayList<>();
        transient SleepConfig sleep;
        /** The push token the app sent with its last log-in (registration_id). */
        transient String registration_id;

        String fullName() {
            return (J.str(first_name) + " " + J.str(last_name)).trim();
        }
    }

    static final class Service {
        String name;
        String access_token = "";
        String access_token_secret;
        String encoded_user_id;
        String expires_at;
        Instant created;
    }

    static final class SleepConfig {
        String name = "sleep";
        boolean status;
        String start = "2020-01-01T22:00:00";
        String end = "2020-01-02T06:00:00";
        Instant created;
        Instant updated;
    }

    static final class StepDay {
        int steps;
        int fake;
        int calories;
        int distance;
        int duration;
        String source = "";
        String device_info = "";

        int effective() {
            return Math.max(0, steps - fake);
        }
    }

    static final class Activity {
        int pk;
        int user;
        String activity_type;
        String source;
        Instant start;
        int duration;
        int distance;
        int steps;
        int calories;
        int points;
    }

    static final class Stat {
        int pk;
        int user;
        Instant created;
        Double height;
        Double weight;
        Double bmi;
        Double body_fat_percentage;
        Double muscle_mass_percentage;
    }

    static final class Tier {
        int level;
        String name;
        double min_score;
        double max_score;
        String message;
    }

    static final class Charity {
        String description;
        double goal;
    }

    static final class Challenge {
        int pk;
        String name;
        String challenge_type;
        String description;
        String rules;
        int start_day;
        int end_day;
        List<Integer> participants = new ArrayList<>();
        int target_points;
        String target_score;
        String target_unit;
        List<Tier> tiers = new ArrayList<>();
        Charity charity;
        transient LocalDate start;
        transient LocalDate end;

        String status(LocalDate today) {
            return today.isBefore(start) ? "upcoming" : today.isAfter(end) ? "completed" : "ongoing";
        }
    }

    static final class Category {
        int pk;
        String name;
    }

    static final class Location {
        int pk;
        String address1 = "";
        String address2 = "";
        String lat;
        String lng;
        String phone = "";
        String email = "";
    }

    static final class Event {
        int pk;
        String title;
        String description = "";
        Integer category;
        int start_day;
        String start_time = "09:00";
        int end_day;
        String end_time = "10:00";
        String address1 = "";
        String address2 = "";
        String lat;
        String lng;
        int capacity;
        Integer point_reward;
        String password = "";
        boolean qr_code;
        boolean has_checkin = true;
        Integer rsvp_deadline_day;
        int user;
        String point_of_contact = "";
        String point_of_contact_name = "";
        String point_of_contact_address = "";
        String point_of_contact_phone = "";
        JsonObject feedback_questionnaire;
        int frequency;
        int recurrence;
        transient String img;
        transient String imgThumbnail = "";
        transient String imgDetail = "";
        transient LocalDateTime start;
        transient LocalDateTime end;
        transient LocalDate rsvpDeadline;
        transient Instant updated;
    }

    static final class Photo {
        int pk;
        int event;
        int owner;
        String title = "";
        String caption = "";
        transient String image;
        transient Instant created;
    }

    static final class Rsvp {
        int pk;
        int event;
        int user;
        Instant created;
    }

    static final class CheckIn {
        int pk;
        int event;
        int user;
        Instant time;
        int points;
    }

    static final class Answer {
        int event;
        int question;
        int user;
        String reply;
        Instant created;
    }

    static final class Facility {
        int pk;
        String name;
        int category;
        String description = "";
        List<Location> locations = new ArrayList<>();
    }

    static final class Reward {
        int pk;
        String name;
        String description = "";
        int cost;
        String reward_type = "Voucher";
        String redemption_type = "voucher";
        boolean has_barcode_enabled;
        boolean is_featured;
        String merchant = "";
        String merchant_description = "";
        String contact_email = "";
        String contact_phone = "";
        String website = "";
        int quantity;
        Integer valid_until_day;
        Integer start_day;
        String tier = "";
        String terms_and_conditions = "";
        List<Location> locations = new ArrayList<>();
        transient LocalDate validUntil;
        transient LocalDate startDate;
    }

    static final class Redemption {
        int pk;
        int user;
        int reward;
        Integer location;
        String code;
        Instant created;
        int points;
    }

    static final class Notification {
        int pk;
        int user;
        String message;
        int day;
        int state;
        Integer event;
        Integer reward;
        String url = "";
        transient String img = "";
        transient Instant created;
    }

    static final class MealType {
        int pk;
        String name;
        int points;
        String color;
    }

    static final class Meal {
        int pk;
        String name;
        int calories;
        String weight;
        int meal_type;
        List<String> tags = new ArrayList<>();
        transient Instant created;
    }

    static final class MealLog {
        int pk;
        int user;
        int meal;
        Instant time;
        int points;
        int calories;
    }

    static final class Image {
        int id;
        String path;
    }

    static final class PollAnswer {
        int id;
        String text;
    }

    static final class Post {
        int id;
        int author;
        String title;
        String description;
        int shared_with = 20;
        int post_type = 1;
        Instant created;
        Instant modified;
        List<Image> images = new ArrayList<>();
        Map<Integer, Instant> claps = new LinkedHashMap<>();
        boolean priority;
        LocalDate priorTill;
        int active_days;
        List<PollAnswer> answers = new ArrayList<>();
        Map<Integer, Integer> votes = new LinkedHashMap<>();
        Set<Integer> flaggedBy = new LinkedHashSet<>();
        List<String> flagNotes = new ArrayList<>();
    }

    static final class Comment {
        int id;
        int post;
        int author;
        String content;
        Instant created;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class SdkDevice {
        int user;
        String deviceid;
        String deviceName;
        String firmwareVersion;
        String macAddress;
        String version;
        String password;
        String productCode;
        Double height;
    }

    static final class Gif {
        String id;
        String tags;
    }

    /** The shape of seed.json. */
    static final class Seed {
        Org organization;
        List<Team> teams = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Map<String, Object>> steps = new ArrayList<>();
        List<Map<String, Object>> activities = new ArrayList<>();
        List<Map<String, Object>> user_stats = new ArrayList<>();
        List<Challenge> challenges = new ArrayList<>();
        List<Category> event_categories = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        List<Photo> event_photos = new ArrayList<>();
        List<Category> facility_categories = new ArrayList<>();
        List<Facility> facilities = new ArrayList<>();
        List<Reward> rewards = new ArrayList<>();
        List<Reward> upcoming_rewards = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
        List<JsonObject> directory = new ArrayList<>();
        List<MealType> meal_types = new ArrayList<>();
        List<Meal> meals = new ArrayList<>();
        List<Map<String, Object>> meal_logs = new ArrayList<>();
        List<Map<String, Object>> posts = new ArrayList<>();
        List<Map<String, Object>> polls = new ArrayList<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        JsonObject service_keys = new JsonObject();
        SdkSeed sdk = new SdkSeed();
        List<Gif> gifs = new ArrayList<>();
    }

    static final class SdkSeed {
        List<SdkDevice> devices = new ArrayList<>();
        List<Map<String, Object>> sleep = new ArrayList<>();
    }

    // ------------------------------------------------------------ state

    Org org;
    List<Team> teams;
    List<User> users;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, TreeMap<LocalDate, StepDay>> steps = new HashMap<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Stat> stats = new ArrayList<>();
    List<Challenge> challenges;
    List<Category> eventCategories;
    List<Event> events;
    List<Photo> photos;
    final List<Rsvp> rsvps = new ArrayList<>();
    final List<CheckIn> checkins = new ArrayList<>();
    final List<Answer> answers = new ArrayList<>();
    List<Category> facilityCategories;
    List<Facility> facilities;
    Instant facilitiesUpdated;
    List<Reward> rewards;
    List<Reward> upcomingRewards;
    final List<Redemption> redemptions = new ArrayList<>();
    List<Notification> notifications;
    List<JsonObject> directory;
    List<MealType> mealTypes;
    List<Meal> meals;
    final List<MealLog> mealLogs = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    JsonObject serviceKeys;
    List<SdkDevice> sdkDevices;
    /** Per user: day -> minutes asleep, as the band SDK's server reports them. */
    final Map<Integer, TreeMap<LocalDate, Integer>> sdkSleep = new HashMap<>();
    /** Per user: day -> daily activity uploaded through the band SDK. */
    final Map<Integer, TreeMap<LocalDate, JsonObject>> sdkActivity = new HashMap<>();
    /** Per user: weight entries uploaded through the band SDK. */
    final Map<Integer, List<JsonObject>> sdkWeights = new HashMap<>();
    final Map<String, Integer> sdkTokens = new HashMap<>();
    final Map<String, Integer> sdkCodes = new HashMap<>();
    List<Gif> gifs;
    final List<Object> logs = new ArrayList<>();
    final Map<String, Integer> passwordResets = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    static final int FEEDBACK_POINTS = 5;

    static Store load(Path seedFile) {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            Store s = new Store();
            s.init(new Gson().fromJson(r, Seed.class));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void init(Seed seed) {
        LocalDate today = today();
        Instant now = now();
        org = seed.organization;
        teams = seed.teams;
        users = seed.users;
        for (User u : users) {
            if (u.profile_pic == null) u.profile_pic = "media/profile/" + u.pk + ".png";
            for (String name : u.services) {
                Service s = new Service();
                s.name = name;
                s.access_token = name + "-token-" + u.pk;
                s.created = now;
                u.connected.add(s);
            }
        }
        for (Map<String, Object> m : seed.steps) {
            StepDay d = stepDay(num(m.get("user")), today.plusDays(num(m.get("day"))), true);
            d.steps = num(m.get("steps"));
            d.source = "seed";
        }
        for (Map<String, Object> m : seed.activities) {
            Activity a = new Activity();
            a.pk = id("activity");
            a.user = num(m.get("user"));
            a.activity_type = (String) m.get("activity_type");
            a.source = (String) m.get("source");
            a.start = J.instant(today.plusDays(num(m.get("day"))).atTime(LocalTime.parse((String) m.get("time"))));
            a.duration = num(m.get("duration"));
            a.distance = num(m.get("total_distance"));
            a.steps = num(m.get("steps"));
            a.points = activityPoints(a.duration, a.distance, a.steps);
            activities.add(a);
        }
        for (Map<String, Object> m : seed.user_stats) {
            Stat s = new Stat();
            s.pk = id("stat");
            s.user = num(m.get("user"));
            s.created = J.instant(today.plusDays(num(m.get("day"))).atTime(8, 0));
            s.height = dbl(m.get("height"));
            s.weight = dbl(m.get("weight"));
            s.bmi = bmi(s.weight, s.height);
            s.body_fat_percentage = dbl(m.get("body_fat_percentage"));
            s.muscle_mass_percentage = dbl(m.get("muscle_mass_percentage"));
            stats.add(s);
        }
        challenges = seed.challenges;
        for (Challenge c : challenges) {
            c.start = today.plusDays(c.start_day);
            c.end = today.plusDays(c.end_day);
            seen("challenge", c.pk);
        }
        eventCategories = seed.event_categories;
        events = seed.events;
        for (Event e : events) {
            e.start = today.plusDays(e.start_day).atTime(LocalTime.parse(e.start_time));
            e.end = today.plusDays(e.end_day).atTime(LocalTime.parse(e.end_time));
            e.rsvpDeadline = e.rsvp_deadline_day == null ? null : today.plusDays(e.rsvp_deadline_day);
            e.img = "media/events/" + e.pk + ".png";
            e.updated = now;
            seen("event", e.pk);
        }
        photos = seed.event_photos;
        for (Photo p : photos) {
            p.image = "media/event_photos/" + p.pk + ".png";
            p.created = now;
            seen("photo", p.pk);
        }
        facilityCategories = seed.facility_categories;
        facilities = seed.facilities;
        facilitiesUpdated = now;
        rewards = seed.rewards;
        upcomingRewards = seed.upcoming_rewards;
        for (Reward r : rewards) {
            r.validUntil = r.valid_until_day == null ? null : today.plusDays(r.valid_until_day);
            r.startDate = today.plusDays(r.start_day == null ? -30 : r.start_day);
        }
        for (Reward r : upcomingRewards) {
            r.validUntil = r.valid_until_day == null ? null : today.plusDays(r.valid_until_day);
            r.startDate = today.plusDays(r.start_day == null ? 30 : r.start_day);
        }
        notifications = seed.notifications;
        for (Notification n : notifications) {
            n.created = J.instant(today.plusDays(n.day).atTime(9, 0));
            n.img = n.event != null ? "media/events/" + n.event + ".png" : n.reward != null ? "media/rewards/" + n.reward + ".png" : "";
            seen("notification", n.pk);
        }
        directory = seed.directory;
        mealTypes = seed.meal_types;
        meals = seed.meals;
        for (Meal m : meals) m.created = now;
        for (Map<String, Object> m : seed.meal_logs) {
            logMeal(num(m.get("user")), meal(num(m.get("meal"))),
                    J.instant(today.plusDays(num(m.get("day"))).atTime(LocalTime.parse((String) m.get("time")))));
        }
        for (Map<String, Object> m : seed.posts) {
            Post p = new Post();
            p.id = num(m.get("id"));
            p.author = num(m.get("author"));
            p.title = (String) m.get("title");
            p.description = (String) m.get("description");
            p.shared_with = num(m.get("shared_with"));
            p.created = J.instant(today.plusDays(num(m.get("day"))).atTime(10, 0));
            p.modified = p.created;
            for (int i = 0; i < num(m.get("images")); i++) addImage(p);
            posts.add(p);
            seen("post", p.id);
        }
        for (Map<String, Object> m : seed.polls) {
            Post p = new Post();
            p.id = num(m.get("id"));
            p.author = num(m.get("author"));
            p.post_type = 2;
            p.title = (String) m.get("question");
            p.description = "";
            p.active_days = num(m.get("active_days"));
            p.created = J.instant(today.plusDays(num(m.get("day"))).atTime(10, 0));
            p.modified = p.created;
            for (Object text : (List<?>) m.get("answers")) addAnswer(p, (String) text);
            Map<?, ?> votes = (Map<?, ?>) m.get("votes");
            if (votes != null) {
                for (Map.Entry<?, ?> v : votes.entrySet()) {
                    p.votes.put(Integer.parseInt((String) v.getKey()), p.answers.get(num(v.getValue())).id);
                }
            }
            posts.add(p);
            seen("post", p.id);
        }
        for (Map<String, Object> m : seed.comments) {
            Comment c = new Comment();
            c.id = num(m.get("id"));
            c.post = num(m.get("post"));
            c.author = num(m.get("author"));
            c.content = (String) m.get("content");
            c.created = J.instant(today.plusDays(num(m.get("day"))).atTime(12, 0));
            comments.add(c);
            seen("comment", c.id);
        }
        serviceKeys = seed.service_keys;
        sdkDevices = seed.sdk.devices;
        for (Map<String, Object> m : seed.sdk.sleep) {
            sdkSleep.computeIfAbsent(num(m.get("user")), k -> new TreeMap<>())
                    .put(today.plusDays(num(m.get("day"))), num(m.get("duration")));
        }
        gifs = seed.gifs;
    }

    private static int num(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }

    private static Double dbl(Object o) {
        return o == null ? null : ((Number) o).doubleValue();
    }

    /** Next id of a kind, above every id the seed already used. */
    int id(String kind) {
        return ids.merge(kind, 1, Integer::sum);
    }

    private void seen(String kind, int pk) {
        ids.merge(kind, pk, Math::max);
    }

    String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    Instant now() {
        return Instant.now();
    }

    LocalDate today() {
        return LocalDate.now(J.ZONE);
    }

    // ------------------------------------------------------------ look-ups

    User userForToken(String token) {
        Integer pk = token == null ? null : tokens.get(token);
        return pk == null ? null : user(pk);
    }

    User user(int pk) {
        for (User u : users) if (u.pk == pk) return u;
        return null;
    }

    /** A user by email (any case) or employee id, as LoginActivity lets people type either. */
    User userByLogin(String name) {
        String n = name == null ? "" : name.trim();
        for (User u : users) {
            if (u.email.equalsIgnoreCase(n) || u.employee_id.equalsIgnoreCase(n)) return u;
        }
        return null;
    }

    Team team(int pk) {
        for (Team t : teams) if (t.pk == pk) return t;
        return null;
    }

    String teamName(User u) {
        Team t = team(u.team);
        return t == null ? "" : t.name;
    }

    Event event(int pk) {
        for (Event e : events) if (e.pk == pk) return e;
        return null;
    }

    Reward reward(int pk) {
        for (Reward r : rewards) if (r.pk == pk) return r;
        return null;
    }

    Meal meal(int pk) {
        for (Meal m : meals) if (m.pk == pk) return m;
        return null;
    }

    MealType mealType(int pk) {
        for (MealType t : mealTypes) if (t.pk == pk) return t;
        return null;
    }

    Post post(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    Object setting(User u, String key) {
        if (u.settings != null && u.settings.containsKey(key)) return u.settings.get(key);
        return org.login_settings.get(key);
    }

    boolean flag(User u, String key) {
        return Boolean.TRUE.equals(setting(u, key));
    }

    int maxPoints(User u) {
        Object v = setting(u, "max_points_per_activity");
        return v instanceof Number ? ((Number) v).intValue() : 100;
    }

    // ------------------------------------------------------------ changes shared by several screens

    StepDay stepDay(int user, LocalDate day, boolean create) {
        TreeMap<LocalDate, StepDay> days = steps.computeIfAbsent(user, k -> new TreeMap<>());
        StepDay d = days.get(day);
        if (d == null && create) {
            d = new StepDay();
            days.put(day, d);
        }
        return d;
    }

    MealLog logMeal(int user, Meal meal, Instant when) {
        MealLog log = new MealLog();
        log.pk = id("meal_log");
        log.user = user;
        log.meal = meal.pk;
        log.time = when;
        MealType type = mealType(meal.meal_type);
        log.points = type == null ? 0 : type.points;
        log.calories = meal.calories;
        mealLogs.add(log);
        return log;
    }

    Image addImage(Post p) {
        Image img = new Image();
        img.id = id("post_image");
        img.path = "media/feeds/" + img.id + ".png";
        p.images.add(img);
        return img;
    }

    void addAnswer(Post p, String text) {
        PollAnswer a = new PollAnswer();
        a.id = id("poll_answer");
        a.text = text;
        p.answers.add(a);
    }

    void notify(int user, String message, Integer event, Integer reward) {
        Notification n = new Notification();
        n.pk = id("notification");
        n.user = user;
        n.message = message;
        n.event = event;
        n.reward = reward;
        n.created = now();
        n.img = event != null ? "media/events/" + event + ".png" : reward != null ? "media/rewards/" + reward + ".png" : "";
        notifications.add(n);
    }

    static Double bmi(Double weight, Double height) {
        if (weight == null || height == null || height <= 0) return null;
        double m = height;
        return J.round(weight / (m * m), 1);
    }

    // ------------------------------------------------------------ points

    /** 1 point per 100 steps of the day, at most the organisation's points per activity. */
    int stepPoints(User u, StepDay d) {
        return d == null ? 0 : Math.min(d.effective() / 100, maxPoints(u));
    }

    /** 1 point per 2 minutes, per 250 m when no time was given, and per 100 steps; capped at 100. */
    static int activityPoints(int durationSeconds, int distanceMeters, int steps) {
        int points = durationSeconds / 120 + steps / 100;
        if (durationSeconds == 0) points += distanceMeters / 250;
        return Math.min(points, 100);
    }

    /** One point per hour asleep, at most 10. */
    static int sleepPoints(int durationSeconds) {
        return Math.min(durationSeconds / 3600, 10);
    }

    /** A line of a user's points ledger. */
    static final class Entry {
        final LocalDate day;
        final String source;
        final int points;
        final Object ref;

        Entry(LocalDate day, String source, int points, Object ref) {
            this.day = day;
            this.source = source;
            this.points = points;
            this.ref = ref;
        }
    }

    /** Every points movement of a user: steps, activities, sleep, meals, check-ins, feedback, redemptions. */
    List<Entry> ledger(User u) {
        List<Entry> out = new ArrayList<>();
        TreeMap<LocalDate, StepDay> days = steps.getOrDefault(u.pk, new TreeMap<>());
        for (Map.Entry<LocalDate, StepDay> d : days.entrySet()) {
            out.add(new Entry(d.getKey(), "Steps", stepPoints(u, d.getValue()), d.getValue()));
        }
        for (Activity a : activities) {
            if (a.user != u.pk) continue;
            out.add(new Entry(J.local(a.start).toLocalDate(), "sleep".equalsIgnoreCase(a.activity_type) ? "Sleep" : "Activity", a.points, a));
        }
        for (MealLog m : mealLogs) {
            if (m.user == u.pk) out.add(new Entry(J.local(m.time).toLocalDate(), "Meals", m.points, m));
        }
        for (CheckIn c : checkins) {
            if (c.user == u.pk) out.add(new Entry(J.local(c.time).toLocalDate(), "Event", c.points, c));
        }
        Set<Integer> answered = new LinkedHashSet<>();
        for (Answer a : answers) {
            if (a.user == u.pk && answered.add(a.event)) {
                out.add(new Entry(J.local(a.created).toLocalDate(), "Feedback", FEEDBACK_POINTS, a));
            }
        }
        for (Redemption r : redemptions) {
            if (r.user == u.pk) out.add(new Entry(J.local(r.created).toLocalDate(), "Redemption", -r.points, r));
        }
        return out;
    }

    int points(User u, LocalDate day, String... sources) {
        int sum = 0;
        for (Entry e : ledger(u)) {
            if (day != null && !e.day.equals(day)) continue;
            if (sources.length > 0 && !List.of(sources).contains(e.source)) continue;
            sum += e.points;
        }
        return sum;
    }

    /** Points the user holds now: everything earned less what was spent on rewards. */
    int balance(User u) {
        return points(u, null);
    }

    /** Users of the organisation by points, highest first; ties by name. */
    List<User> ranking() {
        return users.stream()
                .sorted(Comparator.comparingInt((User u) -> -balance(u)).thenComparing(User::fullName))
                .collect(Collectors.toList());
    }

    /** Competition rank: users with equal points share a rank. */
    int rank(User u) {
        int mine = balance(u);
        int better = 0;
        for (User o : users) if (balance(o) > mine) better++;
        return better + 1;
    }

    /** Share of the organisation's users with fewer points than this user, in percent. */
    int percentileRank(User u) {
        int mine = balance(u);
        int below = 0;
        for (User o : users) if (balance(o) < mine) below++;
        return users.size() <= 1 ? 100 : Math.round(100f * below / (users.size() - 1));
    }

    int totalSteps(User u, LocalDate from, LocalDate to) {
        int sum = 0;
        for (Map.Entry<LocalDate, StepDay> d : steps.getOrDefault(u.pk, new TreeMap<>()).entrySet()) {
            if (!d.getKey().isBefore(from) && !d.getKey().isAfter(to)) sum += d.getValue().effective();
        }
        return sum;
    }

    /** The user's weigh-ins, oldest first. */
    List<Stat> statsOf(User u) {
        return stats.stream().filter(s -> s.user == u.pk)
                .sorted(Comparator.comparing((Stat s) -> s.created).thenComparingInt(s -> s.pk))
                .collect(Collectors.toList());
    }

    Stat latestStat(User u) {
        List<Stat> list = statsOf(u);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
