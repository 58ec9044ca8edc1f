/*
 * Second registration step whose only action is passing the "more" tap to the host activity's
 * onFinishStep.
 */
package view.Registration;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mann.TSOttersweier.R;

public class RegistrationStep2 extends Fragment implements View.OnClickListener {

    OnRegistrationStep2Listener mCallback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.reg_step2, container, false);
        v.findViewById(R.id.more).setOnClickListener(this);
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OnRegistrationStep2Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                mCallback.onFinishStep();
        }
    }

    /**
     * Flips a view between two backgrounds using its String tag: "true" switches to active, stores
     * "false" and returns true; any other tag switches to inactive, stores "true" and returns
     * false. A view with no tag throws.
     */
    private boolean isChekedCustume(View v){
        if (v.getTag().equals("true")) {
            v.setBackgroundResource(R.drawable.activestream2x);
            v.setTag("false");
            return true;
        }else{
            v.setBackgroundResource(R.drawable.notactivestream2x);
            v.setTag("true");
            return false;
        }
    }

    public interface OnRegistrationStep2Listener {
        public void onFinishStep();
    }
}
