/*
 * Lists users with a button that toggles friendship. getView binds the name, a remote icon and an
 * add or remove icon chosen by the item's isMyFriend flag, and it stores the row position in the
 * button's tag with this adapter as its click listener. onClick reads that position back, flips
 * the item's flag locally and posts an add or remove request through AQuery. Both kinds of
 * response arrive in addFriend, which notifies the callback given to setCallback. The ListView
 * captured in getView and the holder map are shared with onClick.
 */
package adapters.Friends;

import adapters.Template.AdapterNewTamplete;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Friend.FriendRowItem;

import org.json.JSONObject;

import requests.API;

public class AdapterFriendsList extends AdapterNewTamplete {
	private AddFriend callback;
	ListView list;
	Context context;
	Map<Integer, Object> listHolder;

	public AdapterFriendsList(Context context, List<Object> Data, int mItemResIdm) {
		super(context, Data, mItemResIdm);
		this.context = context;
		listHolder = new HashMap<Integer, Object>();
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		// The parent must be a ListView, or this cast fails; onClick later reuses this reference.
		list = (ListView) parent;
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(mItemResId, parent, false);
			holder = new ViewHolder();
			holder.nameUser = (TextView) convertView.findViewById(R.id.nameFriend);
			holder.iconUser = (ImageView) convertView.findViewById(R.id.imageFriend);
			holder.stateFriend = (ImageView) convertView.findViewById(R.id.buttomFriendAction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendRowItem item = (FriendRowItem) getItem(position);
		holder.nameUser.setText(item.getName());
		if (!item.isMyFriend()) {
			holder.stateFriend.setImageResource(R.drawable.add_friend);
		} else {
			holder.stateFriend.setImageResource(R.drawable.removefriend);
		}

		holder.stateFriend.setOnClickListener(this);
		// the row position is kept in the tag for onClick
		holder.stateFriend.setTag("" + position);

		AQuery aq = new AQuery(context);
		// The item's icon path is appended to a fixed media base URL.
		aq.id(holder.iconUser).image("http://www.media-host.example/media" + item.getUserIcon(), true, true, 0, R.drawable.starpage_logo2x);
		// listHolder keeps the holder last bound to each position, so onClick finds row i's.
		listHolder.put(position, holder);
		return convertView;

	}

	@Override public void onClick(View v) {
		// The tag is the position as a decimal string, so "3" becomes index 3 into data.
		int index = Integer.parseInt(v.getTag().toString());
		FriendRowItem item = (FriendRowItem) data.get(index);
		ViewHolder holder = (ViewHolder) listHolder.get(index);
		ImageView view = (ImageView) getViewByPosition(index, list).findViewById(R.id.buttomFriendAction);
		Log.d("AdapterFriendsList", "click icon state" + item.getName());
		if (!item.isMyFriend()) {
			// The flag flips before the request is sent; the button image follows the new flag the
			// next time getView binds this row.
			item.setMyFriend(true);
			AQuery aq = new AQuery(context);
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("addFriends", API.addFriendPost(context, "" + item.getUserId()));
			// AQuery invokes this adapter's public method addFriend(String, JSONObject,
			// AjaxStatus) by name when the response arrives, so that method's name and signature
			// must stay as they are.
			aq.ajax(API.addFriend(context), post, JSONObject.class, this, "addFriend");
		} else {
			item.setMyFriend(false);
			AQuery aq = new AQuery(context);
			Map<String, Object> post = new HashMap<String, Object>();
			post.put("removeFriends", API.removeFriendPost(context, "" + item.getUserId()));
			// Removal responses are also delivered to addFriend.
			aq.ajax(API.removeFriend(context), post, JSONObject.class, this, "addFriend");
		}

	}

	/**
	 * Returns the on-screen child for a visible position, and otherwise builds a fresh, detached
	 * row through the adapter. With first visible position 10 and 5 children, the range is 10 to
	 * 14, so pos 12 gives child 2, and pos 20 gives a new view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private class ViewHolder {
		TextView nameUser;
		ImageView iconUser;
		ImageView stateFriend;

	}

	public void setCallback(AddFriend callback) {
		this.callback = callback;
	}

	/**
	 * Runs for every add or remove response, whether it succeeded or not; setCallback must have
	 * been called by then, because callback is used directly.
	 */
	public void addFriend(String url, JSONObject json, AjaxStatus status) {
		callback.addPressed();

	}

	public interface AddFriend {
		public void addPressed();
	}

}
