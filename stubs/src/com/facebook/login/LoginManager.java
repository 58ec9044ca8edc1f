// Stand-in for the Facebook SDK (not available here). No sign-in service is rebuilt and no account
// is signed in, so a login answers the registered callback's onCancel(). Only tests call
// setAccount(token, profile) (nothing in the app may): after it a login answers onSuccess with
// that token, and a me-request with that token answers that profile; setAccount(null, null)
// removes the account again. Answers are posted to the main looper like a real login's.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import org.json.JSONObject;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private String token;
    private JSONObject profile;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // Nur für Tests.
    public void setAccount(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    // Für GraphRequest: das Profil zum Token des übergebenen Kontos, sonst null.
    public JSONObject getProfile(String token) {
        return this.token != null && this.token.equals(token) ? profile : null;
    }

    /**
     * The callbackManager is ignored here; the real SDK delivers the login result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String token = this.token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                }
            }
        });
    }
}
