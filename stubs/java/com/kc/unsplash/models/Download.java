/* Stand-in for the com.kc.unsplash client library (see Unsplash): a photo's download link. */
package com.kc.unsplash.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Download {

    private final String url;

    public Download(JSONObject json) throws JSONException {
        url = json.getString("url");
    }

    public String getUrl() {
        return url;
    }
}
