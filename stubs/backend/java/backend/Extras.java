/*
 * Part of the stand-in backend (see BackendServer). Stands in for two outside hosts the app talks to:
 * - the band/scale SDK's server (com.ixsanex.sdk.session.ApiManager), below /sdk/: JSON POSTs to
 *   /sdk/ext/<method> answered with the SDK's GeneralResponse, and the login page
 *   /sdk/ExternalLogin?clientID=..&locale=.. whose result is reported through the query of the
 *   page it moves to (code, message, success), as IxsanexManager's web view expects;
 * - the Tenor GIF search (v1 "trending" and "search"), below /tenor/v1/, from the small local set
 *   of GIFs in seed.json (the images themselves are placeholders from /media/).
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.SdkDevice;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class Extras {

    private Extras() {
    }

    static final int SDK_OK = 0;
    static final int SDK_UNAUTHORIZED = 201;
    static final int SDK_INVALID = 400;
    static final int SDK_CANCELLED = 999;

    static void register(BackendServer s) {
        Store st = s.store;
        s.sdk("POST", "ext/(\\w+)", (r, m) -> sdkCall(st, r, m.group(1)));
        s.sdk("GET", "ExternalLogin", (r, m) -> loginPage(r, null));
        s.sdk("POST", "ExternalLogin", (r, m) -> loginSubmit(st, r));
        s.sdk("GET", "ExternalLoginResult", (r, m) -> Reply.text(200, "text/html; charset=utf-8",
                "<html><body><p>" + escape(r.s("message", "")) + "</p></body></html>"));
    }

    // ------------------------------------------------------------ band SDK

    private static Map<String, Object> status(int code, String message) {
        return J.map("code", code, "message", message);
    }

    private static Map<String, Object> ok() {
        return J.map("status", status(SDK_OK, "Success"));
    }

    private static Reply sdkError(int http, int code, String message) {
        return Reply.json(http, J.map("status", status(code, message)));
    }

    /** The user an access token in the request body belongs to. */
    private static User sdkUser(Store st, JsonObject body) {
        String token = Fitness.str(body, "accessToken");
        Integer pk = token == null ? null : st.sdkTokens.get(token);
        return pk == null ? null : st.user(pk);
    }

    private static boolean hasApplication(JsonObject body) {
        JsonElement app = body.get("application");
        if (app == null || !app.isJsonObject()) return false;
        for (Map.Entry<String, JsonElement> e : app.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().trim().isEmpty()) return true;
        }
        return false;
    }

    static Object sdkCall(Store st, Req r, String method) {
        JsonObject body = r.jsonObject();
        switch (method) {
            case "getDeveloperSettings": {
                if (!hasApplication(body)) return sdkError(200, SDK_INVALID, "Application credentials are missing.");
                Map<String, Object> sync = J.map("continueIfSyncFailed", true, "minRssi", -90, "needToSyncWithDevice", true,
                        "needToSyncWithServer", true, "syncTimeout", 30.0);
                Map<String, Object> out = ok();
                out.put("developerSettings", J.map("scaleSettings", sync, "trackerSettings", sync,
                        "generalSettings", J.map("serverTimeout", 30.0, "language", "en")));
                return out;
            }
            case "getAccessToken": {
                if (!hasApplication(body)) return sdkError(200, SDK_INVALID, "Application credentials are missing.");
                String code = null;
                JsonElement session = body.get("externalUserSession");
                if (session != null && session.isJsonPrimitive()) code = session.getAsString();
                if (session != null && session.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : session.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) code = e.getValue().getAsString();
                    }
                }
                Integer pk = code == null ? null : st.sdkCodes.remove(code);
                if (pk == null) return sdkError(200, SDK_INVALID, "The login code is invalid or was already used.");
                String token = st.newToken();
                st.sdkTokens.put(token, pk);
                Map<String, Object> out = ok();
                out.put("accessToken", token);
                return out;
            }
            default:
                break;
        }
        User u = sdkUser(st, body);
        if (u == null) return sdkError(401, SDK_UNAUTHORIZED, "Unauthorized doing this action");
        LocalDate from = J.day(Fitness.str(body, "startDate"));
        LocalDate to = J.day(Fitness.str(body, "endDate"));
        Map<String, Object> out = ok();
        switch (method) {
            case "isAuthorized":
                return out;
            case "externalLogout":
                st.sdkTokens.remove(Fitness.str(body, "accessToken"));
                return out;
            case "getDevices":
                out.put("ixsanexDevices", devices(st, u, Fitness.str(body, "deviceType")));
                return out;
            case "updateActivityHistory": {
                JsonElement list = body.get("fitnessDataSyncs");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement e : (JsonArray) list) {
                        JsonObject o = e.getAsJsonObject();
                        LocalDate d = J.day(Fitness.str(o, "date"));
                        if (d != null) st.sdkActivity.computeIfAbsent(u.pk, k -> new TreeMap<>()).put(d, o.deepCopy());
                    }
                }
                out.put("fitnessDataSyncs", activities(st, u, from, to));
                return out;
            }
            case "getActivityHistory":
                out.put("fitnessDataSyncs", activities(st, u, from, to));
                return out;
            case "updateWeightHistory": {
                JsonElement list = body.get("physicalHistories");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement e : (JsonArray) list) st.sdkWeights.computeIfAbsent(u.pk, k -> new ArrayList<>()).add(weight(e.getAsJsonObject()));
                }
                out.put("physicalHistories", weights(st, u, from, to));
                return out;
            }
            case "getWeightHistory":
                out.put("physicalHistories", weights(st, u, from, to));
                return out;
            case "getSleepDuration": {
                List<Object> sleep = new ArrayList<>();
                for (Map.Entry<LocalDate, Integer> e : st.sdkSleep.getOrDefault(u.pk, new TreeMap<>()).entrySet()) {
                    if (in(e.getKey(), from, to)) sleep.add(J.map("date", e.getKey().format(J.DAY), "sleepTime", e.getValue()));
                }
                out.put("sleepDataSyncs", sleep);
                return out;
            }
            default:
                throw Fail.of(404, "status", status(404, "Unknown method " + method));
        }
    }

    private static boolean in(LocalDate d, LocalDate from, LocalDate to) {
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** The user's band (trackers, with deviceid) and scale (with macAddress and its users). */
    private static List<Object> devices(Store st, User u, String type) {
        List<Object> out = new ArrayList<>();
        for (SdkDevice d : st.sdkDevices) {
            if (d.user != u.pk) continue;
            boolean scale = d.macAddress != null;
            if ("Tracker".equals(type) && scale || "Scale".equals(type) && !scale) continue;
            if (scale) {
                out.add(J.map("macAddress", d.macAddress, "deviceName", d.deviceName, "version", d.version,
                        "password", d.password, "productCode", d.productCode,
                        "senseUsers", J.list(J.map("accountID", String.valueOf(u.pk), "height", d.height == null ? null : (int) Math.round(d.height),
                                "name", u.fullName()))));
            } else {
                out.add(J.map("deviceid", d.deviceid, "deviceName", d.deviceName, "firmwareVersion", d.firmwareVersion,
                        "productCode", d.productCode));
            }
        }
        return out;
    }

    private static List<Object> activities(Store st, User u, LocalDate from, LocalDate to) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, JsonObject> e : st.sdkActivity.getOrDefault(u.pk, new TreeMap<>()).entrySet()) {
            if (in(e.getKey(), from, to)) out.add(e.getValue());
        }
        return out;
    }

    /** A scale reading (UserWeightData) as the server keeps and returns it (WeightData). */
    private static JsonObject weight(JsonObject in) {
        JsonObject w = new JsonObject();
        double kg = Fitness.dbl(in, "weight");
        double height = Fitness.dbl(in, "height");
        Double bmi = Store.bmi(kg, height);
        w.addProperty("weight", kg);
        w.addProperty("bmi", bmi == null ? 0 : bmi);
        w.addProperty("bodyFat", Fitness.dbl(in, "bodyFat"));
        w.addProperty("bodyWater", Fitness.dbl(in, "bodyWater"));
        w.addProperty("boneMass", Fitness.dbl(in, "boneMass"));
        w.addProperty("metabolism", Fitness.dbl(in, "metabolism"));
        w.addProperty("muscleMass", Fitness.dbl(in, "muscleMass"));
        String when = Fitness.str(in, "timestamp") != null ? Fitness.str(in, "timestamp") : Fitness.str(in, "date");
        w.addProperty("dateTime", when);
        return w;
    }

    private static List<Object> weights(Store st, User u, LocalDate from, LocalDate to) {
        List<Object> out = new ArrayList<>();
        for (JsonObject w : st.sdkWeights.getOrDefault(u.pk, new ArrayList<>())) {
            LocalDate d = J.day(Fitness.str(w, "dateTime"));
            if (d == null || in(d, from, to)) out.add(w);
        }
        return out;
    }

    // ------------------------------------------------------------ band SDK login page

    /** GET /sdk/ExternalLogin?clientID=..&locale=..: the sign-in form of the band account (the app's users). */
    static Object loginPage(Req r, String error) {
        String client = escape(r.s("clientID", ""));
        String locale = escape(r.s("locale", "en"));
        String cancel = "ExternalLoginResult?code=" + SDK_CANCELLED + "&message=" + enc("Login cancelled") + "&success=false";
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body>"
                + "<h3>Sign in to your band account</h3>"
                + (error == null ? "" : "<p style=\"color:#c00\">" + escape(error) + "</p>")
                + "<form method=\"post\" action=\"ExternalLogin\">"
                + "<input type=\"hidden\" name=\"clientID\" value=\"" + client + "\">"
                + "<input type=\"hidden\" name=\"locale\" value=\"" + locale + "\">"
                + "<p><input name=\"email\" type=\"email\" placeholder=\"Email\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Sign in</button> <a href=\"" + cancel + "\">Cancel</a></p>"
                + "</form></body></html>";
        return Reply.text(200, "text/html; charset=utf-8", html);
    }

    /** POST /sdk/ExternalLogin [email, password]: on success moves on to ExternalLoginResult?code=<one-time code>&success=true. */
    static Object loginSubmit(Store st, Req r) {
        if (r.s("clientID", "").trim().isEmpty()) return loginPage(r, "This application is not registered.");
        User u = st.userByLogin(r.s("email", ""));
        if (u == null || !u.password.equals(r.s("password", ""))) return loginPage(r, "Wrong email or password.");
        String code = st.newToken();
        st.sdkCodes.put(code, u.pk);
        return Reply.redirect("ExternalLoginResult?code=" + code + "&message=" + enc("Login successful") + "&success=true");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------ Tenor

    /** GET /tenor/v1/trending and /tenor/v1/search?q=: TenorGifResponse, limit per page, pos = offset of the page. */
    static Object tenor(BackendServer s, Req r, String rest) {
        if (!r.method.equals("GET")) throw Fail.of(405, "error", "Method not allowed.");
        String kind = rest.replaceAll("/+$", "");
        Store st = s.store;
        List<Store.Gif> found = new ArrayList<>();
        if (kind.equals("trending")) {
            found.addAll(st.gifs);
        } else if (kind.equals("search")) {
            String q = r.s("q", "").trim().toLowerCase(Locale.ROOT);
            for (Store.Gif g : st.gifs) {
                for (String word : q.split("\\s+")) {
                    // A word hits a GIF only as a substring of that GIF's stored tags, and only
                    // within the few GIFs of seed.json. Tenor matches queries against its whole
                    // catalogue.
                    if (!word.isEmpty() && g.tags.toLowerCase(Locale.ROOT).contains(word)) {
                        found.add(g);
                        break;
                    }
                }
            }
        } else {
            throw Fail.of(404, "error", "Not found.");
        }
        int limit = r.i("limit") == null ? 20 : Math.max(1, Math.min(50, r.i("limit")));
        int pos = r.i("pos") == null ? 0 : Math.max(0, r.i("pos"));
        List<Object> results = new ArrayList<>();
        for (int i = pos; i < Math.min(found.size(), pos + limit); i++) {
            Store.Gif g = found.get(i);
            // The gif and tinygif URLs both point into /media/, so each answers with the grey PNG,
            // not an animated GIF. Both also report dims of 64x64 whatever the GIF.
            String base = r.root + "media/gifs/" + g.id;
            results.add(J.map("id", g.id, "title", g.tags, "media", J.list(J.map(
                    "gif", J.map("url", base + ".gif", "dims", J.list(64, 64)),
                    "tinygif", J.map("url", base + "-tiny.gif", "dims", J.list(64, 64))))));
        }
        String next = pos + limit < found.size() ? String.valueOf(pos + limit) : null;
        return J.map("next", next, "results", results);
    }
}
