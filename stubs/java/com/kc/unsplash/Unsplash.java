/*
 * Stand-in for the com.kc.unsplash client library, which no registry here serves: only the calls
 * this app makes, doing real HTTP requests and JSON parsing against Unsplash's API. The system
 * property "unsplash.api" points it at another base URL (the start's stand-in server).
 */
package com.kc.unsplash;

import android.os.Handler;
import android.os.Looper;

import com.kc.unsplash.api.Order;
import com.kc.unsplash.models.Download;
import com.kc.unsplash.models.Photo;
import com.kc.unsplash.models.SearchResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Unsplash {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool();

    private final String clientId;

    public Unsplash(String clientId) {
        this.clientId = clientId;
    }

    public void getPhotos(int page, int perPage, Order order, OnPhotosLoadedListener listener) {
        get("/photos?page=" + page + "&per_page=" + perPage + "&order_by=" + order.value,
                body -> listener.onComplete(Photo.list(new JSONArray(body))), listener::onError);
    }

    public void searchPhotos(String query, int page, int perPage, OnSearchCompleteListener listener) {
        get("/search/photos?query=" + URLEncoder.encode(query, StandardCharsets.UTF_8) + "&page=" + page
                        + "&per_page=" + perPage,
                body -> listener.onComplete(new SearchResults(new JSONObject(body))), listener::onError);
    }

    public void getPhotoDownloadLink(String id, OnLinkLoadedListener listener) {
        get("/photos/" + id + "/download",
                body -> listener.onComplete(new Download(new JSONObject(body))), listener::onError);
    }

    /** Fetches the path on a network thread; the body or the error comes back on the main thread. */
    private void get(String path, Body onBody, Error onError) {
        Handler main = new Handler(Looper.getMainLooper());
        NETWORK.execute(() -> {
            try {
                URL url = new URL(System.getProperty("unsplash.api", "https://api.unsplash.com") + path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Authorization", "Client-ID " + clientId);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    main.post(() -> onError.onError("HTTP " + code));
                    return;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                main.post(() -> {
                    try {
                        onBody.onBody(body);
                    } catch (JSONException e) {
                        onError.onError(e.toString());
                    }
                });
            } catch (IOException e) {
                main.post(() -> onError.onError(e.toString()));
            }
        });
    }

    private interface Body {
        void onBody(String body) throws JSONException;
    }

    private interface Error {
        void onError(String error);
    }

    public interface OnPhotosLoadedListener {
        void onComplete(List<Photo> photos);

        void onError(String error);
    }

    public interface OnSearchCompleteListener {
        void onComplete(SearchResults results);

        void onError(String error);
    }

    public interface OnLinkLoadedListener {
        void onComplete(Download download);

        void onError(String error);
    }
}
