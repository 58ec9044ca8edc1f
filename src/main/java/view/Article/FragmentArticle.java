/*
 * Shows a list of articles from the API, filling it first from the local cache and then from the
 * network reply, both through the same handler getArticles. Tapping a row, or a pending push that
 * matches a loaded article, hands the article id to the host activity, which must implement
 * OnFragmentArticleListener. Either path also marks that id as read in the app's private
 * preferences, which the article page later checks.
 */
package view.Article;

import adapters.Article.AdapterArticleList;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.Article.ArticleRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

import utility.Helper;

public class FragmentArticle extends Fragment {

	/**
	 * Built over the articles list; getArticles clears and refills that same list and then
	 * notifies this adapter.
	 */
	AdapterArticleList adapter;
	private List<Object> articles;
	/**
	 * Set by setFromPush before a network reply arrives; fromPushData is JSON carrying messageId
	 * and messageType and is read once in getArticles.
	 */
	private boolean fromPush = false;
	private String fromPushData = "";
	public interface OnFragmentArticleListener {
		public void OnSelectedItem(int pos , boolean isFromPush);
	}
	public boolean isFromPush() {
		return fromPush;
	}

	public void setFromPush(boolean fromPush, String frompushdata) {
		this.fromPush = fromPush;
		this.fromPushData = frompushdata;

	}
	
	WebView web ;
	OnFragmentArticleListener mCallback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v               = inflater.inflate(R.layout.article, container, false);
		ListView article = (ListView)v.findViewById(R.id.list_article);
		articles             = new ArrayList<Object>();
		// The adapter holds this exact list instance, so the rows must be refilled in place rather
		// than replaced with a new list.
		adapter              = new AdapterArticleList(getActivity(), articles , R.layout.article_item_list);
		article.setAdapter(adapter);
		
		            web = (WebView)v.findViewById(R.id.web);
		/**
		 * click the article's list item
		 */
		article.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArticleRow article = (ArticleRow)articles.get(position);
				// The host receives the article id, not the row position, in its pos argument;
				// false marks a tap rather than a push.
				mCallback.OnSelectedItem(article.getId(),false);
					
				SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
				// The key is ReadedPostId followed by the id, e.g. ReadedPostId42, in a
				// preferences file named after the package; FragmentArticleWebPage reads the same
				// key to count reads.
				prefs.edit().putBoolean("ReadedPostId" + article.getId(), true).apply();
			}
		});
		/**
		 * end click method for list item
		 */
		/**
		 * init cache
		 */
		AQuery aq = new AQuery(getActivity());
		// AQuery calls back the public method named getArticles on this fragment with url, json
		// and status, so that name and signature must stay as they are.
		aq.ajax(API.getAricles(getActivity()), JSONObject.class, this, "getArticles");
		
		
		DBModel db = new DBModel(getActivity());
		JSONObject json = db.getFromCache(API.getAricles(getActivity()));
		
		// The cached copy is shown at once with a null status; the network request started above
		// answers later and replaces it. A missing cache entry gives null and changes nothing.
		getArticles(API.getAricles(getActivity()), json, null);
		/**
		 * end cache
		 */
		
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 try {
	            // Fails at attach time if the host cannot take selections, since mCallback is
	            // later used without a null check.
	            mCallback = (OnFragmentArticleListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnHeadlineSelectedListener");
	        }
	}
	

    /**
     * Callback for both the cache and the network; a null json, or a reply that comes after the
     * screen was left, leaves the list as it is. Each row needs title, subtitle, picture, isteam and
     * item_id, and a missing key ends the loop with the rows read so far shown in the list.
     */
    public void getArticles(String url, JSONObject json, AjaxStatus status) {
    	if(json != null && getActivity() != null){
			try {	
				JSONArray rows = json.getJSONArray("rows");
				articles.clear();
				for(int i= 0; i<rows.length();i++){
					JSONObject news = rows.getJSONObject(i);
					ArticleRow article   = new ArticleRow(news.get("title").toString() , 
														  news.get("subtitle").toString() , 
														  Helper.getResizedImageUrl(getActivity(), 120, news.get("picture").toString()),
														  Integer.parseInt(news.get("isteam").toString()),
														  Integer.parseInt(news.get("item_id").toString()));						

					articles.add(article);
				}
				adapter.notifyDataSetChanged();
				/**
				 * for db cache
				 */
				DBModel db = new DBModel(getActivity());
				// The reply is stored under its request url, so the next onCreateView finds it
				// through getFromCache.
				db.addCache(json.toString(), url);
				
				//for push
				if(status != null && fromPush){
					try {
					    JSONObject jsonNotification = new JSONObject(fromPushData);
					    // messageId comes as a string and is parsed to an int; only messageType 1
					    // is looked up among the articles.
					    int messageId = Integer.parseInt(jsonNotification.getString("messageId"));
					    int messageType = jsonNotification.getInt("messageType");
					    
					    if(messageType == 1){
					    	for(Object obj: articles){
					    		ArticleRow news = (ArticleRow) obj;
					    		if(news.getId() == messageId){
					    			mCallback.OnSelectedItem(news.getId(), true);
		
					    			//is read
					    			SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
					    			prefs.edit().putBoolean("ReadedPostId" + news.getId(), true).apply();
					    			
					    			break;
					    		}
					    	}
					    }
					} catch (JSONException e) {
					     e.printStackTrace();
					} finally {
					     // Clearing the flag in finally means a push is acted on at most once,
					     // whether it matched, found nothing or had malformed JSON.
					     setFromPush(false,"");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
			}
		}
    }
}
