/*
 * Shows one match's details in a RecyclerView as a single flat list: a score header with both club
 * logos, fixed section labels, a player-stats table for one team, and the match timeline with
 * action badges. updateData must be called with the match JSON before the list is laid out,
 * because it fills the lineup and timeline arrays that getItemCount, getItemViewType and
 * onBindViewHolder all index into. The header instead reads Spieldaten from the stored JSON at
 * bind time. getItemViewType maps each position to one of five row kinds by its offset from the
 * lineup length, onCreateViewHolder inflates the matching layout and caches its views, and
 * onBindViewHolder turns the position back into an index into the lineup or timeline.
 */
package adapters.Account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.UserData;

public class AdapterResult extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to resolve badge drawables by name in the timeline rows.
     */
    private Context context;
//     Static
    private static final int HEADER = 0;
    private static final int LABEL = 1;
    private static final int GAMER_HEADER = 2;
    private static final int GAMER = 3;
    private static final int RESULT = 4;

//     Data
    private JSONObject mDataset;
    /**
     * Lineup of the chosen team; its length fixes where the player rows end and the timeline rows
     * begin.
     */
    private JSONArray gamers;
    /**
     * Timeline entries, one RESULT row each, in the order of the JSON array.
     */
    private JSONArray data;

    /**
     * Loads club logos from their addresses into the header and timeline image views.
     */
    AQuery aq;
    
    /**
     * Maps an "Aktion" value from the timeline to a drawable resource name and the short text
     * drawn on it. Actions not in this map get an empty badge.
     */
    private HashMap<String, String[]> icons = new HashMap<>();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolderResult extends RecyclerView.ViewHolder {
        /**
         * Filled by onCreateViewHolder through findViewById rather than by the constructor, as in
         * the other holders.
         */
        public ImageView mLogo;
        public TextView mTime;
        public TextView mResult;
        public TextView mActionText;
        public TextView mAction;

        public ViewHolderResult(View itemView) {
            super(itemView);
        }
    }
    class ViewHolderLabel extends RecyclerView.ViewHolder {
        public TextView mLabel;

        public ViewHolderLabel(View itemView) {
            super(itemView);
        }
    }
    /**
     * Has no fields because its layout is static and onBindViewHolder never binds it.
     */
    class ViewHolderGamerHeader extends RecyclerView.ViewHolder {
        public ViewHolderGamerHeader(View itemView) {
            super(itemView);
        }
    }
    class ViewHolderGamer extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView tore;
        public TextView mM7;
        public TextView min_1;
        public TextView min_2;
        public TextView min_3;
        public TextView Verwarnung;
        public TextView Disqualifikation;

        public ViewHolderGamer(View itemView) {
            super(itemView);
        }
    }
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView mResult;
        public ImageView img1;
        public ImageView img2;

        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }


    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterResult(JSONObject myDataset, Context context) {
        // Only stores the JSON; the lineup and timeline arrays stay null until updateData runs, so
        // updateData must come before the list asks for its item count.
        mDataset = myDataset;
        this.context = context;
        aq = new AQuery(context);


        // Keys must match the Aktion strings exactly; both 7m cases share one badge, and Auszeit
        // gets a bordered badge with no text.
        icons.put("Tor", new String[]{"result_circle_green", "G"});
        icons.put("7m-Tor", new String[]{"result_circle_border", "7M"});
        icons.put("7m (Kein Tor)", new String[]{"result_circle_border", "7M"});
        icons.put("2-min Strafe", new String[]{"result_circle_border", "2'"});
        icons.put("Verwarnung", new String[]{"result_circle_yellow", "Y"});
        icons.put("Auszeit", new String[]{"result_circle_border", "" });
        icons.put("Disqualifikation", new String[]{"result_circle_red", "R"});
    }
    /**
     * Picks the lineup of the team whose lowercased name is in UserData.teamNames, falling back to
     * the second team, and keeps the timeline. On a JSON error what was not read stays empty, so
     * nothing of a previous match is shown.
     */
    public void updateData(JSONObject jsonObject) {
        mDataset = jsonObject;
        // Fresh empty arrays keep getItemCount and the position math valid even if the parse below
        // stops early.
        gamers = new JSONArray();
        data = new JSONArray();


        try {
            JSONArray Mannschaften = mDataset.getJSONArray("Mannschaften");

            gamers = Mannschaften.getJSONObject(0).getJSONArray("Aufstellung");
            // Team names are compared in lower case, so UserData.teamNames must hold lowercased
            // names; the second team is read only when the first does not match.
            if (UserData.teamNames.contains(Mannschaften.getJSONObject(0).getString("Mannschaftsname").toLowerCase())) {
                gamers = Mannschaften.getJSONObject(0).getJSONArray("Aufstellung");
            } else {
                gamers = Mannschaften.getJSONObject(1).getJSONArray("Aufstellung");
            }

            data = jsonObject.getJSONArray("Spielverlauf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both success and failure, so the list redraws from whatever was read.
        notifyDataSetChanged();
    }

    // Returns the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {

        // With 3 players and 2 timeline entries the positions are: 0 header, 1 and 2 labels, 3
        // column header, 4 to 6 players, 7 timeline label, 8 and 9 timeline rows.
        int type;
        if (position == 0) {
            // Match header with score and club logos.
            type = HEADER;
        } else if (position == 1 || position == 2 || position == gamers.length()+4) {
            // Section label.
            type = LABEL;
        } else if (position == 3) {
            // Column header of the player table.
            type = GAMER_HEADER;
        } else if (position > 3 && position < gamers.length()+4) {
            // Player row.
            type = GAMER;
        } else {
            // Every position from gamers.length()+5 on is a timeline row.
            type = RESULT;
        }

        return type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the five codes, which getItemViewType never returns.
        RecyclerView.ViewHolder vh = null;
        View v;
        switch (viewType) {

            case HEADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_header_cell, parent, false);

                // Views are looked up once here and reused whenever the holder is recycled.
                vh = new ViewHolderHeader(v);
                ((ViewHolderHeader) vh).mResult = (TextView) v.findViewById(R.id.result);
                ((ViewHolderHeader) vh).img1 = (ImageView) v.findViewById(R.id.img1);
                ((ViewHolderHeader) vh).img2 = (ImageView) v.findViewById(R.id.img2);
                break;
            case LABEL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_label_cell, parent, false);

                vh = new ViewHolderLabel(v);
                ((ViewHolderLabel) vh).mLabel = (TextView) v.findViewById(R.id.label);

                break;
            case GAMER_HEADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_gamer_header_cell, parent, false);

                vh = new ViewHolderGamerHeader(v);
                break;
            case GAMER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_gamer_cell, parent, false);

                vh = new ViewHolderGamer(v);
                ((ViewHolderGamer) vh).tore = (TextView) v.findViewById(R.id.tore);
                ((ViewHolderGamer) vh).mM7 = (TextView) v.findViewById(R.id.m7);
                ((ViewHolderGamer) vh).min_1 = (TextView) v.findViewById(R.id.min_1);
                ((ViewHolderGamer) vh).min_2 = (TextView) v.findViewById(R.id.min_2);
                ((ViewHolderGamer) vh).min_3 = (TextView) v.findViewById(R.id.min_3);
                ((ViewHolderGamer) vh).Verwarnung = (TextView) v.findViewById(R.id.Verwarnung);
                ((ViewHolderGamer) vh).Disqualifikation = (TextView) v.findViewById(R.id.Disqualifikation);

                ((ViewHolderGamer) vh).mName = (TextView) v.findViewById(R.id.name);
                break;
            case RESULT:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_cell, parent, false);

                vh = new ViewHolderResult(v);
                ((ViewHolderResult) vh).mTime = (TextView) v.findViewById(R.id.time);
                ((ViewHolderResult) vh).mResult = (TextView) v.findViewById(R.id.result);
                ((ViewHolderResult) vh).mActionText = (TextView) v.findViewById(R.id.actiontext);
                ((ViewHolderResult) vh).mAction = (TextView) v.findViewById(R.id.action);
                ((ViewHolderResult) vh).mLogo = (ImageView) v.findViewById(R.id.logo);

                break;

        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        if (holder.getItemViewType() == HEADER) {
            final ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            try {
                JSONObject header = mDataset.getJSONObject("Spieldaten");
                String heim = header.getString("Tore Heim");
                String gast = header.getString("Tore Gast");
                viewHolder.mResult.setText(heim + " : " + gast);

                // The logo address is built from the home club name with each slash replaced by an
                // encoded space; the guest logo on the next line follows the same rule.
                String img1 = "http://clubs-cdn.example/static/clubs/100x100/" + header.getString("Heim").replace("/", "%20") + ".png";
                String img2 = "http://clubs-cdn.example/static/clubs/100x100/" + header.getString("Gast").replace("/", "%20") + ".png";

                aq.id(viewHolder.img1).image(img1);
                aq.id(viewHolder.img2).image(img2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (holder.getItemViewType() == LABEL) {
            final ViewHolderLabel viewHolder = (ViewHolderLabel) holder;
            // Positions 1 and 2 are fixed; the only other label position is gamers.length()+4, the
            // timeline heading.
            if (position == 1) {
                viewHolder.mLabel.setText("Datencenter");
            } else if (position == 2) {
                viewHolder.mLabel.setText("1. Spieler");
            } else {
                viewHolder.mLabel.setText("2. Spielverlauf");
            }
        } else if (holder.getItemViewType() == GAMER) {
            final ViewHolderGamer viewHolder = (ViewHolderGamer) holder;
            try {
                // Player rows start at position 4, so position 4 reads lineup entry 0.
                JSONObject row = gamers.getJSONObject(position-4);
                String name = row.getString("Name");
                // An empty name is shown as a dash so the row is not blank.
                if (row.getString("Name").equals("")) name = "  -  ";

                viewHolder.mName.setText(name);
                setGamerStats(row, viewHolder);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (holder.getItemViewType() == RESULT) {
            final ViewHolderResult viewHolder = (ViewHolderResult) holder;

            JSONObject row = null;
            try {
                // Timeline rows follow the header, two labels, the column header, the players and
                // the timeline label, so with 3 players position 8 reads entry 8-3-5 = 0.
                row = data.getJSONObject(position - gamers.length() - 5);
            } catch (JSONException e) {
            }

            // When the entry cannot be read, row is null and none of this row's views are set.
            if (row != null) {
                try {
                    viewHolder.mTime.setText(row.getString("Spielzeit"));
                } catch (JSONException e) {
                    // Each field has its own try, so one missing key only turns that field into a
                    // dash.
                    viewHolder.mTime.setText("-");
                }
                try {
                    String logo = "http://clubs-cdn.example/static/clubs/100x100/" + row.getString("Verein").replace("/", "%20") + ".png";
                    aq.id(viewHolder.mLogo).image(logo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.mResult.setText(row.getString("Spielstand"));
                } catch (JSONException e) {
                    viewHolder.mResult.setText("-");
                }
                // Name defaults to empty; the dash set on failure is replaced below whenever
                // Aktion is readable, giving text such as "2-min Strafe: ".
                String name = "";
                try {
                    name = row.getString("Name");
                } catch (JSONException e) {
                    viewHolder.mActionText.setText("-");
                }
                try {
                    // Only known actions get a badge; for others the recycled holder's is cleared.
                    viewHolder.mAction.setText("");
                    viewHolder.mAction.setBackgroundResource(0);
                    if (icons.get(row.getString("Aktion")) != null) {
                        // The drawable is resolved by its name at run time from this app's
                        // package.
                        int id = context.getResources().getIdentifier(icons.get(row.getString("Aktion"))[0], "drawable", context.getPackageName());
                        viewHolder.mAction.setText(icons.get(row.getString("Aktion"))[1]);
                        viewHolder.mAction.setBackgroundResource(id);
                    }

                    // For example, Aktion Tor with an empty Name shows "Tor: ".
                    viewHolder.mActionText.setText(row.getString("Aktion") + ": " + name);
                } catch (JSONException e) {
                    viewHolder.mActionText.setText("-");
                }

            }
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Five fixed rows (header, two labels, column header, timeline label) plus one per player
        // and per timeline entry; for example, 3 players and 2 entries give 10.
        return mDataset != null ? gamers.length() + data.length() + 5 : 0;
    }

    /**
     * Copies seven stat fields from a lineup entry into the player row, showing a dash for each
     * empty value.
     */
    private void setGamerStats(JSONObject object, ViewHolderGamer viewHolderGamer) {
        try {
            // All values are read before any view is set, so a missing key throws before the row
            // is touched and the holder keeps what it showed before.
            String Tore = object.getString("Tore");
            if (object.getString("Tore").equals("")) Tore = "-";
            String m7Tore = object.getString("7m-Tore");
            if (object.getString("7m-Tore").equals("")) m7Tore = "-";
            String Verwarnung = object.getString("Verwarnung");
            if (object.getString("Verwarnung").equals("")) Verwarnung = "-";
            String min_1 = object.getString("2min_1");
            if (object.getString("2min_1").equals("")) min_1 = "-";
            String min_2 = object.getString("2min_2");
            if (object.getString("2min_2").equals("")) min_2 = "-";
            String min_3 = object.getString("2min_3");
            if (object.getString("2min_3").equals("")) min_3 = "-";
            String Disqualifikation = object.getString("Disqualifikation");
            if (object.getString("Disqualifikation").equals("")) Disqualifikation = "-";

            viewHolderGamer.tore.setText(Tore);
            viewHolderGamer.mM7.setText(m7Tore);
            viewHolderGamer.min_1.setText(min_1);
            viewHolderGamer.min_2.setText(min_2);
            viewHolderGamer.min_3.setText(min_3);
            viewHolderGamer.Verwarnung.setText(Verwarnung);
            viewHolderGamer.Disqualifikation.setText(Disqualifikation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
