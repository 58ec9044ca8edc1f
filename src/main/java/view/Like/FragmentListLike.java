/*
 * Shows the users who liked an item and lets the user open a profile or close the list. The item
 * is chosen by the static id and isTeam fields, which must be set before the fragment attaches,
 * because onAttach starts the request. getFriends turns the reply into rows, pads them with null
 * rows up to eight and sets a new adapter. Taps on real rows go to the host through
 * OnHeadlineSelectedListener, and the close button goes through OnListLakiSelectedListener.
 */
package view.Like;

import adapters.Like.AdapterLikeList;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.Friend.FriendRowItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.Friends.FragmentFriendsList;
import view.Main.FragmentWall;

public class FragmentListLike extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	Activity activity;
	AdapterLikeList adapterlikelist;
	private List<Object>likeRowItem;
	private ListView  list_like;
	/**
	 * Static, so one value is shared by every instance; it is read once, when onAttach sends the
	 * request.
	 */
	public static int isTeam;
	public static int id;
    FragmentWall.OnListLakiSelectedListener onListLakiSelectedListener;
    FragmentFriendsList.OnHeadlineSelectedListener mCallbacklike;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Created here, after onAttach has already sent the request; getFriends clears and fills
		// it when the reply comes.
		likeRowItem = new ArrayList<Object>();
		
		View view=inflater.inflate(R.layout.list_like, container, false);
		list_like = (ListView) view.findViewById(R.id.list_like);
		list_like.setOnItemClickListener(this);
		view.findViewById(R.id.close_like).setOnClickListener(this);

		return view;
	}
	
	  /**
	   * Response is a bare JSON array, not an object; a null body, or one that comes after the
	   * screen was left, leaves the list unchanged.
	   */
	  public void getFriends(String url, JSONArray json, AjaxStatus status) {

	        if (json != null && getActivity() != null) {
	            try {
	                likeRowItem.clear();
	                for (int i = 0; i < json.length(); i++) {
	                    JSONObject row = json.getJSONObject(i);
	                    // The image path is prefixed with UserData.MEDIA_URL and passed with 70 to
	                    // Helper.getResizedImageUrl; every row is flagged as not a friend.
	                    FriendRowItem user = new FriendRowItem(Helper.getResizedImageUrl(getActivity(), 70, UserData.MEDIA_URL+row.get("image").toString()), row.get("name").toString(), false, Integer.parseInt(row.getString("user_id")));

	                    likeRowItem.add(user);
	                }
	                // pad the list with empty rows up to 8 entries
	                if (likeRowItem.size() < 8){
	                	// For example, 3 likes get 5 null rows for 8 in all, while 10 likes get
	                	// none.
	                	for (int i = likeRowItem.size(); i < 8; i++){
	                		likeRowItem.add(null);
	                	}
	                }
	                // A new adapter is set for each reply instead of notifying an existing one.
	                adapterlikelist = new AdapterLikeList(getActivity(), likeRowItem, R.layout.item_like_list);
	                list_like.setAdapter(adapterlikelist);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	    } 
	  

	@Override
	public void onClick(View v) {
		Log.d("Close", "fragment");
		// Closing is left to the host activity.
		onListLakiSelectedListener.closeLikeFrigment();
	}
	
	@Override
	public void onAttach(Activity activity) {
	super.onAttach(activity);
	try {
	this.activity =activity;
	mCallbacklike  = (FragmentFriendsList.OnHeadlineSelectedListener) activity;
			// Both casts share one try, so a failure of either gives the same exception message.
			onListLakiSelectedListener = (FragmentWall.OnListLakiSelectedListener) activity;

	//set list like
	 	AQuery aq = new AQuery(getActivity());
     	// Sent from onAttach, before onCreateView runs; the reply is read as a JSONArray and goes
     	// to getFriends.
     	aq.ajax(API.getUsersWhoLike(getActivity(),id, isTeam),JSONArray.class,FragmentListLike.this,"getFriends");

	} catch(ClassCastException e) {
	throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
	}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendRowItem row = (FriendRowItem) likeRowItem.get(position);
        // Padding rows are null, so taps on them do nothing.
        if (row != null) {
            mCallbacklike.onUserSelected(row.getUserId());
        }

    }

	}
