/*
 * Shows the messages of one conversation, choosing a row layout by who sent each message.
 * getItemViewType and getViewTypeCount tell the ListView there are two kinds of rows, so getView
 * only receives a recycled view of the matching kind and merely fills body and time.
 */
package adapters.Message;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import java.util.List;

import model.Message.MessegeRow;

/**
 * Messages of one conversation. The layout passed in is not used: own messages and the partner's
 * each have their own row layout.
 */
public class AdapterMessegeList extends AdapterNewTamplete {
    private static final int TYPE_PARTNER = 0;
    private static final int TYPE_ME = 1;

    public AdapterMessegeList(Context context, List<Object> Data, int mItemResIdm) {
        super(context, Data, mItemResIdm);
    }

    @Override
    public int getItemViewType(int position) {
        // A message with isMe true is TYPE_ME and gets item_messege_me; every other message is
        // TYPE_PARTNER.
        return ((MessegeRow) getItem(position)).isMe() ? TYPE_ME : TYPE_PARTNER;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, since view types have to lie between 0
        // and this count minus 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when inflating; a recycled view already has the right one
            // because recycling is separate per view type.
            if (getItemViewType(position) == TYPE_ME)
                convertView = mInflater.inflate(R.layout.item_messege_me, parent, false);
            else
                convertView = mInflater.inflate(R.layout.item_messege_partner, parent, false);
            holder = new ViewHolder();
            holder.body = (TextView) convertView.findViewById(R.id.messegeBody);
            holder.time = (TextView) convertView.findViewById(R.id.messegeTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessegeRow item = (MessegeRow) getItem(position);
        holder.body.setText(item.getBody());
        holder.time.setText(item.getSentAt());
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder {
        TextView body;
        TextView time;
    }
}
