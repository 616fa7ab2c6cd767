/*
 * Stand-in for the workout web service at
 * http://api.workouts.example/VirtualSports/VirtualSportsService.svc, used by the tests and by the
 * app's start (AppStart). A small working HTTP server on 127.0.0.1 (port chosen by the OS) that
 * keeps users, session keys and workouts in memory and computes every answer from what it was
 * sent. start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's requests to
 * api.workouts.example arrive here as proxy requests (absolute request URIs); no app code names
 * an address.
 *
 * Operations (GET unless noted; errors are {"ErrorCode":n,"MessageNor":"..."}):
 *   Authenticate/?user=&pw=              -> "<key>" (a quoted JSON string)
 *   GetUserInfo/?key=                    -> {FirstName, LastName, Email, BirthDate, Gender, Weight, MaxHeartRate}
 *   CreatePrivateUser/?workoutlevel=&maxheartrate=&weight=&gender=&firstname=&lastname=&email=&password=&birthdate=
 *                                        -> true
 *   GetWorkouts/?key=&year=&month=       -> [workout summaries of that month, without track data]
 *   GetWorkout/?key=&id=                 -> the whole stored workout
 *   SaveWorkoutWithData/?key= (POST JSON) -> the workout's id as plain digits (ID 0: a new id)
 *   DeleteWorkout/?key=&id=              -> true
 *   GetWorkoutSummary/?key=              -> {"ActivityGroups":[...], "ActivityGroupRecords":[...]}
 */
package stubs.workouts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WorkoutService {

    private static final String BASE = "/VirtualSports/VirtualSportsService.svc/";

    /** Query names CreatePrivateUser requires, all non-empty. */
    private static final String[] REGISTER_FIELDS = {"workoutlevel", "maxheartrate", "weight",
            "gender", "firstname", "lastname", "email", "password", "birthdate"};

    /** Track data left out of the GetWorkouts summaries. */
    private static final String[] TRACK_FIELDS = {"CoordData", "HeartRateData", "PowerData",
            "lastKilomterCoordinates"};

    /** Activity groups: walking/running, cycling, skiing/skating. */
    private static final int[] GROUP_IDS = {1, 2, 3};

    /** The distances (km) the app's best-time list asks for (ToplistBestAdapter). */
    private static final int[] RECORD_DISTANCES = {1, 10, 15, 20, 30, 50, 100};

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();        // email -> password
    private final Map<String, JSONObject> infos = new HashMap<>();        // email -> user info
    private final Map<String, String> keys = new HashMap<>();             // session key -> email
    private final Map<String, TreeMap<Integer, JSONObject>> workouts = new HashMap<>(); // email -> id -> workout
    private int nextId = 1;

    private WorkoutService(HttpServer server) {
        this.server = server;
    }

    /** Starts the service on a free port and makes it the JVM's HTTP proxy. */
    public static WorkoutService start() {
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            WorkoutService service = new WorkoutService(server);
            server.createContext("/", service::handle);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
            return service;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the workout service stand-in", e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops the server and clears the proxy setting if it still points here. */
    public void stop() {
        server.stop(0);
        if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Adds a user as CreatePrivateUser would, with default birth date, gender, weight and max heart rate. */
    public synchronized void addUser(String email, String password, String firstName, String lastName) {
        Map<String, String> q = new HashMap<>();
        q.put("workoutlevel", "2");
        q.put("maxheartrate", "180");
        q.put("weight", "75");
        q.put("gender", "M");
        q.put("firstname", firstName);
        q.put("lastname", lastName);
        q.put("email", email);
        q.put("password", password);
        q.put("birthdate", "1980-01-01");
        String answer = createUser(q);
        if (!"true".equals(answer)) {
            throw new IllegalArgumentException(answer);
        }
    }

    /** Stores a workout for a user as SaveWorkoutWithData would; returns its id. */
    public synchronized int addWorkout(String email, JSONObject workout) {
        String answer = saveWorkout(lower(email), workout.toString());
        if (!answer.matches("\\d+")) {
            throw new IllegalArgumentException(answer);
        }
        return Integer.parseInt(answer);
    }

    /** Copies of a user's stored workouts, by ascending id (empty for an unknown user). */
    public synchronized List<JSONObject> getWorkouts(String email) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : userWorkouts(lower(email)).values()) {
            out.add(copy(w));
        }
        return out;
    }

    /** A copy of a user's info as GetUserInfo answers it, or null for an unknown user. */
    public synchronized JSONObject getUserInfo(String email) {
        JSONObject info = infos.get(lower(email));
        return info == null ? null : copy(info);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            int at = path == null ? -1 : path.indexOf(BASE);
            String op = at < 0 ? "" : path.substring(at + BASE.length()).replaceAll("/+$", "");
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                answer = answer(op, exchange.getRequestMethod(), q, body);
            }
            if (answer == null) {
                status = 404;
                answer = error(404, "Ukjent operasjon: " + path);
            }
        } catch (RuntimeException | JSONException e) {
            status = 500;
            answer = error(500, "Intern feil: " + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String op, String method, Map<String, String> q, String body)
            throws JSONException {
        if (op.equals("Authenticate")) {
            String email = lower(q.get("user"));
            String pw = q.get("pw");
            if (pw == null || !pw.equals(passwords.get(email))) {
                return error(1, "Feil brukernavn eller passord");
            }
            String key = UUID.randomUUID().toString().replace("-", "");
            keys.put(key, email);
            return JSONObject.quote(key);
        }
        if (op.equals("CreatePrivateUser")) {
            return createUser(q);
        }
        if (!List.of("GetUserInfo", "GetWorkouts", "GetWorkout", "SaveWorkoutWithData",
                "DeleteWorkout", "GetWorkoutSummary").contains(op)) {
            return null;
        }
        String email = q.get("key") == null ? null : keys.get(q.get("key"));
        if (email == null) {
            return error(2, "Ugyldig sesjonsnøkkel");
        }
        switch (op) {
            case "GetUserInfo":
                return infos.get(email).toString();
            case "GetWorkouts":
                return monthSummaries(email, q.get("year"), q.get("month"));
            case "GetWorkout": {
                JSONObject w = userWorkouts(email).get(toInt(q.get("id")));
                return w == null ? error(5, "Ukjent treningsøkt") : w.toString();
            }
            case "SaveWorkoutWithData":
                return "POST".equals(method) ? saveWorkout(email, body)
                        : error(6, "SaveWorkoutWithData krever POST");
            case "DeleteWorkout":
                return userWorkouts(email).remove(toInt(q.get("id"))) == null
                        ? error(5, "Ukjent treningsøkt") : "true";
            default:
                return summary(email).toString();
        }
    }

    // ---- operations ---------------------------------------------------------------------------

    private String createUser(Map<String, String> q) {
        for (String field : REGISTER_FIELDS) {
            String v = q.get(field);
            if (v == null || v.trim().isEmpty()) {
                return error(4, "Feltet " + field + " mangler");
            }
        }
        String email = lower(q.get("email"));
        if (passwords.containsKey(email)) {
            return error(3, "E-postadressen " + q.get("email") + " er allerede registrert");
        }
        if (!q.get("birthdate").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return error(6, "Ugyldig fødselsdato");
        }
        JSONObject info = new JSONObject();
        try {
            int weight = (int) Math.round(Double.parseDouble(q.get("weight")));
            int maxHeartRate = Integer.parseInt(q.get("maxheartrate"));
            Integer.parseInt(q.get("workoutlevel"));
            info.put("FirstName", q.get("firstname"));
            info.put("LastName", q.get("lastname"));
            info.put("Email", q.get("email"));
            info.put("BirthDate", q.get("birthdate"));
            info.put("Gender", q.get("gender"));
            info.put("Weight", weight);
            info.put("MaxHeartRate", maxHeartRate);
        } catch (NumberFormatException | JSONException e) {
            return error(6, "Ugyldig tallverdi");
        }
        passwords.put(email, q.get("password"));
        infos.put(email, info);
        return "true";
    }

    private String saveWorkout(String email, String body) {
        JSONObject w;
        try {
            w = new JSONObject(body);
            if (!w.optString("Time").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                return error(6, "Treningsøkten mangler gyldig Time");
            }
            TreeMap<Integer, JSONObject> mine = userWorkouts(email);
            int id = w.optInt("ID");
            if (!mine.containsKey(id)) {
                id = nextId++;
            }
            w.put("ID", id);
            workouts.computeIfAbsent(email, e -> new TreeMap<>()).put(id, w);
            return String.valueOf(id);
        } catch (JSONException e) {
            return error(6, "Ugyldig JSON i treningsøkten");
        }
    }

    private String monthSummaries(String email, String yearText, String monthText) {
        int year, month;
        try {
            year = Integer.parseInt(yearText);
            month = Integer.parseInt(monthText);
        } catch (NumberFormatException e) {
            return error(6, "Ugyldig år eller måned");
        }
        // month 0 is December of the previous year, 13 January of the next
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        String prefix = String.format(Locale.ROOT, "%04d-%02d-", year, month);
        JSONArray out = new JSONArray();
        for (JSONObject w : userWorkouts(email).values()) {
            if (w.optString("Time").startsWith(prefix)) {
                JSONObject s = copy(w);
                for (String f : TRACK_FIELDS) {
                    s.remove(f);
                }
                out.put(s);
            }
        }
        return out.toString();
    }

    private JSONObject summary(String email) throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray records = new JSONArray();
        for (int group : GROUP_IDS) {
            long seconds = 0;
            double km = 0;
            Map<Integer, Integer> best = new TreeMap<>();
            for (JSONObject w : userWorkouts(email).values()) {
                if (groupOf(w.optInt("ActivityID")) != group) {
                    continue;
                }
                int duration = w.optInt("DurationInSeconds");
                double distance = w.optDouble("DistanceInKm", 0); // stored as text or number
                if (Double.isNaN(distance)) {
                    distance = 0;
                }
                seconds += duration;
                km += distance;
                for (int d : RECORD_DISTANCES) {
                    if (distance > 0 && distance >= d) {
                        int time = (int) Math.round(duration * d / distance);
                        best.merge(d, time, Math::min);
                    }
                }
            }
            JSONObject g = new JSONObject();
            g.put("ID", group);
            g.put("TotalDurationInSeconds", (int) seconds);
            g.put("TotalDistanceInKm", Math.round(km * 1000) / 1000.0);
            groups.put(g);
            for (Map.Entry<Integer, Integer> e : best.entrySet()) {
                JSONObject r = new JSONObject();
                r.put("ActivityGroupID", group);
                r.put("DistanceInKm", e.getKey());
                r.put("DurationInSeconds", e.getValue());
                records.put(r);
            }
        }
        JSONObject out = new JSONObject();
        out.put("ActivityGroups", groups);
        out.put("ActivityGroupRecords", records);
        return out;
    }

    /** The service's activity groups: ActivityID = the app's sport type + 1. */
    private static int groupOf(int activityId) {
        switch (activityId) {
            case 1: case 2: case 3: return 1;   // walking, mountain hike, running
            case 4: case 5: case 9: return 2;   // cycling, mountain biking, spinning
            case 6: case 7: case 8: return 3;   // cross-country skiing, roller skiing, skating
            default: return 0;                  // tennis, swimming: no group
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private TreeMap<Integer, JSONObject> userWorkouts(String email) {
        TreeMap<Integer, JSONObject> mine = workouts.get(email);
        return mine == null ? new TreeMap<>() : mine;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(name, value);
            }
        }
        return q;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String lower(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("ErrorCode", code).put("MessageNor", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
