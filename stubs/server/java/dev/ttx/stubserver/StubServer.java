package dev.ttx.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's back end (notes: api.md): a small HTTP server holding its state in
 * memory, seeded from seed.json. API calls go to /serv/..., office calls to /office/serv/...,
 * files to /src/... . Every answer is the app's wrapper {success, error, data}.
 * Start: java -cp gson.jar:classes dev.ttx.stubserver.StubServer [port] [seed.json]
 */
public class StubServer {
    public static final String DATE = "yyyy-MM-dd HH:mm:ss";
    static final int PAGE_SIZE = 10;

    /** Answers one call; returns the whole reply (see ok, page). */
    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    /** A failed call: {success:false, error:code}. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;

        public ApiError(String code) {
            this(200, code);
        }

        public ApiError(int status, String code) {
            super(code);
            this.status = status;
        }
    }

    /** A file part of a multipart body. */
    public static class Upload {
        public String name;
        public String filename;
        public byte[] bytes;
    }

    /** One call: its form or multipart fields, files, and the user its token belongs to. */
    public static class Req {
        public String path;
        public String root;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, Upload> files = new LinkedHashMap<>();
        public JsonObject user;
        public String token;

        public String str(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        public int integer(String key, int def) {
            String v = str(key);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public Double dbl(String key) {
            String v = str(key);
            try {
                return v == null ? null : Double.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public boolean bool(String key) {
            String v = str(key);
            return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
        }

        /** Values of fields named prefix[...], in the order sent. */
        public List<String> indexed(String prefix) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().startsWith(prefix + "[")) {
                    list.add(e.getValue());
                }
            }
            return list;
        }

        /** The uploaded file of the field; a call without it fails with E_FILE_UPLOAD_FAILED. */
        public Upload file(String key) {
            Upload file = files.get(key);
            if (file == null) {
                throw new ApiError("E_FILE_UPLOAD_FAILED");
            }
            return file;
        }

        public List<Upload> indexedFiles(String prefix) {
            List<Upload> list = new ArrayList<>();
            for (Map.Entry<String, Upload> e : files.entrySet()) {
                if (e.getKey().startsWith(prefix + "[") || e.getKey().equals(prefix)) {
                    list.add(e.getValue());
                }
            }
            return list;
        }
    }

    public final JsonObject db;
    final PacJobs pacJobs;
    final Refuel refuel;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> officeRoutes = new HashMap<>();
    final Set<String> openRoutes = new HashSet<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> officeTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;
    private int fileSeq;

    public StubServer(String seedPath) throws IOException {
        this(new StringReader(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)));
    }

    public StubServer(Reader seed) {
        db = resolveDates(new JsonParser().parse(seed)).getAsJsonObject();
        JsonObject seedFiles = obj(db, "files");
        if (seedFiles != null) {
            for (Map.Entry<String, JsonElement> e : seedFiles.entrySet()) {
                files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
        new Session(this);
        pacJobs = new PacJobs(this);
        new Trips(this);
        new LineHauls(this);
        new CheckerReceive(this);
        new Hub(this);
        refuel = new Refuel(this);
        new Vehicles(this);
        new News(this);
        new Registration(this);
        new Profile(this);
        new WorkTime(this);
        new Lookups(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        StubServer s = new StubServer(seed);
        s.start(port);
        System.out.println("Server replacement on http://localhost:" + s.getPort() + "/ (seed " + seed + ")");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // ---- routing ----

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A call made before login, without a token. */
    void openRoute(String path, Handler handler) {
        routes.put(path, handler);
        openRoutes.add(path);
    }

    /** A call served both under serv/ (API token) and under office/serv/ (office token). */
    void bothRoute(String path, Handler handler) {
        routes.put(path, handler);
        officeRoutes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath();
        try {
            if (uri.startsWith("/serv/")) {
                api(ex, uri.substring("/serv/".length()), false);
            } else if (uri.startsWith("/office/serv/")) {
                api(ex, uri.substring("/office/serv/".length()), true);
            } else {
                staticFile(ex, uri.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, boolean office) throws IOException {
        Map<String, Handler> table = office ? officeRoutes : routes;
        Handler handler = table.get(path);
        if (handler == null && path.contains("/")) {
            handler = table.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        }
        if (handler == null) {
            reply(ex, 404, error("E_NOT_FOUND"));
            return;
        }
        Req req = new Req();
        req.path = path;
        req.root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        readBody(ex, req);
        JsonObject answer;
        synchronized (this) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Basic ")) {
                req.token = auth.substring(6).trim();
                String username = (office ? officeTokens : tokens).get(req.token);
                req.user = username == null ? null : find(arr(db, "users"), "username", username);
            }
            try {
                if (req.user == null && !(openRoutes.contains(path) && !office)) {
                    throw new ApiError(401, "E_INVALID_KEY");
                }
                answer = handler.handle(req);
            } catch (ApiError e) {
                System.out.println((office ? "office " : "") + path + " -> " + e.getMessage());
                reply(ex, e.status, error(e.getMessage()));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 200, error(String.valueOf(e.getMessage())));
                return;
            }
        }
        System.out.println((office ? "office " : "") + path + " -> ok");
        reply(ex, 200, answer);
    }

    private void staticFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(path);
        }
        if (bytes == null) {
            reply(ex, 404, error("E_FILE_NOT_FOUND"));
            return;
        }
        String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request bodies ----

    private void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestURI().getRawQuery() != null) {
            parseForm(ex.getRequestURI().getRawQuery(), req);
        }
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            parseMultipart(body, boundary, req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req);
        }
    }

    private static void parseForm(String text, Req req) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.params.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload upload = new Upload();
                    upload.name = name;
                    upload.filename = filename;
                    upload.bytes = content;
                    req.files.put(name, upload);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- replies ----

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** The answer of a signature-path call: {path}, or ERROR_SIGNATURE_NOT_FOUND when none is kept. */
    public static JsonObject signaturePath(String path) {
        if (path == null) {
            throw new ApiError("ERROR_SIGNATURE_NOT_FOUND");
        }
        JsonObject d = new JsonObject();
        d.addProperty("path", path);
        return ok(d);
    }

    public static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", code);
        return o;
    }

    /** One page (now_page, 0-based) of rows, with has_more_data. */
    public static JsonObject page(List<JsonObject> rows, int nowPage) {
        JsonArray data = new JsonArray();
        int from = Math.max(0, nowPage) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            data.add(rows.get(i));
        }
        JsonObject o = ok(data);
        o.addProperty("has_more_data", from + PAGE_SIZE < rows.size());
        o.addProperty("data_total", rows.size());
        return o;
    }

    // ---- files ----

    /** Keeps an uploaded file under src/images/folder/ and returns its path from the root. */
    synchronized String keep(Upload upload, String folder) {
        if (upload == null) {
            return null;
        }
        String path = "src/images/" + folder + "/" + fileName(upload);
        files.put(path, upload.bytes);
        return path;
    }

    /** A new unique name for an uploaded file. */
    synchronized String fileName(Upload upload) {
        String name = upload.filename == null ? "file" : upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".")) {
            name += ".jpg";
        }
        return (++fileSeq) + "_" + name;
    }

    synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized byte[] getFile(String path) {
        return files.get(path);
    }

    // ---- sessions ----

    String newToken(JsonObject user, boolean office) {
        String token = UUID.randomUUID().toString().replace("-", "");
        (office ? officeTokens : tokens).put(token, str(user, "username"));
        return token;
    }

    // ---- JSON helpers ----

    public static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) {
                o.add(key, a);
            }
            return a;
        }
        return e.getAsJsonArray();
    }

    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()));
    }

    public static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    /** The first object of the array whose key holds value (compared as text). */
    public static JsonObject find(JsonArray a, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            String v = str(o, key);
            if (v != null && (v.equals(String.valueOf(value)) || isSameNumber(v, value))) {
                return o;
            }
        }
        return null;
    }

    private static boolean isSameNumber(String v, Object value) {
        try {
            return Double.parseDouble(v) == Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** The next id for rows of the array (max of key + 1). */
    public static int nextId(JsonArray a, String key) {
        int max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, num(e.getAsJsonObject(), key));
        }
        return max + 1;
    }

    /** A copy without the server's own keys (those starting with "_"), at every level. */
    public static JsonObject view(JsonObject o) {
        return strip(o).getAsJsonObject();
    }

    private static JsonElement strip(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    copy.add(entry.getKey(), strip(entry.getValue()));
                }
            }
            return copy;
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(strip(item));
            }
            return copy;
        }
        return e.deepCopy();
    }

    public static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(new JsonPrimitive(v));
        }
        return a;
    }

    // ---- dates ----

    public static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    public static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        String[] formats = {DATE, "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(f);
                format.setLenient(false);
                return format.parse(t);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    /** Converts a date sent by the app (dd/MM/yyyy [HH:mm:ss] or yyyy-MM-dd ...) to the wire format. */
    public static String wireDate(String text) {
        Date d = parseDate(text);
        return d == null ? null : new SimpleDateFormat(DATE).format(d);
    }

    /** True when the stored date falls within the days from..to (dd/MM/yyyy, both inclusive, either may be null). */
    public static boolean inDays(String stored, String from, String to) {
        Date d = parseDate(stored);
        Date f = parseDate(from);
        Date t = parseDate(to);
        if (d == null) {
            return f == null && t == null;
        }
        if (f != null && d.before(f)) {
            return false;
        }
        if (t != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(t);
            c.add(Calendar.DATE, 1);
            return d.before(c.getTime());
        }
        return true;
    }

    /** Seed dates written "@d<offset> HH:mm:ss" become that day, relative to today. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@d")) {
            String text = e.getAsString().substring(2);
            String[] parts = text.split(" ", 2);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0].replace("+", "")));
            String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            return new JsonPrimitive(day + " " + (parts.length > 1 ? parts[1] : "09:00:00"));
        }
        return e;
    }

    /** Distance in metres between two "lat,lng" texts; -1 when either is not a position. */
    public static double distance(String a, String b) {
        try {
            String[] p = a.split(",");
            String[] q = b.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(p[0].trim()));
            double lat2 = Math.toRadians(Double.parseDouble(q[0].trim()));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(q[1].trim()) - Double.parseDouble(p[1].trim()));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
