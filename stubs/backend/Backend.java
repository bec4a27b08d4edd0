// Stand-in for the app's backend (a server that can't be had here): a small HTTP server on this
// machine, at the addresses of the app's string resources. It holds the PokeStops and Gyms
// (seeded from places.json beside it) and serves them for the sync, keeps the likes and dislikes
// with one vote per user, place and way, applies change reports, and keeps delete reports and
// proposals for review.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {
    public static final int PORT = 8089;

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> places;
    private final Map<String, int[]> ratings = new HashMap<>();
    private final Set<String> votes = new HashSet<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    private Backend() throws IOException {
        places = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, String>>>>(){}.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/gyms", e -> answer(e, lista("gyms")));
        server.createContext("/pokestops", e -> answer(e, lista("pokestops")));
        server.createContext("/getLikeAndDislike", e -> answer(e, likes(params(e))));
        server.createContext("/editMyLocations", e -> answer(e, edit(params(e))));
        server.createContext("/sendRequest", e -> answer(e, propose(params(e))));
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public void stop() {
        server.stop(0);
    }

    /** The delete reports and proposals kept for review. */
    public synchronized List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    private synchronized String lista(String kind) {
        return new Gson().toJson(Collections.singletonMap("datos", places.get(kind)));
    }

    private synchronized String likes(Map<String, String> p) {
        String key = p.get("tipo") + ":" + ("gym".equals(p.get("tipo")) ? p.get("gym_id") : p.get("pokestop_id"));
        String action = p.getOrDefault("action", "");
        int[] rating = ratings.get(key);
        if (action.isEmpty()) {
            return rating == null ? "NULL" : new Gson().toJson(Collections.singletonMap("datos", Collections.singletonList(
                    Map.of("likes", String.valueOf(rating[0]), "dislikes", String.valueOf(rating[1])))));
        }
        if (action.equals("insert")) {
            ratings.putIfAbsent(key, new int[2]);
            return "1";
        }
        if (rating == null) {
            return "0";
        }
        int way = action.equals("addLike") ? 0 : 1;
        if (!votes.add(p.get("uid") + "|" + key + "|" + way)) {
            return "0";
        }
        rating[way]++;
        return "1";
    }

    private synchronized String edit(Map<String, String> p) {
        if ("delete".equals(p.get("action"))) {
            p.put("estado", "pending");
            requests.add(p);
            return "3";
        }
        boolean gym = "2".equals(p.get("tipo"));
        String id = gym ? p.get("gym_id") : p.get("pokestop_id");
        for (Map<String, String> place : places.get(gym ? "gyms" : "pokestops")) {
            if (!"update".equals(p.get("action")) || !place.get(gym ? "gym_id" : "pokestop_id").equals(id)) {
                continue;
            }
            double lat = Double.parseDouble(p.get("lat"));
            double lng = Double.parseDouble(p.get("lng"));
            if (place.get("nombre").equals(p.get("nombre")) && Double.parseDouble(place.get("latitude")) == lat
                    && Double.parseDouble(place.get("longitude")) == lng) {
                return "0";
            }
            place.put("nombre", p.get("nombre"));
            place.put("latitude", String.valueOf(lat));
            place.put("longitude", String.valueOf(lng));
            return "1";
        }
        return "0";
    }

    private synchronized String propose(Map<String, String> p) {
        p.put("estado", "pending");
        requests.add(p);
        return "1";
    }

    private static Map<String, String> params(HttpExchange e) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void answer(HttpExchange e, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
