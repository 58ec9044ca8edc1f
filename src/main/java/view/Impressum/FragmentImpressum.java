/*
 * Fills the imprint screen from UserData: the contact text is parsed as HTML into the text view,
 * and the map image is loaded through AQuery.
 */
package view.Impressum;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import requests.UserData;

/**
 * Impressum: Kontaktdaten des Vereins und Karte.
 */
public class FragmentImpressum extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.impressum, container, false);

        TextView text = (TextView) v.findViewById(R.id.textInfoImpressum);
        // Kontakt enthält <br> Zeilenumbrüche
        text.setText(Html.fromHtml(UserData.Contact));

        ImageView map = (ImageView) v.findViewById(R.id.mapImageView);
        AQuery aq = new AQuery(getActivity());
        // The two true flags turn on memory and file caching, 0 asks for no target width, and
        // image_logos is shown if loading fails.
        aq.id(map).image(UserData.ContactMap, true, true, 0, R.drawable.image_logos);

        return v;
    }
}
