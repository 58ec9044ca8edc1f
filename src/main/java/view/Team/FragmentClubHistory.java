/*
 * Shows the team description in the shared team_text layout; if the fragment has no arguments,
 * getArguments() is null and onCreateView throws.
 */
package view.Team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import view.Template.FragmentTemplate;

/**
 * Tab "Vereinsgeschichte": die Beschreibung des Teams aus dem Argument "small_text".
 */
public class FragmentClubHistory extends FragmentTemplate {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_text, container, false);
        TextView text = (TextView) v.findViewById(R.id.text_team);
        text.setText(getArguments().getString("small_text"));
        return v;
    }

    /**
     * Overrides FragmentTemplate's click handler with no action, as this layout wires no click
     * listeners.
     */
    @Override
    public void onClick(View v) {
    }
}
