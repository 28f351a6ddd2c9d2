// Stand-in for the Facebook SDK's GraphResponse (its service can't be had here): the answer to a
// GraphRequest, a JSON object or, when the request had no token, an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;
    private final String error;

    GraphResponse(JSONObject graphObject, String error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: " + (error == null ? 200 : 400)
                + ", graphObject: " + graphObject + ", error: " + error + "}";
    }
}
