/*
 * Shows the user's friends in a list and lets them search other users by name. The first load, the
 * search button and addPressed (called back by the adapter) all send AQuery requests, and AQuery
 * hands each reply to getFriends by reflection. getFriends refills the list the adapter was built
 * on. isMyFriends is set before each request and read when the reply is parsed, and it decides the
 * flag stored in every row. Tapping a row hands its user id to the host activity, which onAttach
 * requires to implement OnHeadlineSelectedListener.
 */
package view.Friends;

import adapters.Friends.AdapterFriendsList;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Friend.FriendRowItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

public class FragmentFriends extends Fragment implements AdapterView.OnItemClickListener, AdapterFriendsList.AddFriend{

	ListView listViewFriends;
	AdapterFriendsList adapterFriendsList;
	/**
	 * The adapter is built on this list in onCreateView. getFriends clears and refills this same
	 * instance and then calls notifyDataSetChanged instead of building a new adapter.
	 */
	private List<Object>friendRowItem;
	FragmentFriendsList.OnHeadlineSelectedListener mCallback;
	/**
	 * True while the user's own friends list is shown and false after a search; it is copied into
	 * each FriendRowItem built from the next reply.
	 */
	boolean isMyFriends;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.friends, container, false);

		friendRowItem = new ArrayList<Object>();
		adapterFriendsList = new AdapterFriendsList(getActivity(), friendRowItem, R.layout.item_friends_list);
		adapterFriendsList.setCallback(this);
		listViewFriends = (ListView) v.findViewById(R.id.listFriends);
		listViewFriends.setOnItemClickListener(this);
        listViewFriends.setAdapter(adapterFriendsList);

		AQuery aq = new AQuery(getActivity());
		// The string names the method AQuery calls with the reply, so it must match getFriends
		// exactly.
		aq.ajax(API.getFriends(getActivity()), JSONObject.class,
				FragmentFriends.this, "getFriends");

		ImageView search = (ImageView) v.findViewById(R.id.search);
		search.setClickable(true);

		isMyFriends = true;
		// Final so the click listener below can read the field's text when the search button is
		// pressed.
		final EditText name = (EditText) v.findViewById(R.id.name);

        search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                hideSoftKeyboard();
				AQuery aq = new AQuery(getActivity());
				// Marks the rows of the coming search reply as not friends.
				isMyFriends = false;
				Map<String, Object> post = new HashMap<String, Object>();
				// An empty field is sent as it stands, wrapped by API.getSearchFriendsPost under
				// the key searchFriends.
				post.put("searchFriends", API.getSearchFriendsPost(name.getText().toString()));
				aq.ajax(API.getSearchFriends(getActivity()),post, JSONObject.class,
						FragmentFriends.this, "getFriends");
			}
		});

		return v;
	}

	public void getFriends(String url, JSONObject json, AjaxStatus status) {

        if (json != null) {
            try {
                // This is read before the clear, so a reply without a friends array throws here
                // and leaves the shown list as it was.
                JSONArray friends = json.getJSONArray("friends");
                // A friends array with no entries leaves the list empty.
                friendRowItem.clear();
                for (int i = 0; i < friends.length(); i++) {
                    JSONObject row = friends.getJSONObject(i);
                    FriendRowItem user = new FriendRowItem(row.get("image").toString(), row.get("name").toString(), isMyFriends, Integer.parseInt(row.getString("user_id")));

                    friendRowItem.add(user);
                }
                adapterFriendsList.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (FragmentFriendsList.OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * On Item Click on View MyFriends
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows, so it matches the tapped row.
        FriendRowItem row = (FriendRowItem) friendRowItem.get(position);
        mCallback.onUserSelected(row.getUserId());
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public void addPressed() {
        // Switches back to own-friends mode before reloading, so the rows in the reply are flagged
        // as friends again.
        isMyFriends = true;
        AQuery aq = new AQuery(getActivity());
        aq.ajax(API.getFriends(getActivity()), JSONObject.class,
                FragmentFriends.this, "getFriends");
    }
}
