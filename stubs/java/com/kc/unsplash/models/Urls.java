/* Stand-in for the com.kc.unsplash client library (see Unsplash): a photo's image links. */
package com.kc.unsplash.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Urls {

    private final String small;

    public Urls(JSONObject json) throws JSONException {
        small = json.getString("small");
    }

    public String getSmall() {
        return small;
    }
}
