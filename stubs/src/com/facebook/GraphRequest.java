// Stand-in for the Facebook SDK (not available here): no Graph server is asked. A me-request
// answers the profile that was handed to LoginManager.setAccount together with this token
// (null if the token is not that account's), posted to the main looper like a real answer.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // Die Felder werden nicht ausgewertet: es kommt das übergebene Profil, wie es ist.
    public void setParameters(Bundle parameters) {
    }

    /**
     * Returns nothing, unlike the SDK's executeAsync, which returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final JSONObject profile = LoginManager.getInstance().getProfile(accessToken.getToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(profile, new GraphResponse(profile));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
