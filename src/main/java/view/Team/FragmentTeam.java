/*
 * Shows a team page with its name, logo and header image, a follow toggle, two linked spinners for
 * category and league, and five content tabs. Categories and the profile are requested through
 * AQuery, and the same handlers are also fed at once from the DBModel cache with a null status.
 * Every non-null answer is written back to the cache under its URL. Choosing a league writes its
 * id into the shared UserData.TeamId, rebuilds the tabs and requests that team's profile. The
 * profile's timeline and description reach the last two tabs through one static Bundle.
 */
package view.Team;

import activities.MainActivity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cahce.DBModel;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import de.mann.TSOttersweier.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Team.TeamCategory;
import model.Team.TeamLigas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.Profile.FragmentUserInfo;

/**
 * Handles clicks on the photo view and selections on the category spinner. The league spinner gets
 * its own anonymous listener.
 */
public class FragmentTeam extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private View v;
    private FragmentTabHost mTabHost;
    /**
     * TeamCategory items in the same order as the category spinner's entries, so a spinner
     * position indexes this list directly.
     */
    private List<Object> category;
    /**
     * Every TeamLigas from the last categories response, across all categories. It is filtered per
     * category to fill the second spinner.
     */
    private List<Object> liga;
    /**
     * Id of the category chosen in the first spinner. getLigaId needs it to tell apart leagues
     * that share a name.
     */
    private int selectedCategory;
    Spinner spinner1, spinner2;

    /**
     * Host activity, cast in onAttach and used to open the team gallery.
     */
    FragmentUserInfo.OnGalleryListener mCallback;



    FragmentSquad fragmentSquad = new FragmentSquad();
    FragmentGameReviews fragmentGameReviews = new FragmentGameReviews();
    FragmentNews fragmentNews = new FragmentNews();

    /**
     * Static so that setListLikeVisibility needs no instance. They hold the views of the most
     * recently created FragmentTeam.
     */
    public static ListView list_like;
    public static View view_2;
    ListView listView;
    /**
     * League names for the current category, in the second spinner's order. Its listener maps a
     * position back to a name through this list.
     */
    ArrayList<String> names;
    private boolean start=false;
    /**
     * Each timeline entry is appended as year, a space and title, with nothing between entries.
     * Entries "1990 A" and "2001 B" give "1990 A2001 B".
     */
    String timeline = "";
    String small_text = "";
    // Argumente aller Aufbauten der Tabs: der TabHost nimmt schon erzeugte Tab-Fragmente (per Tag) wieder
    static Bundle bundle = new Bundle();
    /**
     * Order matters here. The tab host, both spinners and both lists must exist before the cached
     * responses are replayed below, because the handlers use all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());

        start = true;
        v = inflater.inflate(R.layout.team, container, false);
        mTabHost = (FragmentTabHost) v.findViewById(R.id.tabhost);
        mTabHost.setup(getActivity(), MainActivity.getSFM(), android.R.id.tabcontent);
        // The first set of tabs carries an empty timeline and description. getTeamProfile rebuilds
        // the tabs once those are known.
        setupTabs();

        v.findViewById(R.id.Photo).setOnClickListener(this);

        ImageView close = (ImageView)v.findViewById(R.id.close_like);
        close.setOnClickListener(this);

        list_like = (ListView)v.findViewById(R.id.list_like);
        TextView tv1 = new TextView(getActivity());
        tv1.setBackgroundResource(android.R.color.darker_gray);
        // A 3 px gray row placed as the list's header, acting as a divider above the entries.
        tv1.setHeight(3);
        list_like.addHeaderView(tv1);

        view_2 = v.findViewById(R.id.like_list_view);

        spinner1 = (Spinner) v.findViewById(R.id.spiner1);
        spinner2 = (Spinner) v.findViewById(R.id.spiner2);

       category = new ArrayList<Object>();
       liga = new ArrayList<Object>();

        AQuery aq = new AQuery(getActivity());

        // Each answer comes back through the method named here, which AQuery calls on this
        // fragment by reflection.
        aq.ajax(API.getTeamCategories(UserData.TeamId), JSONObject.class, this,"getTeamCategories");
        aq.ajax(API.getTeamProfile(getActivity(), UserData.TeamId), JSONObject.class, this,"getTeamProfile");


        DBModel db = new DBModel(getActivity());





        // Replays the cached copies through the same handlers with a null status, so the page can
        // fill without waiting for the network. The handlers ignore a null json.
        getTeamCategories(API.getTeamCategories(UserData.TeamId),db.getFromCache(API.getTeamCategories(UserData.TeamId)),null);
        getTeamProfile(API.getTeamProfile(getActivity(), UserData.TeamId), db.getFromCache(API.getTeamProfile(getActivity(), UserData.TeamId)), null);
          return v;
    }

    /**
     * load team profile;
     * @param url
     * @param json
     * @param status
     */
    public void getTeamProfile(String url, JSONObject json, AjaxStatus status){

        if (json != null) {
            try {
                // Reset first so that a second answer, such as cached and then fresh, does not
                // append its timeline to the first.
                timeline = "";
               AQuery aq = new AQuery(getActivity());
                JSONObject profile= json.getJSONObject("profile");
                    aq.id(R.id.name_command).text(profile.getString("name"));
                    aq.id(R.id.logo).image(profile.getString("logo"), true, true);

                    // The image path is appended to UserData.MEDIA_URLNew and resized through
                    // Helper to 750. R.drawable.starpage_logo2x is AQuery's fallback image.
                    aq.id(R.id.team_image).image(Helper.getResizedImageUrl(getActivity(),750,UserData.MEDIA_URLNew + profile.get("image").toString()),
                            true,true,0,R.drawable.starpage_logo2x);

                String isSubscribe;
                // isSubTeam decides both the label and whether the button calls subscribe or
                // unSubscribe, bound by method name through AQuery.
                if (json.getBoolean("isSubTeam")){
                    isSubscribe = "- Nicht mehr folgen";
                }
                else isSubscribe = "+ Folgen";



                    aq.id(R.id.subscribe).text(isSubscribe);

                if (json.getBoolean("isSubTeam")) {
                    aq.id(R.id.subscribe).clicked(this, "unSubscribe");
                }
                else
                    aq.id(R.id.subscribe).clicked(this, "subscribe");

                Log.d("json team prifile",""+json);
                small_text =                 json.getString("description");

                // This local array hides the field, which is why the loop appends to
                // this.timeline.
                JSONArray timeline = json.getJSONArray("timeline");

                for (int i=0;i<timeline.length();i++){
                    JSONObject row = timeline.getJSONObject(i);
                    this.timeline += row.get("year")+" "+row.get("title");
                }

                // The tabs are rebuilt so the achievements and history tabs receive the new text.
                // The current index is saved first and restored after clearing.
                int currentTabId =  mTabHost.getCurrentTab();
                mTabHost.clearAllTabs();
                setupTabs();
                mTabHost.setCurrentTab(currentTabId);

                DBModel db = new DBModel(getActivity());
                // This also runs when json came from the cache, writing the same copy back.
                db.addCache(json.toString(), url);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Adds five tabs in a fixed order, tagged with their fragment class names, so the title array
     * needs at least five entries. Only the last two receive the shared bundle, which is filled
     * after the first three are added.
     */
    private void setupTabs(){

        String[] titles = this.getResources().getStringArray(R.array.itemForTitileTeam);

        mTabHost.addTab(mTabHost.newTabSpec("FragmentNews").setIndicator(createtab(titles[0])), FragmentNews.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("FragmentGameReviews").setIndicator(createtab(titles[1])), FragmentGameReviews.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("FragmentSquad").setIndicator(createtab(titles[2])), FragmentSquad.class, null);

        // The static bundle is the same object on every call, so these keys are overwritten with
        // the current values.
        bundle.putString("timeline", timeline);
        bundle.putString("small_text", small_text);


        mTabHost.addTab(mTabHost.newTabSpec("FragmentAchievements").setIndicator(createtab(titles[3])), FragmentAchievements.class, bundle);
        mTabHost.addTab(mTabHost.newTabSpec("FragmentClubHistory").setIndicator(createtab(titles[4])), FragmentClubHistory.class, bundle);

    }

    public FragmentTeam() {}

    /**
     * Fails the attach with ClassCastException unless the host implements
     * FragmentUserInfo.OnGalleryListener, so mCallback is set on every successful attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            try {
                mCallback = (FragmentUserInfo.OnGalleryListener)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
            }
    }

/**
 * Inflates one tab header showing the given title.
 */
View createtab(String titleString){
    View v = LayoutInflater.from(getActivity()).inflate(R.layout.tabindicatorteam, null);
    TextView text = (TextView)v.findViewById(R.id.textTitle);
    text.setText(titleString);

    return v;
}

    /**
     * Relies on the static view_2, so onCreateView must have run at least once before this is
     * called.
     */
    public static void setListLikeVisibility(){
        view_2.setVisibility(View.VISIBLE);
    }
 static FragmentTransaction fragmentTransaction;


 public static boolean isEmptyFragment(){
     return  fragmentTransaction.isEmpty();
  }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.Photo:
                // Opens the gallery for whichever team is currently in UserData.TeamId, through
                // the host activity.
                mCallback.openGallery(true,UserData.TeamId);
                break;

        }
    }

 /**
  * Parses categories and leagues, fills the first spinner and caches the response. Both lists are
  * cleared first because a cached answer and a network answer can each arrive.
  */
 public void getTeamCategories(String url, JSONObject json, AjaxStatus status){


        if (json != null) {
            try {


                category.clear();
                liga.clear();

                JSONArray rows= json.getJSONArray("category");

                    ArrayList<String> categories = new  ArrayList<String>();

                    for (int i=0;i<rows.length();i++){
                        JSONObject row = rows.getJSONObject(i);
                        TeamCategory cat = new TeamCategory(Integer.parseInt(row.get("id").toString()), row.get("name").toString());
                        category.add(cat);
                        categories.add(row.get("name").toString());
                    }

                // Names and objects are reversed together so that spinner position i still maps to
                // category.get(i). With server order A, B, C the spinner shows C, B, A, and
                // position 0 is C.
                Collections.reverse(categories);
                Collections.reverse(category);

                    rows= json.getJSONArray("liga");

                    for (int i=0;i<rows.length();i++){
                        JSONObject row = rows.getJSONObject(i);
                        // Leagues keep the server's order and are tied to a category only by
                        // category_id.
                        TeamLigas cat = new TeamLigas(Integer.parseInt(row.get("id").toString()),
                                Integer.parseInt(row.get("category_id").toString()), row.get("name").toString());
                        liga.add(cat);
                    }


                  ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spineritem, categories);
                  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                     spinner1.setAdapter(adapter);

                 spinner1.setOnItemSelectedListener(this);


                DBModel db = new DBModel(getActivity());

                db.addCache(json.toString(), url);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills the league spinner for the chosen category. A fresh listener is attached to it on
     * each category change.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TeamCategory cat = (TeamCategory) category.get(position);
        spinner2.setAdapter(getAdapterForSpinner(cat.getId()));
        selectedCategory = cat.getId();

        spinner2.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // position indexes names, which getAdapterForSpinner filled in the same order as
                // the spinner's entries.
                String name = names.get(position);
                // Writes the shared static team id that other screens read. It is 0 when no league
                // matched.
                UserData.TeamId = getLigaId(name);
                int currentTabId =  mTabHost.getCurrentTab();
                mTabHost.clearAllTabs();
                setupTabs();
                mTabHost.setCurrentTab(currentTabId);
                AQuery aq = new AQuery(getActivity());

                // Loads the new team's profile, and getTeamProfile then refreshes the header, the
                // follow button and the tabs.
                aq.ajax(API.getTeamProfile(getActivity(), UserData.TeamId), JSONObject.class, FragmentTeam.this,"getTeamProfile");

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Log.i("","ssd");
            }
        }));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Collects, in league-list order, the names of leagues whose category id equals catId. For
     * leagues A (cat 5), B (cat 6) and C (cat 5), catId 5 gives A, C. It also replaces the names
     * field that the league listener reads.
     */
    private ArrayAdapter<String> getAdapterForSpinner(int catId){


        names = new ArrayList<String>();
        for (int i=0;i<liga.size();i++){
            TeamLigas row = (TeamLigas) liga.get(i);
            if( catId == row.getCatId() ) {
                names.add(row.getName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spineritem, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         return adapter;
    }


    /**
     * Returns the id of the first league with this name in the selected category. The category
     * check stops a same-named league from another category from matching, and the result is 0
     * when none matches.
     */
    private int getLigaId(String name){
        for (int i=0;i<liga.size();i++){
            TeamLigas row = (TeamLigas) liga.get(i);
            if( name.equals(row.getName()) ) {
                if(selectedCategory == row.getCatId())
                    return row.getId();
            }
        }
      return 0 ;
    }

    /**
     * Posts the same "addTeam" payload that subscribe sends, but to the remove-team endpoint with
     * a different callback. AQuery's click binding supplies the view argument.
     */
    public void  unSubscribe(View view ){

        Log.i("", "unSubscribe");
        UserData ud = new UserData(getActivity());
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("addTeam",API.subscribeTeam(ud.getUserId(),UserData.TeamId));
        AQuery aq = new AQuery(getActivity());

        aq.ajax(API.getRemoveTeam(getActivity()), post, JSONObject.class, this, "unSubscribed");

    }

    public void  subscribe(View view ){

        UserData ud = new UserData(getActivity());
        Map<String, Object> post = new HashMap<String, Object>();

        post.put("addTeam",API.subscribeTeam(ud.getUserId(),UserData.TeamId));

        AQuery aq = new AQuery(getActivity());

        aq.ajax(API.getAddTeam(getActivity()), post, JSONObject.class, this, "subscribed");

    }

    /**
     * Flips the button once the server has answered; a failed request (null json) leaves it.
     */
    public void unSubscribed(String url, JSONObject json, AjaxStatus status){
        if (json == null)
            return;
        AQuery aq = new AQuery(getActivity());
        aq.id(R.id.subscribe).text(" + Folgen");

        aq.id(R.id.subscribe).clicked(this, "subscribe");

    }

    /**
     * Mirrors unSubscribed: on any non-null answer it switches the button to unfollow and binds it
     * to unSubscribe.
     */
    public void subscribed(String url, JSONObject json, AjaxStatus status){
        if (json == null)
            return;
        AQuery aq = new AQuery(getActivity());
        aq.id(R.id.subscribe).text(" - Nicht mehr folgen");
        aq.id(R.id.subscribe).clicked(this, "unSubscribe");
    }
}
