/*
 * Declares a base support-library fragment that also listens for clicks, so each subclass must
 * build its own view and handle clicks on it itself.
 */
package view.Template;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstrakte Template-Klasse für die Templates
 */
public abstract class FragmentTemplate extends Fragment implements View.OnClickListener
{
    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public abstract void onClick(View v);

}
