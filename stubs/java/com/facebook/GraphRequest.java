// Stand-in for the Facebook SDK's GraphRequest (its service can't be had here). Only the "me" request:
// it answers, on the main thread, with the token's user: its "id", and its "email" when the "fields"
// parameter asks for it and the user has one. Without a token it answers an error
// and no object, as the real Graph API does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        String fields = parameters.getString("fields");
        List<String> asked = fields == null ? null : Arrays.asList(fields.replace(" ", "").split(","));
        try {
            JSONObject me = new JSONObject();
            me.put("id", accessToken.getUserId());
            if (accessToken.getEmail() != null && asked != null && asked.contains("email")) {
                me.put("email", accessToken.getEmail());
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
