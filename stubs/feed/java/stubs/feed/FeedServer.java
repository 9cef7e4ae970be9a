// The feed stand-in: the app's own backend can't be had, so this small HTTP server on this machine
// serves the config (misc), layout and content feeds, drama documents and the playback API's
// playlists and videos from the data files beside it (stubs/feed/data).
package stubs.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedServer {
    public static final int PORT = 18089;
    private static HttpServer server;
    private static final Map<String, String> served = new HashMap<>();
    /** Setting: the geo layer answers 403, as it does where the content is blocked. */
    public static boolean geoBlocked;

    /** Starts serving the sample data; what an earlier run served in its place, and its geo setting, are forgotten. */
    public static synchronized void start() throws IOException {
        stop();
        served.clear();
        geoBlocked = Boolean.getBoolean("feed.geoBlocked");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves body at path (a data file's name, such as "layout.json") in place of the sample. */
    public static void serve(String name, String body) {
        served.put(name, body);
    }

    public static String data(String name) throws IOException {
        if (served.containsKey(name)) {
            return served.get(name);
        }
        try (InputStream in = FeedServer.class.getResourceAsStream("/feed/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String query = exchange.getRequestURI().getQuery();
        String body = null;
        int status = 200;
        try {
            if (path[0].equals("geo")) {
                status = geoBlocked ? 403 : 200;
                body = "";
            } else if (path[0].equals("documents") && path.length == 2) {
                body = document(path[1]);
            } else if (path[0].equals("playback") && path.length == 6) {
                body = path[4].equals("playlists") ? playlist(path[5], query) : video(path[5]);
            } else if (path.length == 1) {
                body = data(path[0]);
            }
        } catch (JSONException e) {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A drama document as the document store's REST API answers it: each field a stringValue. */
    private static String document(String pid) throws IOException, JSONException {
        JSONObject drama = new JSONObject(data("documents.json")).optJSONObject(pid);
        if (drama == null) {
            return null;
        }
        JSONObject fields = new JSONObject();
        for (Iterator<String> keys = drama.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, new JSONObject().put("stringValue", drama.getString(key)));
        }
        return new JSONObject().put("name", pid).put("fields", fields).toString();
    }

    private static String playlist(String id, String query) throws IOException, JSONException {
        JSONArray videos = new JSONObject(data("playlists.json")).optJSONArray(id);
        if (videos == null) {
            return null;
        }
        // Only a query starting with limit= is read, as a page size from the first video.
        // Brightcove's Playback API also takes offset for later pages, which cannot be asked for
        // here.
        int limit = query != null && query.startsWith("limit=") ? Integer.parseInt(query.substring(6)) : videos.length();
        JSONArray page = new JSONArray();
        for (int i = 0; i < Math.min(limit, videos.length()); i++) {
            page.put(videos.get(i));
        }
        return new JSONObject().put("id", id).put("videos", page).toString();
    }

    private static String video(String id) throws IOException, JSONException {
        JSONObject playlists = new JSONObject(data("playlists.json"));
        for (Iterator<String> keys = playlists.keys(); keys.hasNext(); ) {
            JSONArray videos = playlists.getJSONArray(keys.next());
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getString("id").equals(id)) {
                    return videos.getJSONObject(i).toString();
                }
            }
        }
        return null;
    }
}
