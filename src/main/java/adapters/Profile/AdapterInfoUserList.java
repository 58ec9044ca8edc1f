/*
 * Lists a user's profile fields as title/value rows from InfoRow items, recycling each row through
 * a ViewHolder kept in its tag.
 */
package adapters.Profile;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.Profile.InfoRow;

/**
 * Profile fields of a user, one title and value per row.
 */
public class AdapterInfoUserList extends AdapterNewTamplete {

    public AdapterInfoUserList(Context context, List<Object> Data, int mItemResIdm) {
        super(context, Data, mItemResIdm);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // mItemResId is inflated only for a fresh row; the holder caches both TextViews so a
        // reused row just gets new texts.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.infoTitle);
            holder.value = (TextView) convertView.findViewById(R.id.infoValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoRow item = (InfoRow) getItem(position);
        holder.title.setText(item.getTitle());
        holder.value.setText(item.getValue());
        return convertView;
    }

    /**
     * Empty; present because AdapterNewTamplete implements View.OnClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    class ViewHolder {
        TextView title;
        TextView value;
    }
}
