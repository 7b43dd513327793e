/*
 * Part of the stand-in for the app's REST server (see BackendServer): rewards and their redemption
 * (paid with the user's points), notifications and meal logging.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Location;
import backend.Store.Meal;
import backend.Store.MealLog;
import backend.Store.MealType;
import backend.Store.Notification;
import backend.Store.Redemption;
import backend.Store.Reward;
import backend.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Rewards {

    private Rewards() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("GET", "rewards", (r, m) -> rewards(st, r));
        s.on("GET", "rewards/upcoming", (r, m) -> upcoming(st, r));
        s.on("GET", "rewards/(\\d+)", (r, m) -> rewardJson(st, r.user, found(reward(st, Integer.parseInt(m.group(1))))));
        s.on("POST", "rewards/redemption", (r, m) -> redeem(st, r));
        s.on("GET", "redemption", (r, m) -> redeemed(st, r));
        s.on("GET", "redemption/(\\d+)", (r, m) -> redemptionJson(st, r, ownRedemption(st, r, Integer.parseInt(m.group(1)))));

        s.on("GET", "notifications", (r, m) -> notifications(st, r));
        s.on("PUT", "notifications/(\\d+)/mark_read", (r, m) -> markRead(st, r, Integer.parseInt(m.group(1))));
        s.on("DELETE", "notifications/(\\d+)", (r, m) -> deleteNotification(st, r, Integer.parseInt(m.group(1))));

        s.on("GET", "meals/favorites", (r, m) -> favorites(st, r.user));
        s.on("GET", "meals", (r, m) -> searchMeals(st, r));
        s.on("POST", "meal_captures", (r, m) -> logMeal(st, r));
    }

    /** A reward on offer or one that opens later: the upcoming strip opens its detail too. */
    static Reward reward(Store st, int pk) {
        Reward r = st.reward(pk);
        if (r == null) for (Reward w : st.upcomingRewards) if (w.pk == pk) r = w;
        return r;
    }

    private static Reward found(Reward r) {
        if (r == null) throw Fail.of(404, "detail", "Not found.");
        return r;
    }

    // ------------------------------------------------------------ rewards

    static boolean expired(Store st, Reward r) {
        return r.validUntil != null && st.today().isAfter(r.validUntil);
    }

    static boolean hasRedeemed(Store st, User u, Reward r) {
        return st.redemptions.stream().anyMatch(x -> x.user == u.pk && x.reward == r.pk);
    }

    /** A reward as RewardsModel.Result / UpcomingRewards and the detail screen read it. */
    static Map<String, Object> rewardJson(Store st, User u, Reward r) {
        List<Object> locations = new ArrayList<>();
        for (Location l : r.locations) locations.add(Places.locationJson(l));
        Redemption last = null;
        for (Redemption x : st.redemptions) if (x.user == u.pk && x.reward == r.pk) last = x;
        boolean started = !st.today().isBefore(r.startDate);
        boolean affordable = st.balance(u) >= r.cost;
        boolean oneTimeDone = "One Time Reward".equalsIgnoreCase(r.reward_type) && hasRedeemed(st, u, r);
        return J.map(
                "pk", r.pk,
                "name", r.name,
                "slug", r.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "description", r.description,
                "cost", r.cost,
                "reward_type", r.reward_type,
                "redemption_type", r.redemption_type,
                "has_barcode_enabled", r.has_barcode_enabled,
                "is_featured", r.is_featured,
                "is_redeemable", started && affordable && r.quantity > 0 && !expired(st, r) && !oneTimeDone,
                "has_redeemed", hasRedeemed(st, u, r),
                "is_expired", expired(st, r),
                "img", "media/rewards/" + r.pk + ".png",
                "display_img", "media/rewards/" + r.pk + "-display.png",
                "thumbnail_img", "media/rewards/" + r.pk + "-thumb.png",
                "merchant", r.merchant,
                "merchant_description", r.merchant_description,
                "contact_email", r.contact_email,
                "contact_phone", r.contact_phone,
                "website", r.website,
                "brochure", "",
                "country", st.org.country,
                "quantity", r.quantity,
                "tier", r.tier,
                "start_date", r.startDate.format(J.DAY),
                "valid_until", r.validUntil == null ? null : r.validUntil.format(J.DAY),
                "terms_and_conditions", r.terms_and_conditions,
                "locations", locations,
                "redemption", last == null ? null : J.map("pk", last.pk, "code", last.code, "created", J.iso(last.created)));
    }

    /** GET rewards/[?country=]: rewards on offer now. */
    static Object rewards(Store st, Req r) {
        List<Object> results = new ArrayList<>();
        for (Reward w : st.rewards) {
            if (st.today().isBefore(w.startDate) || expired(st, w)) continue;
            results.add(rewardJson(st, r.user, w));
        }
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    /** GET rewards/upcoming/[?country=]: rewards that open later (a plain list). */
    static Object upcoming(Store st, Req r) {
        List<Object> out = new ArrayList<>();
        for (Reward w : st.rewards) if (st.today().isBefore(w.startDate)) out.add(rewardJson(st, r.user, w));
        for (Reward w : st.upcomingRewards) if (st.today().isBefore(w.startDate)) out.add(rewardJson(st, r.user, w));
        return out;
    }

    /**
     * POST rewards/redemption/ [reward, location]: spends the reward's cost from the user's points.
     * A reward the user cannot afford (or may not redeem again) is refused with non_field_errors.
     */
    static Object redeem(Store st, Req r) {
        Integer pk = r.i("reward") != null ? r.i("reward") : r.i("reward_id") != null ? r.i("reward_id") : r.i("pk");
        if (pk == null) throw Fail.of(400, "reward", J.list("This field is required."));
        Reward w = reward(st, pk);
        if (w == null) throw new Fail(400, J.map("non_field_errors", J.list("This reward does not exist.")));
        if (st.today().isBefore(w.startDate)) throw new Fail(400, J.map("non_field_errors", J.list("This reward is not available yet.")));
        if (expired(st, w)) throw new Fail(400, J.map("non_field_errors", J.list("This reward has expired.")));
        if (w.quantity <= 0) throw new Fail(400, J.map("non_field_errors", J.list("This reward is out of stock.")));
        if ("One Time Reward".equalsIgnoreCase(w.reward_type) && hasRedeemed(st, r.user, w)) {
            throw new Fail(400, J.map("non_field_errors", J.list("You have already redeemed this reward.")));
        }
        int balance = st.balance(r.user);
        if (balance < w.cost) {
            throw new Fail(400, J.map("non_field_errors", J.list("You do not have enough points to redeem this reward. It costs "
                    + w.cost + " points and you have " + balance + ".")));
        }
        Integer location = r.i("location");
        if (location != null && w.locations.stream().noneMatch(l -> l.pk == location)) {
            throw Fail.of(400, "location", J.list("Invalid pk \"" + location + "\" - object does not exist."));
        }
        Redemption x = new Redemption();
        x.pk = st.id("redemption");
        x.user = r.user.pk;
        x.reward = w.pk;
        x.location = location != null ? location : w.locations.isEmpty() ? null : w.locations.get(0).pk;
        x.code = st.randomCode(8);
        x.created = st.now();
        x.points = w.cost;
        st.redemptions.add(x);
        w.quantity--;
        st.notify(r.user.pk, "You redeemed " + w.name + " for " + w.cost + " points.", null, w.pk);
        return Reply.json(201, redemptionJson(st, r, x));
    }

    static String barcodeUrl(Redemption x, String root) {
        return root + "media/barcodes/" + x.code + ".png";
    }

    static Redemption ownRedemption(Store st, Req r, int pk) {
        for (Redemption x : st.redemptions) if (x.pk == pk && x.user == r.user.pk) return x;
        throw Fail.of(404, "detail", "Not found.");
    }

    /** A redemption as RedeemedRewardDetail (and each redemption/ row) reads it. */
    static Map<String, Object> redemptionJson(Store st, Req r, Redemption x) {
        Reward w = st.reward(x.reward);
        Location loc = null;
        if (w != null) for (Location l : w.locations) if (x.location != null && l.pk == x.location) loc = l;
        return J.map("pk", x.pk, "id", x.pk, "code", x.code, "created", J.iso(x.created), "points", x.points,
                "redemption_type", w == null ? "voucher" : w.redemption_type,
                "has_barcode_enabled", w != null && w.has_barcode_enabled,
                "barcode", w != null && w.has_barcode_enabled ? barcodeUrl(x, r.root) : null,
                "description", w == null ? "" : w.description + "<p>" + w.terms_and_conditions + "</p>",
                "location", loc == null ? null : Places.locationJson(loc),
                "reward", w == null ? null : rewardJson(st, r.user, w));
    }

    /** GET redemption/: the user's redemptions, newest first (RedeemedRewards). */
    static Object redeemed(Store st, Req r) {
        List<Object> results = new ArrayList<>();
        for (int i = st.redemptions.size() - 1; i >= 0; i--) {
            Redemption x = st.redemptions.get(i);
            if (x.user == r.user.pk) results.add(redemptionJson(st, r, x));
        }
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    // ------------------------------------------------------------ notifications

    static Map<String, Object> notificationJson(Notification n) {
        return J.map("pk", n.pk, "message", n.message, "created", J.iso(n.created), "img", n.img, "state", n.state,
                "url", n.url, "event", n.event, "reward", n.reward);
    }

    static Notification own(Store st, Req r, int pk) {
        for (Notification n : st.notifications) if (n.pk == pk && n.user == r.user.pk) return n;
        throw Fail.of(404, "detail", "Not found.");
    }

    /** GET notifications/: newest first; state 0 unread, 1 read. */
    static Object notifications(Store st, Req r) {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : st.notifications) if (n.user == r.user.pk) mine.add(n);
        mine.sort(Comparator.comparing((Notification n) -> n.created).reversed().thenComparing(n -> -n.pk));
        List<Object> results = new ArrayList<>();
        for (Notification n : mine) results.add(notificationJson(n));
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    static Object markRead(Store st, Req r, int pk) {
        Notification n = own(st, r, pk);
        n.state = 1;
        return notificationJson(n);
    }

    static Object deleteNotification(Store st, Req r, int pk) {
        Notification n = own(st, r, pk);
        st.notifications.remove(n);
        return J.map("pk", pk, "detail", "Notification deleted.");
    }

    // ------------------------------------------------------------ meals

    static Map<String, Object> mealJson(Store st, Meal m) {
        MealType t = st.mealType(m.meal_type);
        return J.map("pk", m.pk, "name", m.name, "calories", m.calories, "weight", m.weight,
                "meal_type", t == null ? null : J.map("pk", t.pk, "name", t.name, "points", t.points, "color", t.color),
                "tags", m.tags, "created", J.iso(m.created), "updated", J.iso(m.created));
    }

    /** GET meals/favorites/: the meals the user logged, most recent first. */
    static Object favorites(Store st, User u) {
        Set<Integer> seen = new LinkedHashSet<>();
        for (int i = st.mealLogs.size() - 1; i >= 0; i--) {
            MealLog l = st.mealLogs.get(i);
            if (l.user == u.pk) seen.add(l.meal);
        }
        List<Object> out = new ArrayList<>();
        for (int pk : seen) {
            if (out.size() == 10) break;
            out.add(mealJson(st, st.meal(pk)));
        }
        return out;
    }

    /** GET meals?search=: meals whose name, type or tags contain the text (MealSearchModel). */
    static Object searchMeals(Store st, Req r) {
        String q = r.s("search", "").trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Meal m : st.meals) {
            MealType t = st.mealType(m.meal_type);
            String hay = (m.name + " " + String.join(" ", m.tags) + " " + (t == null ? "" : t.name)).toLowerCase(Locale.ROOT);
            if (q.isEmpty() || hay.contains(q)) found.add(mealJson(st, m));
        }
        return J.map("count", found.size(), "next", null, "previous", null, "meals", found);
    }

    /** POST meal_captures/ {"meal_id"}: one meal of each type a day earns its points. */
    static Object logMeal(Store st, Req r) {
        Integer pk = r.i("meal_id");
        Meal meal = pk == null ? null : st.meal(pk);
        if (meal == null) throw new Fail(400, J.map("non_field_errors", J.list("Please choose a meal from the list.")));
        LocalDate today = st.today();
        for (MealLog l : st.mealLogs) {
            if (l.user == r.user.pk && J.local(l.time).toLocalDate().equals(today) && st.meal(l.meal).meal_type == meal.meal_type) {
                MealType t = st.mealType(meal.meal_type);
                throw new Fail(400, J.map("non_field_errors", J.list("You have already logged your "
                        + (t == null ? "meal" : t.name.toLowerCase(Locale.ROOT)) + " for today.")));
            }
        }
        MealLog log = st.logMeal(r.user.pk, meal, st.now());
        return Reply.json(201, J.map("pk", log.pk, "meal", mealJson(st, meal), "points", log.points,
                "calories", log.calories, "created", J.iso(log.time)));
    }
}
