/*
 * Collects username, email, password and first and last name, and on the "more" button posts them
 * as a registration request. The replies form a chain: auth stores the returned auth data and asks
 * for preferences, getPreferences subscribes the new account to every team it lists, and add_teams
 * wipes the stored user data, asks the user to confirm by email, leaves the screen and sets
 * FragmentStartPage.registered. A failed preferences step also ends in add_teams, so the user sees
 * the same exit either way. The host activity must implement both the step listener and the
 * keyboard listener.
 */
package view.Registration;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Stream.StreamRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.StartPage.FragmentStartPage;

public class RegistrationStep1 extends Fragment implements View.OnClickListener {
    EditText username, pass, email,firstName,lastName;
    OnRegistrationStep1Listener mCallback;
    TextView firstHalfTitle,secondHalfTitle;
    TextView infoText1,infoText2,infoText3;
    /**
     * Set in onAttach; called with false when Enter is pressed in the password field and with true
     * when the background is tapped.
     */
    Helper.onKeyboardListener keyboardCallback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.reg_step1, container, false);
        firstHalfTitle = (TextView) v.findViewById(R.id.text_2);
        secondHalfTitle = (TextView) v.findViewById(R.id.text_22);
        infoText1 = (TextView) v.findViewById(R.id.infoText1);
        infoText2 = (TextView) v.findViewById(R.id.infoText2);
        infoText3 = (TextView) v.findViewById(R.id.infoText3);
        // Green for these clubs; the first id is not this app's ClubId.
        if(UserData.ClubId.equals("1530407114")){
            Button register = (Button) v.findViewById(R.id.more);
            register.setBackgroundResource(R.color.green);
        }
        if(UserData.ClubId.equals("1540101210")){
            Button register = (Button) v.findViewById(R.id.more);
            register.setBackgroundResource(R.color.green);
        }
        // The imprint link is handed to the host activity.
        v.findViewById(R.id.textInfoImpressum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.openImpressum();
            }
        });
        View LogIn = v.findViewById(R.id.more);
        LogIn.setOnClickListener(this);
        v.findViewById(R.id.Passwort).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is consumed; it is handled as a tap on "more". Every
                // other key returns false so the field still receives it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    keyboardCallback.StateKeyboard(false,v);
                    // performClick runs this fragment's onClick for R.id.more, so Enter and the
                    // button send the same request.
                    getActivity().findViewById(R.id.more).performClick();
                    return true;
            }
        }
                return false;
            }
        });
        // Taps on the background land in the default branch of onClick.
        v.setOnClickListener(this);
        username=(EditText)v.findViewById(R.id.Username);
        pass=(EditText)v.findViewById(R.id.Passwort);
        email=(EditText)v.findViewById(R.id.Mail);
        firstName=(EditText)v.findViewById(R.id.firstName);
        lastName=(EditText)v.findViewById(R.id.lastName);
        Helper.setFontBold(firstHalfTitle);
        Helper.setFontRegular(secondHalfTitle);
        Helper.setFontRegular(infoText1);
        Helper.setFontRegular(infoText2);
        Helper.setFontRegular(infoText3);
        return v;
    }


    @Override
    public void onClick(View v) {
         switch (v.getId()) {
            case R.id.more:
                Log.d("click","button more");
                AQuery aq =new AQuery(getActivity());
                Map<String,Object> post = new HashMap<>();
                // The five fields go to the server in this order without any local check, so empty
                // input is left for the server to reject through the "error" value shown in auth.
                post.put("registration",API.registrationPost(username.getText().toString(), email.getText().toString(), pass.getText().toString(), firstName.getText().toString(), lastName.getText().toString()));
                aq.ajax(API.registration(), post, JSONObject.class, this, "auth");
                Log.d("test json url", "test " + API.registration());

                break;
            // Reached for any registered view other than "more", in practice the root view.
            default:
                keyboardCallback.StateKeyboard(true,v);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OnRegistrationStep1Listener) activity;
            keyboardCallback = (Helper.onKeyboardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    public interface OnRegistrationStep1Listener {
        public void onNextStep();
        public void openImpressum();
    }
    /**
     * Registration reply. On success the returned auth data is stored so that getPreferences can
     * be authenticated. On failure the server's "error" value is shown, or, without a reply, that
     * the registration failed.
     */
    public void auth(String url, JSONObject json, AjaxStatus status) {
        Log.d("test json auth","test "+status.getCode());
        if (json != null) {
            try {
                Log.d("test json auth","" + json);
                // A reply without "registered" throws a JSONException, which is only logged, so
                // the user sees no message.
                if(json.getBoolean("registered")){
                    UserData userData =new UserData(getActivity());
                    // Stored before the preferences request so that request can carry the new
                    // account's credentials.
                    userData.setAuthData(json);

                    AQuery aq = new AQuery(getActivity());
                    aq.ajax(API.getPreferences(getActivity()), JSONObject.class, this, "getPreferences");


                }else{
                    Toast error=Toast.makeText(getActivity(), ""+json.get("error"), Toast.LENGTH_LONG);
                    error.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Die Registrierung ist fehlgeschlagen.", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Every team in the preferences reply is marked isSubTeam "yes", so a new account follows all
     * teams. Without a readable reply the registration ends as add_teams ends it, following no team.
     */
    public void getPreferences(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                List<Object> streamRowItem =new ArrayList<>();
                Log.d("json Preferences","Preferences "+json);

                JSONArray teams = json.getJSONArray("teams");
                for (int i = 0; i < teams.length(); i++) {
                    JSONObject row = teams.getJSONObject(i);
                    // Rows are built with false here, but every row sent below gets isSubTeam
                    // "yes".
                    StreamRow item = new StreamRow(false, row.getString("name"),row.getString("id"));
                    streamRowItem.add(item);
                }
                JSONArray data = new JSONArray();
                for (Object item : streamRowItem) {
                    if (item != null) {
                        StreamRow rowObj = (StreamRow) item;
                        JSONObject row = new JSONObject();
                        // A failed put is only logged; the row is still added with whatever it
                        // holds.
                        try {
                            row.put("id", rowObj.getId());

                                row.put("isSubTeam", "yes");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.put(row);
                    }
                }
                final AQuery aq =new AQuery(getActivity());
                Map<String,Object> post = new HashMap<>();
                Log.d("data json","json "+data );
                post.put("add_teams",data);
                Log.d("url reqvest", "url " + API.auth());
                // The server's answer, successful or not, goes to add_teams.
                aq.ajax(API.getAddStream(getActivity()), post, JSONObject.class, this, "add_teams");

            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed team list skips the subscription and finishes registration anyway.
                add_teams(url, null, status);
            }
        }else {
            Log.d("ajax error my","ajax error");
            add_teams(url, null, status);
        }
    }
    public void add_teams(String url, JSONObject json, AjaxStatus status) {
        UserData userData =new UserData(getActivity());
        // Erases the auth data saved in auth, so the app does not stay logged in as the new
        // account.
        userData.clear();
        Toast.makeText(getActivity(),"Bitte best\u00e4tige nun deine Anmeldung. Wir haben dir dazu einen Link in dein E-Mail-Postfach geschickt.",
                Toast.LENGTH_LONG).show();
        getActivity().onBackPressed();
        // Static flag read by FragmentStartPage after the back navigation.
        FragmentStartPage.registered=true;
        // On the fallback paths, status is that of the preferences request.
        Log.d("callbak","getError "+status.getError());
        Log.d("callbak", "getCode " + status.getCode());
        if (json != null) {
            Log.d("callbak","json "+json);
        }
    }
}
