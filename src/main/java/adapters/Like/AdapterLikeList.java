/*
 * Shows a list of FriendRowItem entries, each with a name, an icon and an add or remove friend
 * button, and sends the matching request when that button is tapped. getView binds each row and
 * stores its position as the button tag. onClick reads the tag back, flips the item's friend flag
 * at once and posts the request through AQuery, whose reply calls addFriend to redraw the list.
 * The ListView is taken from getView's parent, so onClick relies on rows having been built.
 */
package adapters.Like;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Friend.FriendRowItem;

import org.json.JSONObject;

import requests.API;

public class  AdapterLikeList extends AdapterNewTamplete {
	Context context;
	List<Object> listHolder = new ArrayList<Object>();
	ListView list;
	public AdapterLikeList(Context context, List<Object> like_data,
			int like_row_item) {
		super(context, like_data, like_row_item);
		this.context = context;
		listHolder = new ArrayList<Object>();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		 
	    if (convertView == null) {
	    	// The parent is kept as the list for onClick, and it is captured only when a new row
	    	// is inflated.
	    	list = (ListView) parent;
	        convertView = mInflater.inflate(mItemResId, parent, false);
	        
	        holder = new ViewHolder();
	        holder.nameUser =(TextView) convertView.findViewById(R.id.name_user_like);
	        holder.iconUser = (ImageView)convertView.findViewById(R.id.icon_user_like);
	        holder.stateFriend = (ImageView)convertView.findViewById(R.id.add_user);
	        
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	   
	    FriendRowItem likeRow = (FriendRowItem) getItem(position);
	    // A null item clears the row: the button loses its listener and gets a transparent image,
	    // so a recycled view keeps neither the previous user's name and icon nor their click
	    // handler.
	    if(likeRow!=null){
		    holder.nameUser.setText(likeRow.getName());
		    if(likeRow.isMyFriend()){
		    	holder.stateFriend.setImageResource(R.drawable.removefriend);
		    }
		    AQuery aq = new AQuery(context);
		    aq.id(holder.iconUser).image(likeRow.getUserIcon(),true,true,0,R.drawable.starpage_logo2x);
		    
		    if(!likeRow.isMyFriend())
		    	holder.stateFriend.setImageResource(R.drawable.add_friend);
		    else 
		    	holder.stateFriend.setImageResource(R.drawable.removefriend);
		    holder.stateFriend.setOnClickListener(this);
		    // the row position is kept in the tag for onClick
		    holder.stateFriend.setTag("" + position);
	    }else{
	    	holder.stateFriend.setOnClickListener(null);
	    	holder.stateFriend.setImageResource(android.R.color.transparent);
	    	holder.nameUser.setText("");
		    AQuery aq = new AQuery(context);
		    aq.id(holder.iconUser).image(android.R.color.transparent);
	    }	    
		return convertView;
	}
	/**
	 * Returns the on-screen child for a visible position, and otherwise builds a fresh view
	 * through the adapter. For example, with position 5 first visible and 4 children the range is
	 * 5 to 8, so position 7 is child 2 and position 9 gets a new, detached view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView);
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	} 
private class ViewHolder {
	ImageView iconUser;
	TextView nameUser;
	ImageView stateFriend;
}
	@Override
	public void onClick(View v) {
		
		// The tag holds the row index as a string. The flag is flipped before the request, so the
		// icon shows the new state when addFriend redraws the list, whatever the server replies.
		int index = Integer.parseInt(v.getTag().toString());
		FriendRowItem item = (FriendRowItem)data.get(index);
		ImageView view = (ImageView) getViewByPosition(index,list).findViewById(R.id.buttomFriendAction);
		Log.d("AdapterFriendsList","click icon state"+item.getName());
		if(!item.isMyFriend()){
			item.setMyFriend(true);
			AQuery aq = new AQuery(context);
			Map<String,Object> post = new HashMap<String,Object>();
			post.put("addFriends",API.addFriendPost(context,item.getUserId()+""));
			// AQuery calls this adapter's addFriend method by name with the reply, and the remove
			// branch below uses the same callback.
			aq.ajax(API.addFriend(context),post,JSONObject.class, this, "addFriend");
		}else{			
			item.setMyFriend(false);
			AQuery aq = new AQuery(context);
			Map<String,Object> post = new HashMap<String,Object>();
			post.put("removeFriends",API.removeFriendPost(context,item.getUserId()+""));			
			aq.ajax(API.removeFriend(context),post,JSONObject.class, this, "addFriend");
		}
	}

	/** The reply to an add or remove: the list is drawn again, so the icon shows the state onClick set. */
	public void addFriend(String url, JSONObject json, AjaxStatus status) {
		notifyDataSetChanged();
	}
}
