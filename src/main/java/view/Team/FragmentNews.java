/*
 * Shows a team's posts in a wall list: the view puts a ListView on AdapterWallList over posList,
 * and getTeamNews fills that list twice. The first fill uses the JSON cached under the team-news
 * URL and runs synchronously inside onCreateView. The second uses the network answer, which AQuery
 * delivers later to the same method by its name. Each fill clears posList, builds one PostRowItem
 * per entry of mainnews, notifies the adapter and caches the JSON under the URL.
 */
package view.Team;

import adapters.Main.AdapterWallList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.List;

import model.Main.PostRowItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.Template.FragmentTemplate;

/**
 * Tab "News": die Beiträge des gewählten Teams.
 */
public class FragmentNews extends FragmentTemplate {

    /**
     * The adapter is built on this same list, so getTeamNews clears and refills it in place rather
     * than replacing it; a new list would leave the adapter showing the old one.
     */
    List<Object> posList;
    AdapterWallList adapterWallList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_news, container, false);

        posList = new ArrayList<Object>();
        ListView list = (ListView) v.findViewById(R.id.list_team);
        adapterWallList = new AdapterWallList(getActivity(), posList, R.layout.item_list_wall);
        list.setAdapter(adapterWallList);

        AQuery aq = new AQuery(getActivity());
        // AQuery looks up the callback by the name "getTeamNews" on this fragment, so renaming
        // that method cuts off the network path; the answer is handled after onCreateView has
        // returned.
        aq.ajax(API.getTeamNews(getActivity(), UserData.TeamId), JSONObject.class, this, "getTeamNews");

        DBModel db = new DBModel(getActivity());
        // Shows the cached copy at once, with a null status. If nothing is cached, json is null
        // and the list stays empty until the network answer arrives.
        getTeamNews(API.getTeamNews(getActivity(), UserData.TeamId), db.getFromCache(API.getTeamNews(getActivity(), UserData.TeamId)), null);

        return v;
    }

    /**
     * Builds the rows from json; a null json, from an empty cache or a failed request, leaves the
     * list as it was.
     */
    public void getTeamNews(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            try {
                String image;
                JSONArray mainnews = json.getJSONArray("mainnews");
                // Cleared before the loop so the second fill replaces the cached rows instead of
                // appending to them.
                posList.clear();
                for (int i = 0; i < mainnews.length(); i++) {
                    JSONObject row = mainnews.getJSONObject(i);
                    // The preview image is chosen in order: an uploaded video, then a video link,
                    // then the plain image. For a link ending in watch?v=abc, the part after the
                    // last "=" is abc, and that is appended to UserData.youtumeImage; a link
                    // without "=" is used whole.
                    if (!row.getString("video").equals("")) {
                        image = Helper.getVideoPreview(getActivity(), row.getString("video"), 400);
                    } else {
                        if (!row.getString("video_link").equals("")) {
                            String[] youtube = row.get("video_link").toString().split("=");
                            image = Helper.getResizedImageUrl(getActivity(), 400, UserData.youtumeImage + youtube[youtube.length - 1]);
                        } else {
                            image = Helper.getResizedImageUrl(getActivity(), 400, row.get("image").toString());
                        }
                    }
                    PostRowItem postRowItem = new PostRowItem(
                            row.get("name").toString(),
                            row.get("date").toString(),
                            row.get("text").toString(),
                            row.get("num_applauded").toString(),
                            row.get("num_message").toString(),
                            row.get("logo").toString(),
                            image,
                            row.get("id").toString(),
                            row.get("isteam").toString(),
                            row.get("applauded_active").toString(),
                            row.get("message_active").toString(),
                            row.get("video").toString(),
                            row.get("video_link").toString(),
                            row.get("banner").toString(), 0, "");
                    postRowItem.setImageLink(row.get("image_link").toString());
                    // getInt throws unless is_result holds a number or a numeric string.
                    postRowItem.setIs_result(row.getInt("is_result"));
                    posList.add(postRowItem);
                }
                // Reached only when every row parsed. A missing key throws JSONException, which
                // skips both the notify and the caching, while the rows added so far stay in
                // posList.
                adapterWallList.notifyDataSetChanged();

                DBModel db = new DBModel(getActivity());
                // The cache path also gets here and writes back the JSON it has just read, under
                // the same URL key.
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
