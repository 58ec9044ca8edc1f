/*
 * Shows the comments of a post in a list and sends new ones. With id set, the caller's header view
 * sits above the comments; with id left at 0, the post given to the constructor is the first row
 * and its own id and team flag pick the comments. Comments come first from the cache and then from
 * the network, and the reply to a sent comment goes through the same handler getComments, which
 * rebuilds the whole list.
 */
package view.Commnet;

import adapters.Comment.AdapterCommentList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Commnet.CommentRowItem;
import model.Main.PostRowItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

public class FragmentCommentUsers extends Fragment{

	AdapterCommentList adapter;
	private List<Object> commentList;
	/**
	 * id and isTeam are set by the caller before the view is created; id 0 selects the post mode,
	 * which needs the PostRowItem constructor so that post is not null.
	 */
	public int id = 0;
	public int isTeam =  0;
	private ListView comment_list;
	
	/**
	 * when item comment 0
	 */
	View header   =	null;
	PostRowItem post = null;
	
	public FragmentCommentUsers(View header) {
		this.header = header;
	}
	
	@SuppressLint("ValidFragment")
	public FragmentCommentUsers(PostRowItem post) {
		this.post = post;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.comment_users, container , false);
		
		commentList  = new ArrayList<Object>();
		comment_list = (ListView)v.findViewById(R.id.comment_list);
		
		/**
		 * in case show deteal post
		 */
		
		if(id != 0){
			if(header != null){
				header.findViewById(R.id.actionUserBlock).setVisibility(View.GONE);
				// The header is added before setAdapter below, as older Android versions require
				// for ListView headers.
				comment_list.addHeaderView(header);
			}
		}else{
			v.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			
			// The post's user name, time, text, avatar and image fill the row in that order, the
			// same order getComments uses.
			CommentRowItem comment = new CommentRowItem(post.getUserName(),
					 									post.getMakerTimePost(),
					 									post.getMassagePost(),
					 									post.getAvatarUser(),
					 									post.getImagePost());
			comment.setIs_result(post.getIs_result());
			commentList.add(comment);
		}
		
		adapter = new AdapterCommentList(getActivity(), commentList, R.layout.content_comment);
		comment_list.setAdapter(adapter);
		
		/**
		 * init cache
		 */
		if(id != 0) {
			AQuery aq = new AQuery(getActivity());
			// getComments is found by name on this fragment; the cache read below is fed to it at
			// once with a null status.
			aq.ajax(API.getComments(getActivity(),id, isTeam), JSONObject.class, this, "getComments");
			
			DBModel db = new DBModel(getActivity());
			JSONObject json = db.getFromCache(API.getComments(getActivity(), id, isTeam));
			getComments(API.getComments(getActivity(),id, isTeam), json, null);
		}
		else{
			AQuery aq = new AQuery(getActivity());
			aq.ajax(API.getComments(getActivity(),post.getId(), post.getIsTeam()), JSONObject.class, this, "getComments");
			
			DBModel db = new DBModel(getActivity());
			JSONObject json = db.getFromCache(API.getComments(getActivity(), post.getId(), post.getIsTeam()));
			getComments(API.getComments(getActivity(),post.getId(), post.getIsTeam()), json, null);
		}
		/**
		 * end cache
		 */
		
		// The post row is added here only when neither the branch above nor the cached reply has
		// put it in the list.
		if(post != null && commentList.isEmpty()){
			CommentRowItem comment = new CommentRowItem(post.getUserName(),
														post.getMakerTimePost(),
														post.getMassagePost(),
														post.getAvatarUser(),
														post.getImagePost());
			comment.setIs_result(post.getIs_result());
			commentList.add(comment);
			adapter.notifyDataSetChanged();
		}
		
		ImageView img_f = (ImageView)v.findViewById(R.id.send_message);
		
		img_f.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendComment();
			}
		});
		
		return v;
	}	
	/**
	 * get comment for event post.
	 * @param url
	 * @param json
	 * @param status
	 */
	public void getComments(String url, JSONObject json, AjaxStatus status) {
		// A reply that comes after the screen was left is dropped.
		if(json != null && getActivity() != null){
			Log.d("url comment", "url " + url);
			try {		
				JSONArray rows = json.getJSONArray("rows");
				// The list is rebuilt on every reply, so the post row, when there is one, is added
				// again first to keep it on top.
				commentList.clear();
				
				if(post != null){
					CommentRowItem comment = new CommentRowItem(post.getUserName(),
																post.getMakerTimePost(),
																post.getMassagePost(),
																post.getAvatarUser(),
																post.getImagePost());
					comment.setIs_result(post.getIs_result());
					commentList.add(comment);
				}
				
				for(int i= 0; i<rows.length();i++){
					JSONObject news = rows.getJSONObject(i);
					// Each comment fills the same slots as the post row: title as name, date as
					// time, subtitle as text, picture as avatar, and no image.
					CommentRowItem comment   = new CommentRowItem (news.get("title").toString(),
																   news.get("date").toString() ,
																   news.get("subtitle").toString() , 
																   news.get("picture").toString(),
																   "");						
					commentList.add(comment);
				}
				adapter.notifyDataSetChanged();
				// Scrolls to the last row, which is the newest comment in the reply.
				comment_list.setSelection(adapter.getCount() - 1);
				
			
				/**
				 * for db cache
				 */
			
				DBModel db = new DBModel(getActivity());
				// Stored under the reply's url; after sendComment that is the send url, not the
				// fetch url read in onCreateView.
				db.addCache(json.toString(), url);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * send comment user.
	 */
	public void sendComment(){
		ProgressBar  progress = new ProgressBar(getActivity() , null, android.R.attr.progressBarStyleSmall);
		AQuery aq             = new AQuery(getActivity());
		String comment    = aq.id(R.id.message_text).getText().toString();
		
		// An empty field sends nothing and leaves the keyboard open.
		if(! comment.equals("")){
			
			aq.id(R.id.message_text).text("");
			
			Map<String,Object> post = new HashMap<String , Object>();
			// The body is built by API.sendComment from id and the text and sent under the key
			// addMessage; the target url uses the fields id and isTeam.
			post.put("addMessage", API.sendComment(getActivity(),id,comment));
			
			// The reply is routed to getComments, so a reply that carries rows refreshes the list
			// and scrolls to the end.
			aq.progress(progress).ajax(API.sendCommentUrl(getActivity(), id,isTeam), post, JSONObject.class, this, "getComments");
			hideSoftKeyboard();
		}
	}
	
	//hide keybord
	   public void hideSoftKeyboard() {
	       // The keyboard is closed through the focused view's window token; with no focused view
	       // nothing is done.
	       if(getActivity().getCurrentFocus()!=null ) {
	          InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
	          inputMethodManager.hideSoftInputFromWindow(getActivity().
	               getCurrentFocus().getWindowToken(), 0);
	       }
	   }
}
