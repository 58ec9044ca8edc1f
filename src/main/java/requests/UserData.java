/*
 * Collects app-wide settings as static fields: club and team ids, backend and media addresses,
 * contact text and a list of team names. It also wraps a Context's default shared preferences to
 * keep the logged-in user's id and token. setAuthData writes after login, the getters read, and
 * clear wipes the stored values.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
    public static final String ClubId = "1540101210";
    public static final String ContactMap = "https://maps.googleapis.com/maps/api/staticmap?zoom=15&markers=color:red%7Clabel:A%7C"+"50.00000"+","+"8.0000000"+"&size="+"640"+"x"+"400"+"&key=YOUR_GOOGLE_MAPS_API_KEY";
    public static final String Contact = "Sportverein Musterstadt e.V. <br>" +
            "Abteilung Handball <br>" +
            "Beispielweg 1<br>" +
            "12345 Musterstadt <br>" +
            "01234 - 567890";
    public static final String FACEBOOK_PERMISSIONS = "email,publish_actions";
    public static final String FACEBOOK_KEY = "YOUR_FACEBOOK_APP_ID";
    public static final String TeamName = "SV Musterstadt";
    /**
     * This field is not final, so reassigning URL or TeamId at runtime changes every address API
     * builds afterwards.
     */
    public static String URL = "http://backend.example/new/indexbeta20.php";
    public static String MEDIA_URL = "http://teamsite.example/media/";
    public static String MEDIA_URLNew = "http://sportsfeed.example/media/";
    public static String MEDIA_URL_CLUB = "http://sportsfeed.example/static/clubs/100x100/";
    public static String youtumeImage = "http://backend.example/image.php?id=";
    /**
     * Every entry is lowercased when the list is built, so a lookup with contains only matches a
     * lowercased name.
     */
    public static ArrayList<String> teamNames = new ArrayList<String>() {{
        add("SV Musterstadt".toLowerCase());
        add("SV Musterstadt 2".toLowerCase());
        add("SV Musterstadt 3".toLowerCase());
        add("SV Musterstadt 4".toLowerCase());
        add("SG Musterstadt/Beispielheim".toLowerCase());
        add("SG Musterstadt/Beispielheim 2".toLowerCase());
        add("SG Musterstadt/Beispielheim 3".toLowerCase());
    }};
    public static int TeamId = 147;
    public static final String MY_PREFS_NAME = "UserData";
    private String keyUserId = "UserId";
    private String keyToken = "token";
    private String keyFacebookToken = "FacebookToken";

    private SharedPreferences sPref;

    public UserData(Context c) {
        sPref = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * job.get throws if user_id or private_token is missing; commit is then never reached, so
     * neither value is saved. commit writes synchronously, so getUserId sees the new id right
     * after.
     */
    public void setAuthData(JSONObject job) {
        try {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putString(keyUserId, job.get("user_id").toString());
            editor.putString(keyToken, job.get("private_token").toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        // Returns an empty string until setAuthData has stored an id.
        return sPref.getString(keyUserId, "");
    }

    public String getToken() {
        return sPref.getString(keyToken, "");
    }

    public String getFacebookToken() {
        return sPref.getString(keyFacebookToken, "");
    }

    public void clear() {
        // Clears the whole default preferences file, including keys other code stored there, not
        // just the ones named here.
        sPref.edit().clear().commit();
    }
}
