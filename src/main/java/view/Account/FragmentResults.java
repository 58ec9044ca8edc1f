/*
 * Shows the club's game results and the league table in two lists. onCreateView binds each adapter
 * to its own list and starts both server requests. It then feeds the cached JSON synchronously
 * through the same callbacks. Each callback clears and rebuilds its list and rewrites the cache,
 * so whichever call runs later decides what stays shown. Tapping a result with a non-empty gID
 * hands that id to the host activity, which must implement OnFragmentResultListener.
 */
package view.Account;

import adapters.Account.AdapterResults;
import adapters.Account.AdapterTables;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.News.ResultsRow;
import model.News.TabelRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

/**
 * Ergebnisse des Vereins und die Tabelle der Liga.
 */
public class FragmentResults extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Receives the gID of the result row the user tapped.
     */
    public interface OnFragmentResultListener {
        public void OnResultSelectedItem(String gID);
    }

    /**
     * Assigned in onAttach before any view exists, so onItemClick can use it without a null check.
     */
    OnFragmentResultListener mCallback;
    List<Object> results;
    List<Object> tables;
    AdapterResults adapterResults;
    AdapterTables adapterTables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.results, container, false);

        // The lists are created once per view and shared with the adapters, so the callbacks
        // change them in place and only call notifyDataSetChanged.
        results = new ArrayList<Object>();
        tables = new ArrayList<Object>();

        ListView listResults = (ListView) v.findViewById(R.id.list_results);
        adapterResults = new AdapterResults(getActivity(), results, R.layout.results_item);
        listResults.setAdapter(adapterResults);
        listResults.setOnItemClickListener(this);

        ListView listTable = (ListView) v.findViewById(R.id.list_table);
        adapterTables = new AdapterTables(getActivity(), tables, R.layout.table_item);
        listTable.setAdapter(adapterTables);

        AQuery aq = new AQuery(getActivity());
        aq.ajax(API.getResults(""), JSONObject.class, this, "getResults");
        aq.ajax(API.getMainTable(""), JSONObject.class, this, "getTable");

        // Zuerst aus dem Cache, die Antworten vom Server ersetzen die Listen später
        DBModel db = new DBModel(getActivity());
        // Cached JSON goes through the same parsers with a null status; when the cache returns
        // null for the URL, the json null check turns the call into a no-op.
        getResults(API.getResults(""), db.getFromCache(API.getResults("")), null);
        getTable(API.getMainTable(""), db.getFromCache(API.getMainTable("")), null);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time rather than at the first tap when the host does not
        // implement the listener.
        try {
            mCallback = (OnFragmentResultListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentResultListener");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly because the adapter was built on this same list.
        ResultsRow item = (ResultsRow) results.get(position);
        // Rows with an empty gID are not forwarded, so they cannot be opened.
        if (!item.gID.equals("")) {
            mCallback.OnResultSelectedItem(item.gID);
        }
    }

    /**
     * Expects a Spiele array whose rows carry Datum, Heim, Gast, Tore Heim, Tore Gast and gID. A
     * missing key throws JSONException, which is logged, leaves the list cleared or partly filled,
     * and skips the cache write.
     */
    public void getResults(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                JSONArray rows = json.getJSONArray("Spiele");
                results.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Heim and Gast are each passed twice, filling two constructor slots with the
                    // same team names.
                    ResultsRow item = new ResultsRow(row.get("Datum").toString(),
                            row.get("Heim").toString(),
                            row.get("Gast").toString(),
                            row.get("Heim").toString(),
                            row.get("Gast").toString(),
                            row.get("Tore Heim").toString(),
                            row.get("Tore Gast").toString());
                    item.gID = row.get("gID").toString();
                    results.add(item);
                }
                adapterResults.notifyDataSetChanged();

                // Only a fully parsed answer reaches the cache, stored under its URL; a cached
                // replay writes back the same JSON.
                DBModel db = new DBModel(getActivity());
                db.addCache(json.toString(), url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getTable(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                // Same pattern as getResults for the Tabelle array, with Platz, Mannschaft (passed
                // twice), Spiele, Diff and Punkte per row; errors leave the table partly rebuilt
                // and uncached.
                JSONArray rows = json.getJSONArray("Tabelle");
                tables.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Every value is taken with toString, so numbers such as Platz or Punkte reach
                    // the row as text.
                    TabelRow item = new TabelRow(row.get("Platz").toString(),
                            row.get("Mannschaft").toString(),
                            row.get("Mannschaft").toString(),
                            row.get("Spiele").toString(),
                            row.get("Diff").toString(),
                            row.get("Punkte").toString());
                    tables.add(item);
                }
                adapterTables.notifyDataSetChanged();

                DBModel db = new DBModel(getActivity());
                db.addCache(json.toString(), url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
