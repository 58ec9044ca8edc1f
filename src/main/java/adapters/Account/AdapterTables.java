/*
 * Binds TabelRow items into league-table rows: position, club name and logo, then three stat
 * columns for games, difference and scores. Row views are cached in a holder kept in each view's
 * tag, so recycled rows skip the lookups.
 */
package adapters.Account;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.News.TabelRow;

public class AdapterTables extends AdapterNewTamplete {
    Context context;

    public AdapterTables(Context context, List<Object> datas, int layoutResourceId) {
        super(context, datas, layoutResourceId);
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();

            holder.position = (TextView)convertView.findViewById(R.id.index);

            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.icon = (ImageView)convertView.findViewById(R.id.image);

            // The layout's t1, t2 and t3 views hold games, difference and scores, in that order.
            holder.games = (TextView)convertView.findViewById(R.id.t1);
            holder.diff = (TextView)convertView.findViewById(R.id.t2);
            holder.scores = (TextView)convertView.findViewById(R.id.t3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Every list item must be a TabelRow, or this cast throws.
        TabelRow item = (TabelRow)getItem(position);

        holder.position.setText(item.getPosition());

        holder.name.setText(item.getName());
        // Load the image
        AQuery aq = new AQuery(context);
        // The logo is fetched asynchronously from the item's icon value, with a new AQuery made on
        // each bind.
        aq.id(holder.icon).image(item.getIcon());


        holder.games.setText(item.getGames());
        holder.diff.setText(item.getDiff());
        holder.scores.setText(item.getScores());
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }



    class ViewHolder {

        TextView position;
        TextView name;
        ImageView icon;

        TextView games;
        TextView diff;
        TextView scores;


    }
}
