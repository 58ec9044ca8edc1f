package view.Account;

import adapters.Account.AdapterResult;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import org.json.JSONObject;

import requests.API;

/**
 * Details eines Spiels: Ergebnis, Spieler und Spielverlauf.
 */
public class FragmentResultDetail extends Fragment {

    String gID;
    AdapterResult adapter;

    /**
     * The system recreates the fragment through this empty constructor; gID then comes back from
     * the saved arguments.
     */
    public FragmentResultDetail() {
    }

    // Die gID steht in den Arguments, damit ein neu erstelltes Fragment sie wieder hat
    public FragmentResultDetail(String gID) {
        Bundle args = new Bundle();
        args.putString("gID", gID);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.result_detail, container, false);
        gID = getArguments().getString("gID");

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.result_list);
        // Ohne Daten zeigt der Adapter keine Zeilen, bis updateData läuft
        adapter = new AdapterResult(null, getActivity());
        recyclerView.setAdapter(adapter);

        AQuery aq = new AQuery(getActivity());
        // The answer reaches getResult by its method name, so renaming that method breaks the
        // callback.
        aq.ajax(API.getResults(gID), JSONObject.class, this, "getResult");

        return v;
    }

    public void getResult(String url, JSONObject json, AjaxStatus status) {
        // A failed request gives null json and leaves the adapter unchanged.
        if (json != null) {
            adapter.updateData(json);
        }
    }
}
