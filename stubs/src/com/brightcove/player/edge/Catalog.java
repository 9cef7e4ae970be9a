// Stand-in for the Brightcove catalog: fetches playlists and videos from a playback API at the
// catalog_url setting (the feed stand-in here) and answers on the main thread.
package com.brightcove.player.edge;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalog {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String accountUrl;
    private final String policy;

    public Catalog(EventEmitter eventEmitter, String account, String policy) {
        Application app = ActivityThread.currentApplication();
        // The base address comes from the app's catalog_url string resource, where Brightcove's
        // catalog calls Brightcove's own Playback API host.
        String base = app.getString(app.getResources().getIdentifier("catalog_url", "string", app.getPackageName()));
        this.accountUrl = base + "/accounts/" + account;
        this.policy = policy;
    }

    public void findPlaylistByID(String id, Map<String, String> headers, Map<String, String> params, final PlaylistListener listener) {
        fetch("/playlists/" + id, headers, params, new Answer() {
            @Override
            public void onJson(JSONObject json) throws JSONException {
                List<Video> videos = new ArrayList<>();
                JSONArray array = json.getJSONArray("videos");
                for (int i = 0; i < array.length(); i++) {
                    videos.add(toVideo(array.getJSONObject(i)));
                }
                listener.onPlaylist(new Playlist(videos));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    public void findVideoByID(String id, final VideoListener listener) {
        fetch("/videos/" + id, null, null, new Answer() {
            @Override
            public void onJson(JSONObject json) throws JSONException {
                listener.onVideo(toVideo(json));
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Only id, name, thumbnail and custom fields are copied. Brightcove's catalog also turns the
     * response's sources into the video's source collections, so videos built here carry no
     * sources.
     */
    private static Video toVideo(JSONObject json) throws JSONException {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", json.getString("id"));
        properties.put("name", json.optString("name"));
        properties.put("thumbnail", json.optString("thumbnail"));
        Map<String, Object> customFields = new HashMap<>();
        JSONObject fields = json.optJSONObject("custom_fields");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                customFields.put(key, fields.get(key));
            }
        }
        properties.put("customFields", customFields);
        return new Video(properties);
    }

    private interface Answer {
        void onJson(JSONObject json) throws JSONException;

        void onError(String error);
    }

    private void fetch(String path, Map<String, String> headers, Map<String, String> params, final Answer answer) {
        HttpUrl.Builder url = HttpUrl.get(accountUrl + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build()).header("BCOV-Policy", policy);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(answer, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                post(answer, response.isSuccessful() ? body : null, "HTTP " + response.code());
            }
        });
    }

    private void post(final Answer answer, final String body, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (body == null) {
                        answer.onError(error);
                    } else {
                        answer.onJson(new JSONObject(body));
                    }
                } catch (JSONException e) {
                    answer.onError(e.toString());
                }
            }
        });
    }
}
