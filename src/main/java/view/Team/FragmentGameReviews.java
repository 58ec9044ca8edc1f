/*
 * Lists game review articles in a team tab. The view shows cached JSON at once and is replaced
 * when the server responds. Both paths run through getArticles, which rebuilds the shared articles
 * list and rewrites the cache. Tapping a row asks the host activity, cast to
 * FragmentArticle.OnFragmentArticleListener, to show that article id, then marks the article as
 * read in shared preferences.
 */
package view.Team;

import adapters.Article.AdapterArticleList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import view.Article.FragmentArticle;
import view.Template.FragmentTemplate;

/**
 * Tab "Spielberichte": die Spielberichte, ein Klick öffnet den Bericht über die Activity.
 */
public class FragmentGameReviews extends FragmentTemplate implements AdapterView.OnItemClickListener {

    AdapterArticleList adapter;
    /**
     * Shared with the adapter, so getArticles changes it in place and then notifies.
     */
    private List<Object> articles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_news, container, false);

        ListView list = (ListView) v.findViewById(R.id.list_team);
        articles = new ArrayList<Object>();
        adapter = new AdapterArticleList(getActivity(), articles, R.layout.article_item_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        AQuery aq = new AQuery(getActivity());
        aq.ajax(API.getAricles(getActivity()), JSONObject.class, this, "getArticles");

        DBModel db = new DBModel(getActivity());
        // The cached copy is parsed synchronously with a null status; a null cache result is
        // skipped by the json check.
        getArticles(API.getAricles(getActivity()), db.getFromCache(API.getAricles(getActivity())), null);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes articles directly; the following cast throws ClassCastException if the
        // host does not implement OnFragmentArticleListener.
        ArticleRow article = (ArticleRow) articles.get(position);
        ((FragmentArticle.OnFragmentArticleListener) getActivity()).OnSelectedItem(article.getId(), false);

        // The preferences file is named after the package; the key ReadedPostId plus the id, for
        // example ReadedPostId42, marks article 42 as read, and apply writes it in the background.
        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ReadedPostId" + article.getId(), true).apply();
    }

    /**
     * Expects a rows array with title, subtitle, picture, isteam and item_id; a missing key throws
     * JSONException, which is logged, but non-integer isteam or item_id text raises
     * NumberFormatException, which this catch does not handle.
     */
    public void getArticles(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                JSONArray rows = json.getJSONArray("rows");
                articles.clear();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject news = rows.getJSONObject(i);
                    // Pictures are requested at width 120 through the image service, while an
                    // empty picture stays empty.
                    ArticleRow article = new ArticleRow(news.get("title").toString(),
                            news.get("subtitle").toString(),
                            Helper.getResizedImageUrl(getActivity(), 120, news.get("picture").toString()),
                            Integer.parseInt(news.get("isteam").toString()),
                            Integer.parseInt(news.get("item_id").toString()));
                    articles.add(article);
                }
                adapter.notifyDataSetChanged();

                DBModel db = new DBModel(getActivity());
                db.addCache(json.toString(), url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
