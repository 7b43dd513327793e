/*
 * Stand-in for the app's own REST server, which cannot be had here: the "v8" API that
 * retrofit/RestInterface.java, HttpRequest/AsyncRequest.java and activity/EventFeedbackActivity.java
 * call, its logging endpoint (api/logging/android/) and its image host. The same server also stands
 * in for the band SDK's server (path prefix /sdk/) and the Tenor GIF search (path prefix /tenor/v1/),
 * so one process can serve all three hosts through the app's settings. Users, teams, passwords and
 * the rest of the starting data come from seed.json next to this folder's java/ directory; every
 * change is kept in memory for the life of the process.
 *
 * Start it with BackendServer.start(port) (0 picks a free port) or from the command line:
 *   java -cp <classes>:<gson.jar> backend.BackendServer [port] [seed.json]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    /** Path of the REST API; the app's base URLs end in "v8/". */
    static final String API = "/api/v8/";
    static final String LOGGING = "/api/logging/android/";
    static final String SDK = "/sdk/";
    static final String TENOR = "/tenor/v1/";
    static final String MEDIA = "/media/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] PLACEHOLDER_PNG = blankPng(64, 64);

    private final HttpServer server;
    private final ExecutorService executor;
    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final List<Route> sdkRoutes = new ArrayList<>();

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        Accounts.register(this);
        Fitness.register(this);
        Places.register(this);
        Rewards.register(this);
        Feeds.register(this);
        Extras.register(this);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 with the seed.json of this folder; port 0 picks a free port. */
    public static BackendServer start(int port) {
        return start(port, defaultSeed());
    }

    /** Starts the server on 127.0.0.1 with the given seed file. */
    public static BackendServer start(int port, Path seedFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer backend = new BackendServer(http, Store.load(seedFile));
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of the REST API, the value for pref SELECTED_SERVER or R.string.base_url. */
    public String baseUrl() {
        return root() + API.substring(1);
    }

    /** Base URL of the image host (pref SELECTED_IMAGE_SERVER); images live under media/. */
    public String imageBaseUrl() {
        return root();
    }

    /** Base of the band SDK's server API (its methods are POSTed to sdkBaseUrl() + "/" + method). */
    public String sdkBaseUrl() {
        return root() + "sdk/ext";
    }

    /** Login page of the band SDK, in the MessageFormat form the SDK uses ({0} client id, {1} locale). */
    public String sdkLoginUrlFormat() {
        return root() + "sdk/ExternalLogin?clientID={0}&locale={1}";
    }

    /** Base of the Tenor GIF search stand-in ("trending" and "search" follow it). */
    public String tenorBaseUrl() {
        return root() + TENOR.substring(1);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        BackendServer backend = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(backend.baseUrl());
    }

    /** seed.json of this folder: from the system property backend.seed, the working directory or the class location. */
    static Path defaultSeed() {
        String configured = System.getProperty("backend.seed");
        if (configured != null) return Paths.get(configured);
        List<Path> candidates = new ArrayList<>(Arrays.asList(
                Paths.get("stubs", "backend", "seed.json"), Paths.get("seed.json")));
        try {
            Path here = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = here; p != null; p = p.getParent()) {
                candidates.add(p.resolve("stubs").resolve("backend").resolve("seed.json"));
            }
        } catch (Exception ignored) {
            // no code source: only the working-directory candidates remain
        }
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) return p;
        }
        throw new IllegalStateException("seed.json not found; set -Dbackend.seed=<path>");
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req req, Matcher m);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** An API route that needs the Authorization token; the pattern is matched without the trailing slash. */
    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    /** An API route that is open without a token. */
    void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    /** A route of the band SDK stand-in, below /sdk/. */
    void sdk(String method, String pattern, Handler handler) {
        sdkRoutes.add(new Route(method, pattern, false, handler));
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req req = Req.read(ex, root());
            reply = dispatch(req);
        } catch (Fail f) {
            reply = f.reply;
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.json(500, J.map("detail", "Server error: " + e));
        }
        try {
            send(ex, reply);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req req) {
        String path = req.path.replaceAll("/{2,}", "/");
        if (path.startsWith(MEDIA) || path.contains(MEDIA)) {
            if (!req.method.equals("GET") && !req.method.equals("HEAD")) throw Fail.of(405, "detail", "Method not allowed.");
            // Every path that contains /media/, at any depth, gets the same blank 64x64 grey PNG
            // whatever file name is asked for, including names of images that were never uploaded.
            // A real image host returns the stored image, and a 404 for a name it does not have.
            return Reply.bytes(200, "image/png", PLACEHOLDER_PNG);
        }
        if (path.startsWith(LOGGING)) {
            return logs(req);
        }
        if (path.startsWith(TENOR)) {
            synchronized (store) {
                return Reply.of(Extras.tenor(this, req, path.substring(TENOR.length())));
            }
        }
        if (path.startsWith(SDK)) {
            return route(sdkRoutes, req, strip(path.substring(SDK.length())));
        }
        if (path.startsWith(API)) {
            return route(routes, req, strip(path.substring(API.length())));
        }
        throw Fail.of(404, "detail", "Not found.");
    }

    private Reply route(List<Route> table, Req req, String path) {
        boolean pathKnown = false;
        for (Route r : table) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            synchronized (store) {
                if (r.auth) {
                    req.user = store.userForToken(req.token);
                    if (req.user == null) {
                        throw Fail.of(401, "detail", req.token == null
                                ? "Authentication credentials were not provided." : "Invalid token.");
                    }
                }
                return Reply.of(r.handler.handle(req, m));
            }
        }
        if (pathKnown) throw Fail.of(405, "detail", "Method \"" + req.method + "\" not allowed.");
        throw Fail.of(404, "detail", "Not found.");
    }

    private static String strip(String p) {
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** POST api/logging/android/: the app's log text, sent with the bare token; kept in memory. */
    private Reply logs(Req req) {
        if (!req.method.equals("POST")) throw Fail.of(405, "detail", "Method not allowed.");
        synchronized (store) {
            Store.User u = store.userForToken(req.token);
            if (u == null) throw Fail.of(401, "detail", "Invalid token.");
            store.logs.add(J.map("user", u.pk, "received", J.iso(store.now()), "text", req.text()));
        }
        return Reply.json(201, J.map("detail", "Logged."));
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.status == 204 || reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        if (!ex.getRequestMethod().equals("HEAD")) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    // ---------------------------------------------------------------- request and reply

    /** One parsed request: query, form or multipart fields, JSON body, files and the token. */
    static final class Req {
        String method;
        String path;
        String root;
        String token;
        byte[] body = new byte[0];
        String contentType = "";
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();
        JsonElement json;
        Store.User user;

        static Req read(HttpExchange ex, String root) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
            r.root = root;
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
            r.token = tokenOf(ex.getRequestHeaders().getFirst("Authorization"));
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            r.contentType = ct == null ? "" : ct;
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            String lower = r.contentType.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/")) {
                Multipart.parse(r.body, r.contentType, r.form, r.files);
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (r.body.length > 0) {
                String text = new String(r.body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{") || text.startsWith("[") || lower.contains("json")) {
                    try {
                        r.json = JsonParser.parseString(text);
                    } catch (RuntimeException e) {
                        throw Fail.of(400, "detail", "JSON parse error - " + e.getMessage());
                    }
                }
            }
            return r;
        }

        /** "Token  abc " -> abc; a bare "abc" (the log upload) -> abc. */
        static String tokenOf(String header) {
            if (header == null || header.trim().isEmpty()) return null;
            String[] parts = header.trim().split("\\s+");
            if (parts.length == 1) return parts[0].equalsIgnoreCase("Token") ? null : parts[0];
            return parts.length == 2 && parts[0].equalsIgnoreCase("Token") ? parts[1] : null;
        }

        static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A field from the form, the multipart parts, a JSON object body or the query, in that order. */
        String s(String name) {
            if (form.containsKey(name)) return unquote(form.get(name));
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }

        boolean has(String name) {
            return s(name) != null;
        }

        String s(String name, String def) {
            String v = s(name);
            return v == null ? def : v;
        }

        Integer i(String name) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return (int) Math.round(Double.parseDouble(v.trim()));
            } catch (NumberFormatException e) {
                throw Fail.of(400, name, J.list("A valid integer is required."));
            }
        }

        Double d(String name) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw Fail.of(400, name, J.list("A valid number is required."));
            }
        }

        /** A required field; missing gives DRF's "This field is required." under its name. */
        String need(String name) {
            String v = s(name);
            if (v == null || v.trim().isEmpty()) throw Fail.of(400, name, J.list("This field is required."));
            return v.trim();
        }

        JsonObject jsonObject() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        Upload file() {
            for (Upload u : files) if (u.size > 0) return u;
            return files.isEmpty() ? null : files.get(0);
        }

        private static String unquote(String v) {
            if (v != null && v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) return v.substring(1, v.length() - 1);
            return v;
        }
    }

    /** A file part of a multipart body; only its name and size are kept. */
    static final class Upload {
        final String field;
        final String filename;
        final int size;

        Upload(String field, String filename, int size) {
            this.field = field;
            this.filename = filename;
            this.size = size;
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply of(Object o) {
            return o instanceof Reply ? (Reply) o : json(200, o);
        }

        static Reply json(int status, Object o) {
            return new Reply(status, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, s.getBytes(StandardCharsets.UTF_8), type);
        }

        static Reply bytes(int status, String type, byte[] b) {
            return new Reply(status, b, type);
        }

        static Reply noContent() {
            return new Reply(204, null, null);
        }

        static Reply redirect(String location) {
            Reply r = new Reply(302, new byte[0], "text/plain");
            r.headers.put("Location", location);
            return r;
        }
    }

    /** Thrown by handlers to answer with an error status and body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Reply reply;

        Fail(int status, Object body) {
            super(String.valueOf(status), null, false, false);
            this.reply = Reply.json(status, body);
        }

        static Fail of(int status, String key, Object value) {
            return new Fail(status, J.map(key, value));
        }
    }

    // ---------------------------------------------------------------- multipart

    static final class Multipart {
        static void parse(byte[] body, String contentType, Map<String, String> fields, List<Upload> files) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) throw Fail.of(400, "detail", "Multipart form parse error - no boundary.");
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start = skipCrlf(body, start);
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
                readPart(Arrays.copyOfRange(body, start, Math.max(start, end)), fields, files);
                pos = next;
            }
        }

        private static void readPart(byte[] part, Map<String, String> fields, List<Upload> files) {
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            String head = new String(part, 0, split < 0 ? part.length : split, StandardCharsets.UTF_8);
            byte[] content = split < 0 ? new byte[0] : Arrays.copyOfRange(part, split + 4, part.length);
            Matcher name = Pattern.compile("(?i)name=\"([^\"]*)\"").matcher(head);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) return;
            if (filename.find()) {
                files.add(new Upload(name.group(1), filename.group(1), content.length));
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }

        private static int skipCrlf(byte[] b, int i) {
            if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') return i + 2;
            return i;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- placeholder image

    /** A blank light-grey PNG, built by hand (signature, IHDR, IDAT, IEND with their CRCs). */
    static byte[] blankPng(int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width * 3; x++) raw.write(0xE0);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.writeBytes(len);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
