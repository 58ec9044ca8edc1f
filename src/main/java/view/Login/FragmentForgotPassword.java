/*
 * Screen for requesting a password reset by email. The send button hides the keyboard, sends the
 * typed address through API.forgotPass with AQuery and clears the field. The reply reaches
 * messageSended by reflection, which shows a dialog whatever the outcome. The register link asks
 * the host to open registration, and taps on the empty background hide the keyboard. onAttach
 * requires the host to implement FragmentStartPageListener and Helper.onKeyboardListener.
 */
package view.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.StartPage.FragmentStartPage;

public class FragmentForgotPassword extends Fragment implements
        View.OnClickListener {

    FragmentStartPage.FragmentStartPageListener mCallback;
    Helper.onKeyboardListener keyboardCallback;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.passwort_vergessen, container,
                false);
        v.findViewById(R.id.register).setOnClickListener(this);

        // Green only for that club, which is not this app's ClubId.
        if (UserData.ClubId.equals("1530407114")) {
            // This is the same forgotPass button that is wired as the send button below; only its
            // background changes.
            final Button forgotPass = (Button) v.findViewById(R.id.forgotPass);
            forgotPass.setBackgroundResource(R.color.green);
        }

        final EditText email = (EditText) v.findViewById(R.id.Mail);

        Button send_message = (Button) v.findViewById(R.id.forgotPass);
        send_message.setClickable(true);
        send_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                AQuery aq = new AQuery(getActivity());
                // Only the email goes in the URL; messageSended tells whether the request went through.
                aq.ajax(API.forgotPass(email.getText().toString()),
                        JSONObject.class, FragmentForgotPassword.this,
                        "messageSended");
                // Cleared as soon as the request is sent; the address is already part of the URL,
                // so clearing does not affect the request.
                email.setText("");
            }
        });

        // Clicks on the root view fall to the default branch of onClick and hide the keyboard.
        v.setOnClickListener(this);

        return v;
    }

    /**
     * Reflection callback; a null json (failed request) shows that the request failed.
     */
    public void messageSended(String url, JSONObject json, AjaxStatus status) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Passwort vergessen")
                .setMessage(json != null ? "Instruction sended on your email." : "Die Anfrage ist fehlgeschlagen.")
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            // Empty handler, so the button only closes the dialog.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();


    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token, so nothing is hidden.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register link and the root view use this listener; the send button has its own.
        switch (v.getId()) {
            case R.id.register:
                mCallback.openRegStep();
                break;
            default:
                hideSoftKeyboard();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts run at attach time, so a host that lacks either interface fails here
            // rather than on the first click.
            mCallback = (FragmentStartPage.FragmentStartPageListener) activity;
            keyboardCallback = (Helper.onKeyboardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
