/*
 * Shows one article's HTML content in a WebView made in code, loaded first from the cache and then
 * from the network, both through getOneArticle. The id field must be set before the view is
 * created, since it picks the request, the cache entry and the read key. Loading a special url
 * from the page, or a pending push on resume, asks the host activity to open comments for the
 * article.
 */
package view.Article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import requests.API;

import view.Main.FragmentWall;

public class FragmentArticleWebPage extends Fragment{

	/**
	 * Set by the caller before onCreateView; used in every request and cache url and in the read
	 * key.
	 */
	public int id;
	private boolean fromPush = false;	
	WebView web;
	/**
	 * Static, so it holds the host from the most recent onAttach for every instance of this class.
	 */
	public static FragmentWall.OnFragmentWallSelectedListener mCallback; 
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		web                                  = new WebView(getActivity());
		WebSettings webSettings         = web.getSettings(); 
		  webSettings.setJavaScriptEnabled(true);
	      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		/**
		 * init cache
		 */
		AQuery aq = new AQuery(getActivity());
		// AQuery calls the public getOneArticle on this fragment by name; the cached copy below is
		// shown first with a null status.
		aq.ajax(API.getOneAricle(getActivity(),id), JSONObject.class, this, "getOneArticle");
		
		DBModel db = new DBModel(getActivity());
		JSONObject json = db.getFromCache(API.getOneAricle(getActivity(),id));
		
		getOneArticle(API.getOneAricle(getActivity(),id), json, null);
		/**
		 * end cache
		 */
		
		//read count
		SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
		// Counts an opening of an article the list already marked read; the flag is not cleared
		// here, so each later opening of the same article adds one again.
		if(prefs.getBoolean("ReadedPostId" + id, false)){
			prefs.edit().putInt("ReadedPostsSum", prefs.getInt("ReadedPostsSum", 0) + 1).apply();
		}
		
		// user navigate for comment
		web.setWebViewClient(new WebViewClient() {
			
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		       // The page signals a wish to comment by loading this exact url, which is not loaded;
		       // 2 is passed through to the host as given.
		       if(url.equals("https://comment/")){
		    	   mCallback.onFragmentWallComment(id, 2 , (View) null);	
		    	   return true;
		       }
		        return super.shouldOverrideUrlLoading(webView, url);
		    }
		
		    @Override
		    public void onPageFinished(WebView webView, String url) {}
		});
		return web;
	}
	
    @Override
	public void onResume() {
		super.onResume();
		// Set through setFromPush before the fragment resumes and reset right after, so the
		// comments open once per push.
		if(fromPush){
			mCallback.onFragmentWallComment(id, 2, (View) null);
			fromPush = false;
		}
	}

	public void getOneArticle(String url, JSONObject json, AjaxStatus status) {
		Log.i("url" ,"" + url);
		Log.i("json" ,"" + json);
    	if(json != null && getActivity() != null){
			try {		
				// Loaded as UTF-8 HTML with an empty base url; a reply without content throws
				// before the cache is written, so the page and the cache stay as they were.
				web.loadDataWithBaseURL("" , json.get("content").toString(), "text/html", "utf-8", null);
				/**
				 * for db cache
				 */
				DBModel db = new DBModel(getActivity());
				db.addCache(json.toString(), url);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 try {
	            mCallback = (FragmentWall.OnFragmentWallSelectedListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnFragmentWallSelectedListener");
	        }
	}

	public void setFromPush(boolean fromPush) {
		this.fromPush = fromPush;
	}
	
	
	
}
