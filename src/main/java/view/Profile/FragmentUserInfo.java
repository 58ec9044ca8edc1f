/*
 * Shows one user's profile as a list: a header with the user's details, below it either the user's
 * news posts or a table of profile fields, switched by tapping a header block. onCreateView starts
 * two requests; getUserProfile fills the header views, the name and photo strings and the info
 * adapter, and getUsersNews turns the news reply into PostRowItem rows in posList, which the wall
 * adapter displays. Both callbacks write to fields the other reads, so a profile reply that comes
 * after news rows were built requests the news again. The host activity must implement the gallery
 * and message listeners, which onAttach checks.
 */
package view.Profile;

import adapters.Main.AdapterWallList;
import adapters.Profile.AdapterInfoUserList;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import model.Main.PostRowItem;
import model.Profile.InfoRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.API;
import requests.UserData;

import utility.Helper;

import view.Messages.FragmentListFriendMessege;

/**
 * Header taps are routed through onClick here, keyed by view id.
 */
public class FragmentUserInfo extends Fragment implements View.OnClickListener {
    /**
     * userId is the user whose data is loaded; it becomes the logged-in user's id when -1 is
     * passed. requestedUserId keeps the value passed in, so -1 still marks the viewer's own
     * profile.
     */
    int userId, requestedUserId;
    AQuery aq;
    /**
     * The same list object is handed to adapterWallList, so getUsersNews only needs to clear,
     * refill and notify; replacing the list would cut it off from the adapter.
     */
    List<Object> posList;
    ListView infoUserlistView;
    /**
     * Arrow in the header, visible only while the profile-fields list is shown.
     */
    ImageView arrow;
    AdapterWallList adapterWallList;
    OnGalleryListener mCallback;
    /**
     * Start empty and are filled by getUserProfile; news rows built before that show an empty name
     * and photo.
     */
    String name="",photo="";
    /**
     * Null until getUserProfile succeeds.
     */
    AdapterInfoUserList adapterInfoUserList;
    /**
     * Follow state taken from the profile reply's isSubUser and flipped on each tap of the
     * Subscribe view.
     */
    boolean isMyFriend;
    public FragmentUserInfo() {
    }
    /**
     * position is a user id, or -1 for the logged-in user. It is kept in the arguments, so a
     * fragment recreated by the system through the no-argument constructor shows the same user.
     */
    public FragmentUserInfo(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userId = getArguments().getInt("position");
        requestedUserId = userId;
        if(userId==-1){
            // Integer.parseInt throws if the stored user id is not numeric, so the own-profile
            // case depends on UserData holding a number.
            UserData ud =new UserData(getActivity());
            userId = Integer.parseInt(ud.getUserId());
        }
        aq = new AQuery(getActivity());

        infoUserlistView = new ListView(getActivity());
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        infoUserlistView.addHeaderView(createHeader(inflater, userId));
        infoUserlistView.setDividerHeight(0);
        // Setting the divider to null removes the line between rows altogether.
        infoUserlistView.setDivider(null);
        infoUserlistView.setBackgroundResource(R.color.teamColor);
        infoUserlistView.setFastScrollEnabled(false);

        posList = new ArrayList<>();
        adapterWallList = new AdapterWallList(getActivity(), posList,R.layout.item_list_wall);
        infoUserlistView.setAdapter(adapterWallList);
        // The two replies can arrive in either order. getUsersNews reads name and photo, which
        // only getUserProfile fills in. If news arrives first, getUserProfile loads it again.
        aq.ajax(API.getUserProfile(getActivity(), userId), JSONObject.class, this, "getUserProfile");
       aq.ajax(API.getUsersNews(getActivity(), userId), JSONObject.class, this, "getUsersNews");
        return infoUserlistView;
    }
    /**
     * The userId parameter is not read here. The visibility check uses the field
     * requestedUserId, which keeps -1 for the viewer's own profile.
     */
    View createHeader(LayoutInflater inflater, int userId) {
        View v = inflater.inflate(R.layout.header_user_list, null);
        if(requestedUserId!=-1) {
            v.findViewById(R.id.MainProfileBlock).setVisibility(View.VISIBLE);
        }
        // The block starts in its "news shown" look (brown, white text, inactive icon, arrow
        // hidden), which matches a null tag in onClick.
        v.findViewById(R.id.relativeLayout2).setOnClickListener(this);
        arrow = (ImageView) v.findViewById(R.id.imageView3);
        arrow.setVisibility(View.GONE);
        v.findViewById(R.id.relativeLayout2).setBackgroundResource(R.color.brown);
        ((TextView)v.findViewById(R.id.textView8)).setTextColor(Color.WHITE);
        ((ImageView) v.findViewById(R.id.imageView2)).setImageResource(R.drawable.brief_not_active);
        v.findViewById(R.id.RelativeLayout01).setOnClickListener(this);
        v.findViewById(R.id.relativeLayout1).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout1:
                // The message listener receives the resolved id as a string, never -1.
                fragmentListFriendMessegeListener.onSelectMessege(""+userId);
                break;

            case R.id.relativeLayout2:
                // The view's tag holds the toggle state: null means the news list is shown, " "
                // means the profile fields are shown. For example, the first tap finds null,
                // switches to adapterInfoUserList and sets " "; the second tap finds " " and
                // restores adapterWallList.
                if (v.getTag() != null) {
                    v.setBackgroundResource(R.color.brown);
                    v.setTag(null);
                    arrow.setVisibility(View.GONE);
                    // The text and icon live in the block's parent, so they are looked up there
                    // rather than on the tapped view.
                    View p = (View) v.getParent();
                    ((TextView) p.findViewById(R.id.textView8)).setTextColor(Color.WHITE);
                    ((ImageView) p.findViewById(R.id.imageView2)).setImageResource(R.drawable.brief_not_active);
                    infoUserlistView.setAdapter(adapterWallList);
                } else {
                    v.setBackgroundResource(R.color.white);
                    arrow.setVisibility(View.VISIBLE);
                    View p = (View) v.getParent();
                    ((TextView) p.findViewById(R.id.textView8)).setTextColor(Color.parseColor("#48413b"));
                    ((ImageView) p.findViewById(R.id.imageView2)).setImageResource(R.drawable.brief);
                    infoUserlistView.setAdapter(adapterInfoUserList);
                    v.setTag(" ");
                }
                break;
            case R.id.RelativeLayout01:
                // Passes false with the resolved id for every profile, including the viewer's own.
                mCallback.openGallery(false, userId);
                break;
        }
    }
    public void getUsersNews(String url, JSONObject json, AjaxStatus status) {
        Log.d("mainnews", "size " + url);
        try {
            if (json != null) {
                JSONArray friends = json.getJSONArray("mainnews");
                // Clearing first means a second reply (from the reload in getUserProfile) replaces
                // rows instead of appending duplicates.
                posList.clear();
                Log.d("mainnews", "size " + friends.length());
                if (friends.length() != 0) {
                    for (int i = 0; i < friends.length(); i++) {
                        JSONObject row = friends.getJSONObject(i);
                        String image = "";
                        // Picture choice per row: an uploaded video gets a preview frame,
                        // otherwise a video_link gets a thumbnail, otherwise the row's image is
                        // used, each sized to 400.
                        if (!row.getString("video").equals(""))
                            image = Helper.getVideoPreview(getActivity(), UserData.MEDIA_URL + row.getString("video"), 400);
                        else if (!row.getString("video_link").equals("")) {
                            if (row.has("video_link")) {
                                // Only the part after the last '=' is used, e.g. "watch?v=abc"
                                // splits to ["watch?v", "abc"] and gives "abc".
                                String[] youtube = row.get("video_link").toString().split("=");
                                if (youtube.length > 0 || youtube != null) {
                                    image = Helper.getResizedImageUrl(this.getActivity(), 400, UserData.youtumeImage + youtube[youtube.length - 1]);
                                }
                            }
                        } else
                            image = Helper.getResizedImageUrl(this.getActivity(), 400, UserData.MEDIA_URL + row.get("image").toString());
                        String pluseInfoTxt="";
                        // A comment outranks an applause: a row with user_comment 1 and
                        // user_applaud 1 reads "kommentiert"; with both 0 it reads "hat das
                        // geteilt".
                        if((row.getInt("user_comment"))==1){
                            pluseInfoTxt = "  kommentiert";
                        }else if((row.getInt("user_applaud"))==1){
                            pluseInfoTxt = "  applaudiert";
                        }else {
                            pluseInfoTxt = " hat das geteilt";
                        }
                        if (row.has("ownerName")) {
                            if (row.get("ownerName").toString().equals("")) {
                                // The profile user's name is prefixed in bold HTML; with an owner
                                // the text becomes "<name> hat diesem Beitrag von <owner>" plus
                                // the action.
                                pluseInfoTxt = ("<font size=\"7\"><b>" + this.name + "</b></font>" + pluseInfoTxt);
                            } else {
                                pluseInfoTxt = ("<font size=\"7\"><b>" + this.name + "</b></font> hat diesem Beitrag von " + row.get("ownerName").toString() + pluseInfoTxt);
                            }
                        }
                        // photo is the profile user's avatar address from getUserProfile. Any
                        // required key missing from a row throws to the outer catch, which skips
                        // that row and every later one.
                        PostRowItem postRowItem = new PostRowItem(pluseInfoTxt, row.get("date").toString(), row.get("text").toString(), row.get("num_applauded").toString(),
                                                        row.get("num_message").toString(), photo, image, row.get("id").toString(),
                                                        row.get("isteam").toString(), row.get("applauded_active").toString(), "0", row.get("video").toString(), row.get("video_link").toString(),"",row.getInt("user_comment"), row.get("comment").toString());
                            postRowItem.setMainProfile(true);
                        // is_result is optional; when absent the row keeps PostRowItem's own
                        // default.
                        try {
                            postRowItem.setIs_result(row.getInt("is_result"));
                        }catch (JSONException e){
                        }
                            posList.add(postRowItem);

                        }
                    // Rows are redrawn only after the whole array has been read.
                    adapterWallList.notifyDataSetInvalidated();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void getUserProfile(String url,JSONObject json, AjaxStatus status){
        Log.d("getUserProfile","json "+json);
        try {
            if (json != null) {
                Resources res = getResources();
                // The two arrays are parallel: label i is shown with the reply's value under key
                // i, so both resources must have the same length and every key must be present in
                // the reply.
                String[] UserInfoArray = res.getStringArray(R.array.UserInfoItem);
                String[] UserInfoArrayKeys = res.getStringArray(R.array.UserInfoItemKeys);
                InfoRow item;
                List<Object> infoList=new ArrayList<>();
                for(int i =0;i<UserInfoArray.length;i++){
                    // Both "nul" and "null" count as empty; e.g. a key whose value is "null" gives
                    // the row (label, "Kein Angaben").
                    if(!( json.getString(UserInfoArrayKeys[i]).equals("nul") ) && !( json.getString(UserInfoArrayKeys[i]).equals("null") )) {
                        item = new InfoRow(UserInfoArray[i], json.getString(UserInfoArrayKeys[i]));

                    }else {
                        item = new InfoRow(UserInfoArray[i], "Kein Angaben");
                    }
                    infoList.add(item);
                }
                adapterInfoUserList = new AdapterInfoUserList(getActivity(), infoList, R.layout.item_user_info);

                // These views are found through the activity, so the header must already be
                // attached to the window when the reply arrives.
                TextView Verein = (TextView) getActivity().findViewById(R.id.textView5);
                if(json.getString("club_name").equals("null")){
                    Verein.setText("Keine Angaben");
                }else {
                    Verein.setText(json.getString("club_name"));
                }
                TextView Position = (TextView) getActivity().findViewById(R.id.textView6);
                if(json.getString("position").equals("null")){
                    Position.setText("Keine Angaben");
                }else {
                    Position.setText(json.getString("position"));
                }
                TextView Tore = (TextView) getActivity().findViewById(R.id.textView7);
                if(json.getString("goals").equals("null")){
                    Tore.setText("Keine Angaben");
                }else {
                    Tore.setText(json.getString("goals"));
                }
                TextView Name = (TextView) getActivity().findViewById(R.id.NameLastUserInfo);
                Name.setText(json.getString("first_name") + " " + json.getString("last_name"));
                // Stored for getUsersNews, which puts it in front of each row's text.
                name=Name.getText().toString();

                String s = json.getBoolean("isSubUser") ? "- Nicht mehr folgen" : "+ Folgen";
                // isMyFriend is set from the server here; the click handler below flips it with each
                // tap.
                isMyFriend =json.getBoolean("isSubUser");
                // The button label follows isSubUser: true shows "- Nicht mehr folgen", false
                // shows "+ Folgen".
                aq.id(R.id.Subscribe).text(s);
                ImageView avatar = (ImageView) getActivity().findViewById(R.id.AvatartUserInfo);
                aq.id(avatar).image("http://www.club-media.example/media/" + json.getString("image"), true, true, 0, R.drawable.starpage_logo2x);
                photo="http://www.club-media.example/media/" + json.getString("image");
                // News rows built before name and photo were known are built again.
                if (!posList.isEmpty())
                    aq.ajax(API.getUsersNews(getActivity(), userId), JSONObject.class, this, "getUsersNews");
                TextView Subscribe = (TextView) getActivity().findViewById(R.id.Subscribe);
                Subscribe.setClickable(true);
                // Each tap sends an add or a remove request for this userId and changes the label
                // at once, without waiting for the reply. For example, with isMyFriend false a tap
                // posts addFriends, shows "- Nicht mehr folgen" and sets isMyFriend true.
                Subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isMyFriend) {
                            Map<String, Object> post = new HashMap<>();
                            post.put("addFriends", API.addFriendPost(getActivity(), ""+userId));
                            aq.ajax(API.addFriend(getActivity()), post, JSONObject.class, this, "addFriend");
                            aq.id(R.id.Subscribe).text("- Nicht mehr folgen");
                        }else{
                            Map<String, Object> post = new HashMap<>();
                            post.put("removeFriends", API.removeFriendPost(getActivity(), ""+userId));
                            aq.ajax(API.removeFriend(getActivity()), post, JSONObject.class, this, "addFriend");
                            aq.id(R.id.Subscribe).text("+ Folgen");
                        }
                        isMyFriend = !isMyFriend;
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Set in onAttach and used when the relativeLayout1 block is tapped.
     */
    FragmentListFriendMessege.OnFragmentListFriendMessegeListener fragmentListFriendMessegeListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity must implement both this interface and OnGalleryListener; if either
            // cast fails the attach fails with a ClassCastException.
            fragmentListFriendMessegeListener = (FragmentListFriendMessege.OnFragmentListFriendMessegeListener) activity;
            mCallback = (OnGalleryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
    /**
     * Implemented by the host activity; called with false and the shown user's id when the
     * RelativeLayout01 block is tapped.
     */
    public interface OnGalleryListener {
        public void openGallery(boolean isMy, int userId);
    }
}
