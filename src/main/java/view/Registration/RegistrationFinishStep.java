/*
 * Final registration screen whose only button hands control to the host activity's login screen
 * through FragmentStartPageListener.
 */
package view.Registration;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mann.TSOttersweier.R;

import view.StartPage.FragmentStartPage;

/**
 * Letzter Registrierungsschritt: Abschluss, weiter zum Login.
 */
public class RegistrationFinishStep extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onAttach; the host must implement FragmentStartPageListener or attaching throws
     * ClassCastException, so onClick can use it without a check.
     */
    FragmentStartPage.FragmentStartPageListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reg_finish, container, false);
        v.findViewById(R.id.more).setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentStartPage.FragmentStartPageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentStartPageListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more button is wired to this listener, so any other id falls through without
        // action.
        switch (v.getId()) {
            case R.id.more:
                mCallback.openLogin();
                break;
        }
    }
}
