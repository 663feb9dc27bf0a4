/* Stand-in for the com.kc.unsplash client library (see Unsplash): one page of a search. */
package com.kc.unsplash.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SearchResults {

    private final List<Photo> results;

    public SearchResults(JSONObject json) throws JSONException {
        results = Photo.list(json.getJSONArray("results"));
    }

    public List<Photo> getResults() {
        return results;
    }
}
