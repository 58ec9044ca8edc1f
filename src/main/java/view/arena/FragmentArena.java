/*
 * Shows the arena screen by inflating the arena layout, filling the address field with fixed text
 * and loading a static map image from a web URL.
 */
package view.arena;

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

/**
 * Darstellung der Arena
 */
public class FragmentArena extends Fragment
{
    /**
     * Keeps the inflated layout after onCreateView returns, and is replaced each time the view is
     * recreated.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.arena, container, false);

        TextView text = view.findViewById(R.id.address);
        // Html.fromHtml turns the br tags into line breaks, which a plain string would show
        // literally.
        text.setText(Html.fromHtml("Sportverein Beispielstadt <br>Abteilung " +
                "Handball <br>Musterstra\u00dfe 1<br>12345 Beispielstadt " +
                "<br>01234 - 567890"));

        ImageView imageMap = view.findViewById(R.id.mapImageView);
        String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=15&markers=color:red%7Clabel:A%7C12.34567,12.34567&size=640x400&key=YOUR_API_KEY";
        // AQuery fetches the image in the background and sets it when it arrives, so onCreateView
        // returns before the map appears.
        AQuery aq = new AQuery(getActivity());
        aq.id(imageMap).image(url);

        return view;
    }
}
