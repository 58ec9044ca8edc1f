/*
 * Start screen with four buttons, each forwarding to one method of the host activity's
 * FragmentStartPageListener. onAttach casts the activity to that listener and throws if it does
 * not implement it, so the clicks call mCallback directly. The static registered flag belongs to
 * the class rather than the instance and is checked each time the view is created.
 */
package view.StartPage;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mann.TSOttersweier.R;

/**
 * Startscreen: Registrieren, Login, Facebook-Login und Impressum.
 */
public class FragmentStartPage extends Fragment implements View.OnClickListener {

    /**
     * Wird von RegistrationStep1 nach der Registrierung gesetzt; dann erscheint der Hinweis auf die
     * Bestätigungs-Mail.
     */
    public static boolean registered = false;

    FragmentStartPageListener mCallback;

    /**
     * Also used by RegistrationFinishStep, which calls only openLogin.
     */
    public interface FragmentStartPageListener {
        public void openRegStep();
        public void openLogin();
        public void openFBLogin();
        public void openImpressum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.start_page, container, false);
        v.findViewById(R.id.register).setOnClickListener(this);
        v.findViewById(R.id.login).setOnClickListener(this);
        v.findViewById(R.id.facebookLogin).setOnClickListener(this);
        v.findViewById(R.id.impressum).setOnClickListener(this);
        // Nothing here hides the hint again or resets the flag, so once set it shows on every
        // later creation of this screen in the same process.
        if (registered) {
            v.findViewById(R.id.registeredInfo).setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                mCallback.openRegStep();
                break;
            case R.id.login:
                mCallback.openLogin();
                break;
            case R.id.facebookLogin:
                mCallback.openFBLogin();
                break;
            case R.id.impressum:
                mCallback.openImpressum();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentStartPageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentStartPageListener");
        }
    }
}
