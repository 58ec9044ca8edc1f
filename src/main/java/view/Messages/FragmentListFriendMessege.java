/*
 * Shows the signed-in user's message conversations as a single-choice list. onCreate requests them
 * for the user id from UserData, and the AQuery callback getMessages rebuilds the rows, sets a new
 * adapter and stores the raw reply in the DBModel cache under the request URL. A tap passes the
 * row's sender id to the host activity, which onAttach requires to implement the listener
 * interface.
 */
package view.Messages;

import adapters.Message.AdapterFriendsMessegeList;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.Message.FriendMessegeRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

public class FragmentListFriendMessege extends ListFragment {
	/**
	 * Set in onAttach to the host activity; onListItemClick reports taps through it.
	 */
	OnFragmentListFriendMessegeListener fragmentListFriendMessegeListener;

	public FragmentListFriendMessege() {
	}

	public interface OnFragmentListFriendMessegeListener {
		public void onSelectMessege(String user);
	}

	/**
	 * Holds FriendMessegeRow objects in reply order, so a list position indexes it directly;
	 * getMessages empties and refills it.
	 */
	List<Object> FriendMessegeRowList = new ArrayList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AQuery aq = new AQuery(getActivity());
		Log.d("Messages", "start load data");
		UserData ud = new UserData(getActivity());
		// AQuery finds the callback by its name "getMessages" and calls it with (String,
		// JSONObject, AjaxStatus), so renaming or changing that method's parameters breaks the
		// reply handling.
		aq.ajax(API.getMessages(ud.getUserId()), JSONObject.class, this, "getMessages");
		Log.d("Messages", "end load data");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fragmentListFriendMessegeListener = (OnFragmentListFriendMessegeListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host without the interface fails at attach
			// time rather than on the first tap.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListFriendMessegeListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		FriendMessegeRow user = (FriendMessegeRow) FriendMessegeRowList.get(position);
		fragmentListFriendMessegeListener.onSelectMessege(user.getSender_id());
		getListView().setItemChecked(position, true);
	}

	public void getMessages(String url, JSONObject json, AjaxStatus status) {

		Log.i("getTable", "" + json);

		// Cleared before the null check, so a failed or late reply also empties the backing list.
		FriendMessegeRowList.clear();

		// A reply that comes after the screen was left is dropped.
		if (json != null && getActivity() != null) {
			try {
				JSONArray result = json.getJSONArray("messages");

				for (int j = 0; j < result.length(); j++) {
					JSONObject row = result.getJSONObject(j);
					// Every key must be present; a missing one throws JSONException, which aborts
					// the loop, skips the adapter and cache steps, and leaves only the rows parsed
					// so far.
					FriendMessegeRow user = new FriendMessegeRow(row.getString("image"),
							row.getString("name"), row.getString("body"),
							row.getString("sent_at"), row.getString("sender_id"),
							row.getString("count"));

					FriendMessegeRowList.add(user);

				}
				AdapterFriendsMessegeList adapterFriendsList = new AdapterFriendsMessegeList(
						getActivity(), FriendMessegeRowList, R.layout.item_massege);
				setListAdapter(adapterFriendsList);

				DBModel db = new DBModel(getActivity());
				db.addCache(json.toString(), url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void reloadData(String userID) {
		AQuery aq = new AQuery(getActivity());
		aq.ajax(API.getMessages(userID), JSONObject.class, this, "getMessages");
		DBModel db = new DBModel(getActivity());
		getMessages(API.getMessages(userID), db.getFromCache(API.getMessages(userID)), null);
	}
}
