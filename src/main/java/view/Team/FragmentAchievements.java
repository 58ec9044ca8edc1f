/*
 * Shows the team timeline in the shared team_text layout; if the fragment has no arguments,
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
 * Tab "Erfolge": die Timeline des Teams aus dem Argument "timeline".
 */
public class FragmentAchievements extends FragmentTemplate {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_text, container, false);
        TextView text = (TextView) v.findViewById(R.id.text_team);
        text.setText(getArguments().getString("timeline"));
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
