/*
 * Part of the stand-in for the app's REST server (see BackendServer): events (list, create, edit,
 * delete, RSVP, check-in, photos and galleries, feedback answers), facilities and the directory.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Category;
import backend.Store.CheckIn;
import backend.Store.Event;
import backend.Store.Facility;
import backend.Store.Location;
import backend.Store.Photo;
import backend.Store.Rsvp;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

    private Places() {
    }

    /** How far from an event's pin a check-in by location may be, in metres. */
    static final double CHECKIN_RADIUS = 500;
    static final double NEARBY_RADIUS_KM = 25;

    static void register(BackendServer s) {
        Store st = s.store;
        s.on("GET", "events", (r, m) -> events(st, r));
        s.on("POST", "events", (r, m) -> createEvent(st, r));
        s.on("PATCH", "events/(\\d+)", (r, m) -> editEvent(st, r, Integer.parseInt(m.group(1))));
        s.on("DELETE", "events/(\\d+)", (r, m) -> deleteEvent(st, r, Integer.parseInt(m.group(1))));
        s.on("GET", "events/categories", (r, m) -> categories(st.eventCategories));
        s.on("GET", "event-category-list", (r, m) -> J.map("count", st.eventCategories.size(), "next", null,
                "previous", null, "results", categories(st.eventCategories)));
        s.on("POST", "rsvp", (r, m) -> rsvp(st, r));
        s.on("DELETE", "rsvp/(\\d+)", (r, m) -> unRsvp(st, r, Integer.parseInt(m.group(1))));
        s.on("POST", "event-checkin", (r, m) -> checkIn(st, r));
        s.on("GET", "event_photos", (r, m) -> photos(st, r, "event_photos/"));
        s.on("PUT", "event_photos/(\\d+)", (r, m) -> caption(st, r, Integer.parseInt(m.group(1))));
        s.on("GET", "event_galleries", (r, m) -> photos(st, r, "event_galleries/"));
        s.on("POST", "event_galleries/(\\d+)/upload", (r, m) -> upload(st, r, Integer.parseInt(m.group(1))));
        s.on("POST", "event_galleries/(\\d+)/delete_image", (r, m) -> deletePhoto(st, r, Integer.parseInt(m.group(1))));
        s.on("POST", "answers", (r, m) -> answers(st, r));

        s.on("GET", "facilities/last_updated", (r, m) -> Reply.text(200, "text/plain; charset=utf-8", J.iso(st.facilitiesUpdated)));
        s.on("GET", "category", (r, m) -> facilityCategories(st));
        s.on("GET", "facilities", (r, m) -> facilities(st, r));
        s.on("GET", "directory_listings/(\\d+)", (r, m) -> directory(st, Integer.parseInt(m.group(1))));
    }

    static List<Object> categories(List<Category> list) {
        List<Object> out = new ArrayList<>();
        for (Category c : list) out.add(J.map("pk", c.pk, "name", c.name));
        return out;
    }

    // ------------------------------------------------------------ events

    static Category eventCategory(Store st, Integer pk) {
        if (pk == null) return null;
        for (Category c : st.eventCategories) if (c.pk == pk) return c;
        return null;
    }

    static boolean canEdit(User u, Event e) {
        return e.user == u.pk || u.is_admin;
    }

    /** One event as EventDetailModel.Result / CreateEventModel (times local, "dd MMM yyyy hh:mm a"). */
    static Map<String, Object> eventJson(Store st, User u, Event e) {
        LocalDateTime now = LocalDateTime.now(J.ZONE);
        Category c = eventCategory(st, e.category);
        long rsvpCount = st.rsvps.stream().filter(x -> x.event == e.pk).count();
        boolean mine = canEdit(u, e);
        return J.map(
                "pk", e.pk,
                "title", e.title,
                "description", e.description,
                "category", c == null ? null : J.map("pk", c.pk, "name", c.name),
                "start", J.EVENT_TIME.format(e.start),
                "end", J.EVENT_TIME.format(e.end),
                "address1", e.address1,
                "address2", e.address2,
                "lat", e.lat,
                "lng", e.lng,
                "capacity", e.capacity,
                "rsvp_count", (int) rsvpCount,
                "rsvp_deadline", e.rsvpDeadline == null ? null : J.EVENT_DAY.format(e.rsvpDeadline),
                "has_rsvp", st.rsvps.stream().anyMatch(x -> x.event == e.pk && x.user == u.pk),
                "has_checkin", st.checkins.stream().anyMatch(x -> x.event == e.pk && x.user == u.pk),
                "has_password", !J.str(e.password).isEmpty(),
                "qr_code", e.qr_code,
                "password", mine ? e.password : "",
                "is_checked_in", st.checkins.stream().anyMatch(x -> x.event == e.pk && x.user == u.pk),
                "point_reward", e.point_reward,
                "point_of_contact", e.point_of_contact,
                "point_of_contact_name", e.point_of_contact_name,
                "point_of_contact_address", e.point_of_contact_address,
                "point_of_contact_phone", e.point_of_contact_phone,
                "img", e.img,
                "image", e.img,
                "img_thumbnail", e.imgThumbnail,
                "img_detail", e.imgDetail,
                "img_thumbnail_url", e.img,
                "img_detail_url", e.img,
                "img_notification_url", e.img,
                "frequency", e.frequency,
                "recurrence", e.recurrence,
                "feedback_questionnaire", e.feedback_questionnaire,
                "rsvp_questionnaire", null,
                "invites", new ArrayList<>(),
                "organization", st.org.pk,
                "user", e.user,
                "user_can_edit", mine,
                "user_can_view", true,
                "this_month", !e.start.isAfter(now) || (e.start.getYear() == now.getYear() && e.start.getMonth() == now.getMonth()),
                "upcoming", e.start.isAfter(now),
                "updated", J.iso(e.updated));
    }

    /** GET events/[?category_pk=]: events that have not ended yet, soonest first. */
    static Object events(Store st, Req r) {
        Integer category = r.i("category_pk");
        LocalDateTime now = LocalDateTime.now(J.ZONE);
        List<Object> results = new ArrayList<>();
        st.events.stream()
                .filter(e -> !e.end.isBefore(now))
                .filter(e -> category == null || category == 0 || (e.category != null && e.category.equals(category)))
                .sorted(Comparator.comparing((Event e) -> e.start).thenComparingInt(e -> e.pk))
                .forEach(e -> results.add(eventJson(st, r.user, e)));
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    /** POST events/ (multipart): a new event; a weekly or monthly frequency adds "recurrence" more dates. */
    static Object createEvent(Store st, Req r) {
        if (!st.flag(r.user, "allow_user_event_creation") && !r.user.is_admin) {
            throw Fail.of(403, "detail", "You do not have permission to perform this action.");
        }
        Event e = new Event();
        e.user = r.user.pk;
        apply(st, r, e, true);
        e.pk = st.id("event");
        e.updated = st.now();
        e.img = "media/events/" + e.pk + ".png";
        st.events.add(e);
        for (int i = 1; i <= Math.min(e.recurrence, 52) && e.frequency > 0; i++) {
            JsonElement questions = e.feedback_questionnaire;
            e.feedback_questionnaire = null;
            Event copy = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(e), Event.class);
            e.feedback_questionnaire = (JsonObject) questions;
            copy.feedback_questionnaire = e.feedback_questionnaire;
            copy.pk = st.id("event");
            copy.start = e.frequency == 1 ? e.start.plusWeeks(i) : e.start.plusMonths(i);
            copy.end = e.frequency == 1 ? e.end.plusWeeks(i) : e.end.plusMonths(i);
            copy.rsvpDeadline = e.rsvpDeadline == null ? null : e.frequency == 1 ? e.rsvpDeadline.plusWeeks(i) : e.rsvpDeadline.plusMonths(i);
            copy.img = "media/events/" + copy.pk + ".png";
            copy.imgThumbnail = e.imgThumbnail;
            copy.imgDetail = e.imgDetail;
            copy.updated = e.updated;
            st.events.add(copy);
        }
        for (User o : st.users) {
            if (o.pk != r.user.pk) st.notify(o.pk, "New event: " + e.title, e.pk, null);
        }
        return Reply.json(201, eventJson(st, r.user, e));
    }

    /** PATCH events/{pk}/ (multipart): the parts given replace the event's values. */
    static Object editEvent(Store st, Req r, int pk) {
        Event e = st.event(pk);
        if (e == null) throw Fail.of(404, "detail", "Not found.");
        if (!canEdit(r.user, e)) throw Fail.of(403, "detail", "You do not have permission to perform this action.");
        apply(st, r, e, false);
        e.updated = st.now();
        return eventJson(st, r.user, e);
    }

    /** DELETE events/{pk}/: the event and its RSVPs go; check-ins already earned stay in the history. */
    static Object deleteEvent(Store st, Req r, int pk) {
        Event e = st.event(pk);
        if (e == null) throw Fail.of(404, "detail", "Not found.");
        if (!canEdit(r.user, e)) throw Fail.of(403, "detail", "You do not have permission to perform this action.");
        st.events.remove(e);
        st.rsvps.removeIf(x -> x.event == pk);
        return Reply.noContent();
    }

    private static void apply(Store st, Req r, Event e, boolean creating) {
        if (creating || r.has("title")) {
            String title = r.s("title", "").trim();
            if (title.isEmpty()) throw Fail.of(400, "title", J.list("This field may not be blank."));
            e.title = title;
        }
        if (r.has("description")) e.description = r.s("description");
        if (r.has("category")) {
            Integer c = r.i("category");
            if (c != null && eventCategory(st, c) == null) throw Fail.of(400, "category", J.list("Invalid pk \"" + c + "\" - object does not exist."));
            e.category = c;
        }
        Instant start = r.has("start") ? J.moment(r.s("start")) : null;
        Instant end = r.has("end") ? J.moment(r.s("end")) : null;
        if (creating && start == null) throw Fail.of(400, "start", J.list("This field is required."));
        if (creating && end == null) throw Fail.of(400, "end", J.list("This field is required."));
        if (start != null) e.start = J.local(start);
        if (end != null) e.end = J.local(end);
        if (!e.end.isAfter(e.start)) throw Fail.of(400, "end", J.list("The event must end after it starts."));
        for (String f : new String[]{"address1", "address2", "point_of_contact", "point_of_contact_name",
                "point_of_contact_address", "point_of_contact_phone"}) {
            if (r.has(f)) setText(e, f, r.s(f));
        }
        if (r.has("lat")) e.lat = blankToNull(r.s("lat"));
        if (r.has("lng")) e.lng = blankToNull(r.s("lng"));
        if (r.has("point_reward")) e.point_reward = r.i("point_reward");
        if (r.has("password")) e.password = r.s("password").trim();
        if (r.has("capacity")) e.capacity = r.i("capacity") == null ? 0 : Math.max(0, r.i("capacity"));
        if (r.has("rsvp_deadline")) {
            String d = r.s("rsvp_deadline").trim();
            e.rsvpDeadline = d.isEmpty() ? null : J.day(d);
            if (!d.isEmpty() && e.rsvpDeadline == null) throw Fail.of(400, "rsvp_deadline", J.list("Date has wrong format. Use YYYY-MM-DD."));
        }
        if (r.has("frequency")) e.frequency = r.i("frequency") == null ? 0 : r.i("frequency");
        if (r.has("recurrence")) e.recurrence = r.i("recurrence") == null ? 0 : r.i("recurrence");
        if (r.has("img_thumbnail")) e.imgThumbnail = r.s("img_thumbnail");
        if (r.has("img_detail")) e.imgDetail = r.s("img_detail");
        BackendServer.Upload file = r.file();
        if (file != null && file.size > 0 && e.pk != 0) e.img = "media/events/" + e.pk + "-" + st.id("upload") + ".png";
    }

    private static void setText(Event e, String field, String v) {
        switch (field) {
            case "address1": e.address1 = v; break;
            case "address2": e.address2 = v; break;
            case "point_of_contact": e.point_of_contact = v; break;
            case "point_of_contact_name": e.point_of_contact_name = v; break;
            case "point_of_contact_address": e.point_of_contact_address = v; break;
            default: e.point_of_contact_phone = v;
        }
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** POST rsvp/ [event]: refusals come back as "detail", which EventDetailViewActivity.onSuccess shows. */
    static Object rsvp(Store st, Req r) {
        Integer pk = r.i("event");
        Event e = pk == null ? null : st.event(pk);
        if (e == null) return J.map("detail", "Event not found.");
        LocalDateTime now = LocalDateTime.now(J.ZONE);
        if (e.end.isBefore(now)) return J.map("detail", "This event is over.");
        if (st.rsvps.stream().anyMatch(x -> x.event == e.pk && x.user == r.user.pk)) {
            return J.map("detail", "You have already RSVP'd to this event.");
        }
        if (e.rsvpDeadline != null && st.today().isAfter(e.rsvpDeadline)) {
            return J.map("detail", "The RSVP deadline for this event has passed.");
        }
        long count = st.rsvps.stream().filter(x -> x.event == e.pk).count();
        if (e.capacity > 0 && count >= e.capacity) return J.map("detail", "Sorry, this event is fully booked.");
        Rsvp x = new Rsvp();
        x.pk = st.id("rsvp");
        x.event = e.pk;
        x.user = r.user.pk;
        x.created = st.now();
        st.rsvps.add(x);
        return Reply.json(201, J.map("pk", x.pk, "event", x.event, "user", x.user, "created", J.iso(x.created)));
    }

    /** DELETE rsvp/{event pk}/. */
    static Object unRsvp(Store st, Req r, int eventPk) {
        boolean removed = st.rsvps.removeIf(x -> x.event == eventPk && x.user == r.user.pk);
        if (!removed) throw Fail.of(404, "detail", "You have not RSVP'd to this event.");
        return Reply.noContent();
    }

    /**
     * POST event-checkin/ [event, password] or [event, force, lat, lng]. The day, the password (or
     * QR code) and the distance to the event are checked; refusals come back as "detail", which
     * EventDetailViewActivity.onSuccess reads ("force" = "successful" is the check-in the user
     * confirms after being told they are not at the location).
     */
    static Object checkIn(Store st, Req r) {
        Integer pk = r.i("event");
        Event e = pk == null ? null : st.event(pk);
        if (e == null) return J.map("detail", "Event not found.");
        if (!e.has_checkin) return J.map("detail", "Check-in is not available for this event.");
        LocalDate today = st.today();
        if (today.isBefore(e.start.toLocalDate()) || today.isAfter(e.end.toLocalDate())) {
            String on = J.EVENT_DAY.format(e.start.toLocalDate());
            if (!e.end.toLocalDate().equals(e.start.toLocalDate())) on += " - " + J.EVENT_DAY.format(e.end.toLocalDate());
            return J.map("detail", "Checkin only allowed on " + on);
        }
        if (st.checkins.stream().anyMatch(c -> c.event == e.pk && c.user == r.user.pk)) {
            return J.map("detail", "You have already checked in to this event.");
        }
        if (!J.str(e.password).isEmpty()) {
            if (!e.password.equals(r.s("password", "").trim())) {
                return J.map("detail", e.qr_code ? "This QR code does not belong to this event." : "Incorrect password.");
            }
        } else if (!"successful".equalsIgnoreCase(r.s("force", "")) && e.lat != null && e.lng != null) {
            Double lat = r.d("lat"), lng = r.d("lng");
            if (lat == null || lng == null || distanceMeters(lat, lng, Double.parseDouble(e.lat), Double.parseDouble(e.lng)) > CHECKIN_RADIUS) {
                return J.map("detail", "Oops... You are not at the check-in location.");
            }
        }
        CheckIn c = new CheckIn();
        c.pk = st.id("checkin");
        c.event = e.pk;
        c.user = r.user.pk;
        c.time = st.now();
        c.points = e.point_reward == null ? 0 : e.point_reward;
        st.checkins.add(c);
        return Reply.json(201, J.map("pk", c.pk, "event", c.event, "user", c.user, "points", c.points, "created", J.iso(c.time)));
    }

    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------ photos

    static Map<String, Object> photoJson(Store st, Req r, Photo p) {
        User owner = st.user(p.owner);
        return J.map("pk", p.pk, "event", p.event, "title", p.title, "caption", p.caption,
                "image", r.root + p.image, "display_url", p.image, "thumbnail_url", p.image,
                "can_edit", p.owner == r.user.pk || r.user.is_admin, "created", J.iso(p.created),
                "owner", owner == null ? null : J.map("pk", owner.pk, "email", owner.email, "first_name", owner.first_name,
                        "last_name", owner.last_name, "name", owner.fullName(), "profile_pic", owner.profile_pic));
    }

    /** GET event_photos/ and event_galleries/ [event_pk, page]: the event's photos, newest first, 10 a page. */
    static Object photos(Store st, Req r, String path) {
        Integer eventPk = r.i("event_pk");
        List<Object> all = new ArrayList<>();
        for (int i = st.photos.size() - 1; i >= 0; i--) {
            Photo p = st.photos.get(i);
            if (eventPk == null || p.event == eventPk) all.add(photoJson(st, r, p));
        }
        int page = r.i("page") == null ? 1 : r.i("page");
        String url = r.root + BackendServer.API.substring(1) + path + (eventPk == null ? "" : "?event_pk=" + eventPk);
        return J.page(all, page, 10, url);
    }

    /** POST event_galleries/{event pk}/upload/ (multipart image, caption, title). */
    static Object upload(Store st, Req r, int eventPk) {
        if (st.event(eventPk) == null) throw Fail.of(404, "detail", "Not found.");
        String caption = r.s("caption", "").trim();
        if (caption.isEmpty()) throw Fail.of(400, "caption", J.list("This field may not be blank."));
        Photo p = new Photo();
        p.pk = st.id("photo");
        p.event = eventPk;
        p.owner = r.user.pk;
        p.title = r.s("title", r.user.email);
        p.caption = caption;
        p.image = "media/event_photos/" + p.pk + ".png";
        p.created = st.now();
        st.photos.add(p);
        return Reply.json(201, photoJson(st, r, p));
    }

    static Photo ownPhoto(Store st, Req r, int pk) {
        for (Photo p : st.photos) {
            if (p.pk != pk) continue;
            if (p.owner != r.user.pk && !r.user.is_admin) throw Fail.of(403, "detail", "You can only change your own photos.");
            return p;
        }
        throw Fail.of(404, "detail", "Not found.");
    }

    /** PUT event_photos/{pk}/ [caption]. */
    static Object caption(Store st, Req r, int pk) {
        Photo p = ownPhoto(st, r, pk);
        String caption = r.s("caption", "").trim();
        if (caption.isEmpty()) throw Fail.of(400, "caption", J.list("This field may not be blank."));
        p.caption = caption;
        return photoJson(st, r, p);
    }

    /** POST event_galleries/{event pk}/delete_image/?image={photo pk}. */
    static Object deletePhoto(Store st, Req r, int eventPk) {
        Integer image = r.i("image");
        if (image == null) throw Fail.of(400, "image", J.list("This field is required."));
        Photo p = ownPhoto(st, r, image);
        if (p.event != eventPk) throw Fail.of(404, "detail", "Not found.");
        st.photos.remove(p);
        return J.map("detail", "Image deleted.");
    }

    /** POST answers/: a JSON list of {event, question, reply}, the feedback of an event the user checked in to. */
    static Object answers(Store st, Req r) {
        JsonArray list = r.json != null && r.json.isJsonArray() ? r.json.getAsJsonArray() : Fitness.entries(r, "answers");
        if (list == null || list.size() == 0) throw new Fail(400, J.map("non_field_errors", J.list("No answers were sent.")));
        List<Store.Answer> added = new ArrayList<>();
        for (JsonElement el : list) {
            JsonObject o = el.getAsJsonObject();
            int eventPk = (int) Fitness.dbl(o, "event");
            Event e = st.event(eventPk);
            if (e == null) throw Fail.of(400, "event", J.list("Invalid pk \"" + eventPk + "\" - object does not exist."));
            if (st.checkins.stream().noneMatch(c -> c.event == eventPk && c.user == r.user.pk)) {
                throw new Fail(400, J.map("non_field_errors", J.list("You can only give feedback on events you attended.")));
            }
            if (st.answers.stream().anyMatch(a -> a.event == eventPk && a.user == r.user.pk)) {
                throw new Fail(400, J.map("non_field_errors", J.list("You have already given feedback on this event.")));
            }
            Store.Answer a = new Store.Answer();
            a.event = eventPk;
            a.question = (int) Fitness.dbl(o, "question");
            a.reply = Fitness.str(o, "reply");
            a.user = r.user.pk;
            a.created = st.now();
            added.add(a);
        }
        st.answers.addAll(added);
        List<Object> out = new ArrayList<>();
        for (Store.Answer a : added) out.add(J.map("event", a.event, "question", a.question, "reply", a.reply, "user", a.user));
        return Reply.json(201, out);
    }

    // ------------------------------------------------------------ facilities and directory

    static Object facilityCategories(Store st) {
        List<Object> results = new ArrayList<>();
        for (Category c : st.facilityCategories) {
            long n = st.facilities.stream().filter(f -> f.category == c.pk).count();
            results.add(J.map("pk", c.pk, "name", c.name, "facilities_count", n,
                    "img_thumbnail_url", "media/facility_categories/" + c.pk + ".png",
                    "img_detail_url", "media/facility_categories/" + c.pk + ".png"));
        }
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    static Map<String, Object> locationJson(Location l) {
        return J.map("pk", l.pk, "address1", l.address1, "address2", l.address2, "lat", l.lat, "lng", l.lng,
                "phone", l.phone, "email", l.email, "push_notification", "", "has_flash_password", false);
    }

    /**
     * GET facilities [category, search, alpha, nearby, lat, lng]: by category or name search,
     * alphabetical with alpha=1, or nearest first within 25 km with nearby=true.
     */
    static Object facilities(Store st, Req r) {
        Integer category = r.i("category");
        String search = r.s("search", "").trim().toLowerCase(Locale.ROOT);
        boolean nearby = "true".equalsIgnoreCase(r.s("nearby", ""));
        Double lat = r.d("lat"), lng = r.d("lng");
        if (nearby && (lat == null || lng == null)) throw Fail.of(400, "detail", "lat and lng are required for nearby.");
        List<Object[]> found = new ArrayList<>();
        for (Facility f : st.facilities) {
            if (category != null && category != 0 && f.category != category) continue;
            if (!search.isEmpty() && !f.name.toLowerCase(Locale.ROOT).contains(search)
                    && !f.description.toLowerCase(Locale.ROOT).contains(search)) continue;
            double best = Double.MAX_VALUE;
            if (nearby) {
                for (Location l : f.locations) {
                    best = Math.min(best, distanceMeters(lat, lng, Double.parseDouble(l.lat), Double.parseDouble(l.lng)) / 1000);
                }
                if (best > NEARBY_RADIUS_KM) continue;
            }
            found.add(new Object[]{f, best});
        }
        if (nearby) found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        else found.sort(Comparator.comparing(o -> ((Facility) o[0]).name.toLowerCase(Locale.ROOT)));
        List<Object> results = new ArrayList<>();
        for (Object[] o : found) {
            Facility f = (Facility) o[0];
            Category c = null;
            for (Category x : st.facilityCategories) if (x.pk == f.category) c = x;
            List<Object> locations = new ArrayList<>();
            for (Location l : f.locations) locations.add(locationJson(l));
            results.add(J.map("pk", f.pk, "name", f.name, "description", f.description,
                    "category", c == null ? null : J.map("pk", c.pk, "name", c.name),
                    "img_thumbnail_url", "media/facilities/" + f.pk + "-thumb.png",
                    "img_detail_url", "media/facilities/" + f.pk + ".png",
                    "distance", nearby ? J.round((Double) o[1], 2) : null, "location_set", locations));
        }
        return J.map("count", results.size(), "next", null, "previous", null, "results", results);
    }

    /** GET directory_listings/{pk}/: categories of listed organisations and their contacts (DirectoryModel). */
    static Object directory(Store st, int pk) {
        for (JsonObject d : st.directory) {
            if (d.get("pk").getAsInt() != pk) continue;
            JsonObject out = d.deepCopy();
            for (JsonElement c : out.getAsJsonArray("categories")) {
                for (JsonElement o : c.getAsJsonObject().getAsJsonArray("listed_organizations")) {
                    JsonObject org = o.getAsJsonObject();
                    org.add("cropped_logo_url", org.remove("logo"));
                }
            }
            return out;
        }
        throw Fail.of(404, "detail", "Not found.");
    }
}
