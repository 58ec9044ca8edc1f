/*
 * Binds FriendMessegeRow items to list rows, one row per conversation partner. Data and inflater
 * come from AdapterNewTamplete; getView reuses a ViewHolder kept in the row's tag, fills the
 * texts, shows or hides the count badge and starts an AQuery load of the partner's avatar.
 */
package adapters.Message;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.Message.FriendMessegeRow;

import requests.UserData;

/**
 * Conversations, one row per partner: avatar, name, last message, its time and the count badge.
 */
public class AdapterFriendsMessegeList extends AdapterNewTamplete {
    Context context;

    public AdapterFriendsMessegeList(Context context, List<Object> Data, int mItemResIdm) {
        super(context, Data, mItemResIdm);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has none to recycle; the holder caches the view
        // lookups so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.messegeAvatar);
            holder.name = (TextView) convertView.findViewById(R.id.messegeName);
            holder.body = (TextView) convertView.findViewById(R.id.messegeLastText);
            holder.time = (TextView) convertView.findViewById(R.id.messegeTime);
            holder.count = (TextView) convertView.findViewById(R.id.messegeCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendMessegeRow item = (FriendMessegeRow) getItem(position);
        holder.name.setText(item.getName());
        holder.body.setText(item.getBody());
        holder.time.setText(item.getSent_at());
        // The badge is shown only when there is a count other than 0.
        if (item.getCount().equals("") || item.getCount().equals("0")) {
            holder.count.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may still carry the badge
            // state of another conversation.
            holder.count.setText(item.getCount());
            holder.count.setVisibility(View.VISIBLE);
        }
        AQuery aq = new AQuery(context);
        // The URL is the item's image appended to UserData.MEDIA_URL; the two true flags turn on
        // AQuery's memory and file caching, 0 keeps the full size and the logo drawable is the
        // fallback.
        aq.id(holder.avatar).image(UserData.MEDIA_URL + item.getImage(), true, true, 0, R.drawable.starpage_logo2x);
        return convertView;
    }

    /**
     * Empty; present because AdapterNewTamplete implements View.OnClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView body;
        TextView time;
        TextView count;
    }
}
