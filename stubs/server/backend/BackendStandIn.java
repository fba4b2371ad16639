/*
 * A stand-in for the app's backend at GlobalSettings.apiURL, used by tests and local runs
 * because the real backend cannot be reached. It serves the endpoints of the app's
 * ApiInterface on 127.0.0.1 under "/api" and computes every answer from the invented places,
 * categories and notifications in backend/places.json plus what clients have sent to it. Like the
 * backend, it keeps each place it sends to a token as that user's history (action type 200).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final int DEFAULT_RADIUS_M = 500;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Object lock = new Object();
    private final HttpServer server;
    private final ExecutorService pool;

    // Data from places.json; places keep their full "all_images" and "all_reviews" lists.
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final JsonArray categories;

    // State built from requests, guarded by lock.
    private final List<StoredNotification> notifications = new ArrayList<>();
    private int lastNotificationId;
    private final Map<String, JsonObject> tokenRequests = new LinkedHashMap<>();
    private JsonObject lastTokenRequest;
    private final Map<String, List<JsonObject>> actionsByToken = new HashMap<>();
    private int lastActionId;
    private int lastSearchId;
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> trackings = new ArrayList<>();

    private record StoredNotification(int id, String token, JsonObject json) {
    }

    private record Answer(int status, JsonObject body) {
    }

    private static final class Request {
        String method;
        String path;
        Map<String, String> query;
        String token;
        String locale;
        JsonObject body;
    }

    private BackendStandIn(JsonObject data) throws IOException {
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            places.put(place.get("id").getAsString(), place);
        }
        categories = data.getAsJsonArray("categories");
        if (data.has("notifications")) {
            for (JsonElement e : data.getAsJsonArray("notifications")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                int id = n.remove("id").getAsInt();
                notifications.add(new StoredNotification(id, null, n));
                lastNotificationId = Math.max(lastNotificationId, id);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    // ---- public API ----

    public static BackendStandIn start() {
        try (InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream("backend/places.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/places.json is not on the class path");
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            BackendStandIn standIn = new BackendStandIn(JsonParser.parseString(text).getAsJsonObject());
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int addNotification(String notificationJson, String token) {
        JsonObject n = JsonParser.parseString(notificationJson).getAsJsonObject();
        n.remove("id");
        synchronized (lock) {
            int id = ++lastNotificationId;
            notifications.add(new StoredNotification(id, token, n));
            return id;
        }
    }

    public List<JsonObject> feedbacks() {
        synchronized (lock) {
            return copies(feedbacks);
        }
    }

    public List<JsonObject> reports() {
        synchronized (lock) {
            return copies(reports);
        }
    }

    public List<JsonObject> trackings() {
        synchronized (lock) {
            return copies(trackings);
        }
    }

    public List<JsonObject> actions(String token) {
        synchronized (lock) {
            return copies(actionsByToken.getOrDefault(token, List.of()));
        }
    }

    public Set<String> tokens() {
        synchronized (lock) {
            return new LinkedHashSet<>(tokenRequests.keySet());
        }
    }

    public JsonObject lastTokenRequest() {
        synchronized (lock) {
            return lastTokenRequest == null ? null : lastTokenRequest.deepCopy();
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            answer = failure(500, "internal error: " + e);
        }
        byte[] bytes = gson.toJson(answer.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) {
            return failure(404, "unknown path");
        }
        Request req = new Request();
        req.method = exchange.getRequestMethod();
        req.path = path.substring("/api".length());
        if (!isKnownPath(req.path)) {
            return failure(404, "unknown path");
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        req.token = token == null || token.isEmpty() ? null : token;
        req.locale = exchange.getRequestHeaders().getFirst("_locale");
        req.query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!signatureOk(exchange, req.token)) {
            return failure(403, "bad signature");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) {
            req.body = new JsonObject();
        } else {
            try {
                req.body = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return failure(400, "body is not a JSON object");
            }
        }
        synchronized (lock) {
            if (req.token != null && !tokenRequests.containsKey(req.token)) {
                return failure(403, "unknown token");
            }
            return route(req);
        }
    }

    private static boolean isKnownPath(String path) {
        return switch (path) {
            case "/user/generateToken.json", "/place/search.json", "/place/list.json", "/place/images.json",
                    "/place/reviews.json", "/action/add.json", "/action/list.json", "/categories/get.json",
                    "/notifications/get.json", "/feedback/send.json", "/report/send.json", "/track.json" -> true;
            default -> deletePath(path) != null;
        };
    }

    /** Returns {placeId, type} for "/action/delete/{placeId}/{type}.json", else null. */
    private static String[] deletePath(String path) {
        String prefix = "/action/delete/";
        if (!path.startsWith(prefix) || !path.endsWith(".json")) {
            return null;
        }
        String[] parts = path.substring(prefix.length(), path.length() - ".json".length()).split("/", -1);
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return parts;
    }

    private Answer route(Request req) {
        String[] delete = deletePath(req.path);
        if (delete != null) {
            return req.method.equals("DELETE") ? deleteAction(req, delete[0], delete[1]) : wrongMethod();
        }
        boolean get = req.method.equals("GET");
        boolean post = req.method.equals("POST");
        return switch (req.path) {
            case "/user/generateToken.json" -> post ? generateToken(req) : wrongMethod();
            case "/place/search.json" -> get ? search(req) : wrongMethod();
            case "/place/list.json" -> get ? list(req) : wrongMethod();
            case "/place/images.json" -> get ? page(req, "all_images", "images") : wrongMethod();
            case "/place/reviews.json" -> get ? page(req, "all_reviews", "reviews") : wrongMethod();
            case "/action/add.json" -> post ? addAction(req) : wrongMethod();
            case "/action/list.json" -> get ? listActions(req) : wrongMethod();
            case "/categories/get.json" -> get ? categories(req) : wrongMethod();
            case "/notifications/get.json" -> get ? notifications(req) : wrongMethod();
            case "/feedback/send.json" -> post ? store(req, "feedback", feedbacks) : wrongMethod();
            case "/report/send.json" -> post ? report(req) : wrongMethod();
            case "/track.json" -> post ? track(req) : wrongMethod();
            default -> failure(404, "unknown path");
        };
    }

    // ---- endpoints ----

    private Answer generateToken(Request req) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenRequests.put(token, req.body);
        lastTokenRequest = req.body;
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        return ok(out);
    }

    private Answer search(Request req) {
        Double lat = parseDouble(req.query.get("lat"));
        Double lng = parseDouble(req.query.get("long"));
        String radiusText = req.query.get("radius_filter");
        Double radius = radiusText == null || radiusText.isBlank() ? Double.valueOf(DEFAULT_RADIUS_M)
                : parseDouble(radiusText);
        if (lat == null || lng == null || radius == null) {
            return failure(400, "lat, long and radius_filter must be numbers");
        }
        String category = blankToNull(req.query.get("category"));
        String query = blankToNull(req.query.get("query"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places.values()) {
            if (!place.has("location") || !place.get("location").isJsonObject()) {
                continue;
            }
            JsonObject loc = place.getAsJsonObject("location");
            double distance = haversine(lat, lng, loc.get("latitude").getAsDouble(),
                    loc.get("longitude").getAsDouble());
            if (distance > radius || !hasCategory(place, category) || !matches(place, query)) {
                continue;
            }
            JsonObject view = view(place);
            view.addProperty("distance", String.valueOf(Math.round(distance)));
            found.add(view);
        }
        found.sort(Comparator.comparingLong(p -> Long.parseLong(p.get("distance").getAsString())));
        recordViews(req, found);
        return ok(placesAnswer(found));
    }

    private Answer list(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : splitList(req.query.get("ids"))) {
            JsonObject place = places.get(id);
            if (place != null) {
                found.add(view(place));
            }
        }
        recordViews(req, found);
        return ok(placesAnswer(found));
    }

    private Answer page(Request req, String fullKey, String answerKey) {
        JsonObject place = places.get(String.valueOf(req.query.get("place_id")));
        JsonArray all = place != null && place.has(fullKey) ? place.getAsJsonArray(fullKey) : new JsonArray();
        int offset = Math.max(0, parseInt(req.query.get("offset"), 0));
        int limit = Math.max(0, parseInt(req.query.get("limit"), 10));
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && items.size() < limit; i++) {
            items.add(all.get(i).deepCopy());
        }
        JsonObject out = success(true);
        out.add(answerKey, countable(all.size(), items));
        return ok(out);
    }

    private Answer addAction(Request req) {
        if (req.token == null) {
            return failure(403, "a token is required");
        }
        String placeId = stringOrNull(req.body.get("place_id"));
        Integer type = parseInteger(stringOrNull(req.body.get("type")));
        if (placeId == null || type == null || !places.containsKey(placeId)) {
            return ok(success(false));
        }
        record(req.token, placeId, type);
        return ok(success(true));
    }

    private void record(String token, String placeId, int type) {
        JsonObject action = new JsonObject();
        action.addProperty("id", ++lastActionId);
        action.addProperty("place_id", placeId);
        action.addProperty("type", type);
        actionsByToken.computeIfAbsent(token, t -> new ArrayList<>()).add(action);
    }

    /** Keeps each place sent to the token as one view (type 200); a place sent again moves to the latest. */
    private void recordViews(Request req, List<JsonObject> sent) {
        if (req.token == null) {
            return;
        }
        for (JsonObject place : sent) {
            String placeId = place.get("id").getAsString();
            remove(req.token, placeId, 200);
            record(req.token, placeId, 200);
        }
    }

    private Answer deleteAction(Request req, String placeId, String typeText) {
        if (req.token == null) {
            return failure(403, "a token is required");
        }
        Integer type = parseInteger(typeText);
        boolean removed = type != null && remove(req.token, placeId, type);
        return ok(success(removed));
    }

    private boolean remove(String token, String placeId, int type) {
        return actionsByToken.getOrDefault(token, new ArrayList<>()).removeIf(
                a -> a.get("place_id").getAsString().equals(placeId) && a.get("type").getAsInt() == type);
    }

    private Answer listActions(Request req) {
        if (req.token == null) {
            return failure(403, "a token is required");
        }
        Set<Integer> types = new HashSet<>();
        for (String t : splitList(req.query.get("types"))) {
            Integer type = parseInteger(t);
            if (type != null) {
                types.add(type);
            }
        }
        int offset = Math.max(0, parseInt(req.query.get("offset"), 0));
        int limit = Math.max(0, parseInt(req.query.get("limit"), 20));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject a : actionsByToken.getOrDefault(req.token, List.of())) {
            if (types.contains(a.get("type").getAsInt())) {
                matching.add(a);
            }
        }
        matching.sort(Comparator.comparingInt((JsonObject a) -> a.get("id").getAsInt()).reversed());
        JsonArray results = new JsonArray();
        for (int i = offset; i < matching.size() && results.size() < limit; i++) {
            JsonObject a = matching.get(i);
            JsonObject item = new JsonObject();
            item.add("id", a.get("id"));
            item.add("type", a.get("type"));
            item.add("place", view(places.get(a.get("place_id").getAsString())));
            results.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return ok(out);
    }

    private Answer categories(Request req) {
        String hash = md5Hex(gson.toJson(categories));
        JsonObject out = new JsonObject();
        out.addProperty("hash", hash);
        out.addProperty("locale", req.locale);
        if (!hash.equals(req.query.get("hash"))) {
            out.add("categories", categories.deepCopy());
        }
        return ok(out);
    }

    private Answer notifications(Request req) {
        int lastPublic = parseInt(req.query.get("lastPublicId"), 0);
        int lastPrivate = parseInt(req.query.get("lastPrivateId"), 0);
        List<StoredNotification> chosen = new ArrayList<>();
        for (StoredNotification n : notifications) {
            boolean isPublic = n.token() == null;
            if (isPublic ? n.id() > lastPublic : n.token().equals(req.token) && n.id() > lastPrivate) {
                chosen.add(n);
            }
        }
        chosen.sort(Comparator.comparingInt(StoredNotification::id));
        JsonArray list = new JsonArray();
        for (StoredNotification n : chosen) {
            JsonObject item = new JsonObject();
            item.addProperty("id", n.id());
            item.add("type", n.json().get("type"));
            item.add("data", n.json().has("data") ? n.json().get("data").deepCopy() : new JsonObject());
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("notifications", list);
        return ok(out);
    }

    private Answer report(Request req) {
        JsonElement report = req.body.get("report");
        String reason = report != null && report.isJsonObject()
                ? stringOrNull(report.getAsJsonObject().get("reason")) : null;
        if (reason == null || reason.isBlank()) {
            return ok(success(false));
        }
        return store(req, "report", reports);
    }

    private Answer store(Request req, String requiredObject, List<JsonObject> into) {
        if (!req.body.has(requiredObject) || !req.body.get(requiredObject).isJsonObject()) {
            return ok(success(false));
        }
        into.add(req.body);
        return ok(success(true));
    }

    private Answer track(Request req) {
        trackings.add(req.body);
        return ok(success(true));
    }

    // ---- places ----

    /** The place as the app receives it: first image only, no reviews, plus both totals. */
    private JsonObject view(JsonObject place) {
        JsonObject view = place.deepCopy();
        JsonElement images = view.remove("all_images");
        JsonElement reviews = view.remove("all_reviews");
        JsonArray allImages = images != null && images.isJsonArray() ? images.getAsJsonArray() : new JsonArray();
        JsonArray allReviews = reviews != null && reviews.isJsonArray() ? reviews.getAsJsonArray() : new JsonArray();
        JsonArray firstImage = new JsonArray();
        if (!allImages.isEmpty()) {
            firstImage.add(allImages.get(0));
        }
        view.add("images", countable(allImages.size(), firstImage));
        view.add("reviews", countable(allReviews.size(), new JsonArray()));
        return view;
    }

    private JsonObject placesAnswer(List<JsonObject> found) {
        JsonArray array = new JsonArray();
        found.forEach(array::add);
        JsonObject out = new JsonObject();
        out.addProperty("id", String.valueOf(++lastSearchId));
        out.add("places", array);
        return out;
    }

    private static boolean hasCategory(JsonObject place, String categoryId) {
        if (categoryId == null) {
            return true;
        }
        for (JsonElement c : categoriesOf(place)) {
            if (categoryId.equals(stringOrNull(c.getAsJsonObject().get("id")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject place, String query) {
        if (query == null) {
            return true;
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        for (JsonElement c : categoriesOf(place)) {
            String name = stringOrNull(c.getAsJsonObject().get("name"));
            if (name != null && name.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray categoriesOf(JsonObject place) {
        return place.has("categories") ? place.getAsJsonArray("categories") : new JsonArray();
    }

    private static JsonObject countable(int count, JsonArray items) {
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        out.add("items", items);
        return out;
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    // ---- signature ----

    /** Same as the app's AbstractApi.sec: md5 of the concatenated md5(md5(part)) of each header. */
    private static boolean signatureOk(HttpExchange exchange, String token) {
        List<String> parts = new ArrayList<>();
        for (String name : new String[] {"app", "app-version", "api-version", "app-t"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value == null) {
                return false;
            }
            parts.add(value);
        }
        if (token != null) {
            parts.add(token);
        }
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(md5Hex(md5Hex(part)));
        }
        return md5Hex(joined.toString()).equals(exchange.getRequestHeaders().getFirst("s"));
    }

    static String md5Hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static List<String> splitList(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (!part.isBlank()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    private static String stringOrNull(JsonElement e) {
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s;
    }

    private static Double parseDouble(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer parseInteger(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseInt(String s, int fallback) {
        Integer value = parseInteger(s);
        return value == null ? fallback : value;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(o -> out.add(o.deepCopy()));
        return out;
    }

    private static JsonObject success(boolean value) {
        JsonObject out = new JsonObject();
        out.addProperty("success", value);
        return out;
    }

    private static Answer ok(JsonObject body) {
        return new Answer(200, body);
    }

    private static Answer wrongMethod() {
        return failure(405, "method not allowed");
    }

    private static Answer failure(int status, String message) {
        JsonObject body = success(false);
        body.addProperty("error", message);
        return new Answer(status, body);
    }
}
