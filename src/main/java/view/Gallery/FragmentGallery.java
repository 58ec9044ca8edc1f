/*
 * The constructor stores the team flag and id in the fragment arguments, and onCreateView reads
 * them back. It then starts one AQuery request whose callback refills the shared photos list and
 * refreshes the grid. A tap swaps this fragment for FragmentPhoto with the tapped row's full
 * image, in the same parent container, and records the swap on the back stack.
 */
package view.Gallery;

import adapters.Gallery.AdapterGallery;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.Gallery.GalleryRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

/**
 * Fotos eines Teams oder eines Benutzers; ein Klick öffnet das Bild groß.
 */
public class FragmentGallery extends Fragment implements AdapterView.OnItemClickListener {

    boolean isTeam;
    int id;
    List<Object> photos;
    AdapterGallery adapter;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, so the
     * values must come from the arguments saved earlier.
     */
    public FragmentGallery() {
    }

    // Die Werte stehen in den Arguments, damit ein neu erstelltes Fragment sie wieder hat
    public FragmentGallery(boolean isTeam, int id) {
        Bundle args = new Bundle();
        args.putBoolean("isTeam", isTeam);
        args.putInt("id", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery, container, false);
        // If the fragment was built with the empty constructor and no arguments were set,
        // getArguments() is null and these reads throw.
        isTeam = getArguments().getBoolean("isTeam");
        id = getArguments().getInt("id");

        photos = new ArrayList<Object>();
        GridView grid = (GridView) v.findViewById(R.id.gridView);
        adapter = new AdapterGallery(getActivity(), photos, R.layout.gallery_item);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        AQuery aq = new AQuery(getActivity());
        aq.ajax(API.getGallery(isTeam, id), JSONObject.class, this, "getGallery");

        return v;
    }

    /**
     * Expects a photos array of objects with thumb and image, each becoming a GalleryRow; a parse
     * error is logged and leaves the grid as far as it got, and a null answer leaves it untouched.
     */
    public void getGallery(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                JSONArray rows = json.getJSONArray("photos");
                photos.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    photos.add(new GalleryRow(row.get("thumb").toString(), row.get("image").toString()));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // position indexes photos directly because the adapter was built on this same list.
        GalleryRow row = (GalleryRow) photos.get(position);
        // Das Bild ersetzt die Galerie im selben Container, zurück führt wieder zur Galerie
        int containerId = ((ViewGroup) getView().getParent()).getId();
        getFragmentManager().beginTransaction()
                .replace(containerId, new FragmentPhoto(row.getImage()))
                .addToBackStack(null)
                .commit();
    }
}
