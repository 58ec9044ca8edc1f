/*
 * Login screen. The login button posts the username and password to API.auth with AQuery, and auth
 * handles the reply. On success the reply is stored through UserData and MainActivity starts as a
 * fresh task; otherwise a toast reports the failure. The forgot links go to the host through
 * OnFragmentLoginListener, while focus changes and background taps report keyboard state through
 * Helper.onKeyboardListener. Pressing Enter in the password field clicks the login button.
 */
package view.Login;

import activities.MainActivity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

public class FragmentLogin extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    OnFragmentLoginListener mCallback;
    EditText username, pass;

    Helper.onKeyboardListener keyboardCallback;

    /**
     * Implemented by the host activity; onAttach throws ClassCastException if it is missing.
     */
    public interface OnFragmentLoginListener {

        public void openForgotPassword();

        public void openForgotUsername();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.login, container, false);
        v.findViewById(R.id.forgot_password).setOnClickListener(this);
        v.findViewById(R.id.forgot_email).setOnClickListener(this);
        v.findViewById(R.id.more).setOnClickListener(this);
        v.findViewById(R.id.Username).setOnFocusChangeListener(this);
        v.findViewById(R.id.Passwort).setOnFocusChangeListener(this);
        username= (EditText)v.findViewById(R.id.Username);
        pass= (EditText)v.findViewById(R.id.Passwort);

        // Green for these clubs; the first two ids are not this app's ClubId.
        if (UserData.ClubId.equals("1530407114")) {
            Button login = (Button)v.findViewById(R.id.more);
            login.setBackgroundResource(R.color.green);
        }

        if (UserData.ClubId.equals("1330101033")) {
            Button login = (Button)v.findViewById(R.id.more);
            login.setBackgroundResource(R.color.green);
        }

        if (UserData.ClubId.equals("1540101210")) {
            Button login = (Button)v.findViewById(R.id.more);
            login.setBackgroundResource(R.color.green);
        }


        v.findViewById(R.id.Passwort).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter acts, so one press sends one login. Returning
                // true keeps the Enter from reaching the field.
                if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Found through the activity rather than this fragment's view, so the
                    // fragment's view must already be part of the activity's layout.
                    getActivity().findViewById(R.id.more).performClick();
                    return (true);
                }
                return false;
            }
        });

        // Clicks on the background reach the default branch of onClick, which tells the host the
        // keyboard should be hidden.
        v.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password:
                mCallback.openForgotPassword();
            break;
            case R.id.forgot_email:
                mCallback.openForgotUsername();
            break;
            case R.id.more:
                AQuery aq = new AQuery(getActivity());
                Map<String, Object> post = new HashMap<String, Object>();
                // API.authPost builds the value from both fields, and it is sent under the key
                // auth.
                post.put("auth", API.authPost(username.getText().toString(), pass.getText().toString()));
                // The string auth names the reply method AQuery calls by reflection, so renaming
                // that method breaks login.
                aq.ajax(API.auth(),post, JSONObject.class,this, "auth");

            break;
            default:

                // Only the root view reaches here, so a background tap always reports false.
                keyboardCallback.StateKeyboard(false, v);

                break;

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnFragmentLoginListener) activity;
            keyboardCallback = (Helper.onKeyboardListener)  activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Called on focus gain and loss; hasFocus tells the host which.
        keyboardCallback.StateKeyboard(hasFocus, v);


    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only logs; returning false leaves the key event unhandled.
        Log.d("onKey", "" + keyCode);
        return false;
    }


    /**
     * A null json (network failure), or a reply without auth or error, tells the user that the
     * login failed.
     */
    public void auth(String url, JSONObject json, AjaxStatus status) {
        try {
            if (json != null) {
                // getBoolean throws JSONException when "auth" is missing.
                if (json.getBoolean("auth")) {
                    UserData userData = new UserData(getActivity());
                    // The auth reply is stored before MainActivity is started.
                    userData.setAuthData(json);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK with CLEAR_TASK starts MainActivity in an emptied task, so Back
                    // does not return to this login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);

                } else {
                    //error auth
                    Toast error = Toast.makeText(getActivity(), ""+json.get("error"), Toast.LENGTH_LONG);
                    error.show();
                }
            } else {
                Toast.makeText(getActivity(), "Die Anmeldung ist fehlgeschlagen.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSON error is printed, and the user gets the same message as for a network
            // failure.
            Toast.makeText(getActivity(), "Die Anmeldung ist fehlgeschlagen.", Toast.LENGTH_LONG).show();
        }
    }
}
