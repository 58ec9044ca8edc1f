/*
 * Shows search results as rows that each pair a name with the same placeholder image. Every item
 * is a string map, and only its "name" entry is read.
 */
package adapters.Friends;

import adapters.Template.AdapterTemplate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFriendsListSearch extends AdapterTemplate {

	public AdapterFriendsListSearch(Context context, ArrayList<HashMap<String, String>> Data, int mItemResIdm) {
		super(context, Data, mItemResIdm);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is ignored, so no row view is ever
		// recycled.
		View vi = mInflater.inflate(mItemResId, parent, false);
		HashMap<String, String> item = (HashMap<String, String>) getItem(position);
		ImageView imageFriend = (ImageView) vi.findViewById(R.id.imageFriend);
		// Every row gets this same drawable; the item map supplies no image.
		imageFriend.setImageResource(R.drawable.enot);
		TextView nameFriend = (TextView) vi.findViewById(R.id.nameFriend);
		nameFriend.setText(item.get("name"));

		return vi;
	}

	@Override public void onClick(View v) {

	}
}
