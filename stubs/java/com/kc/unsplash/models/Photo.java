/* Stand-in for the com.kc.unsplash client library (see Unsplash): one photo of the API's JSON. */
package com.kc.unsplash.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Photo {

    /**
     * Only id and urls are read here, while the library's Photo also carries fields such as width,
     * height and user.
     */
    private final String id;
    private final Urls urls;

    public Photo(JSONObject json) throws JSONException {
        id = json.getString("id");
        urls = new Urls(json.getJSONObject("urls"));
    }

    public static List<Photo> list(JSONArray array) throws JSONException {
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            photos.add(new Photo(array.getJSONObject(i)));
        }
        return photos;
    }

    public String getId() {
        return id;
    }

    public Urls getUrls() {
        return urls;
    }
}
