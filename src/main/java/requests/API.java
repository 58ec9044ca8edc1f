/*
 * Builds request strings for the app's backend. Address methods return a URL, and the body
 * methods, mostly named with Post, return JSON text for the matching address: authPost for auth,
 * sendComment for sendCommentUrl. Values come from arguments, from the static settings in UserData
 * (URL, ClubId, TeamId), or from the stored user id, which is read through a fresh UserData on
 * each call. Nothing here sends a request or keeps state between calls. Query values are
 * concatenated without encoding, except the email in the two forgot methods.
 */
package requests;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class API {

    public static String auth() {
        return UserData.URL + "?page=auth";
    }

    public static String authFB() {
        return UserData.URL + "?page=facebookAuthIOS";
    }

    /**
     * Every space is removed from each value before it goes into the body, so the username "jo
     * doe" is sent as "jodoe".
     */
    public static String authPost(String username, String pass) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("pass", pass.replaceAll(" ", "")));
        return getJsonFromList(params);
    }

    public static String authFBPost(String token) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("token", token.replaceAll(" ", "")));
        return getJsonFromList(params);
    }

    public static String registration() {
        return UserData.URL + "?page=registration";
    }

    /**
     * The password goes in twice, as pass and pass1, so the two fields always carry the same text.
     * All six values lose their spaces first.
     */
    public static String registrationPost(String username, String email, String pass, String firstName, String lastName) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("username", username.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("pass", pass.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("pass1", pass.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("first_name", firstName.replaceAll(" ", "")));
        params.add(new BasicNameValuePair("last_name", lastName.replaceAll(" ", "")));
        return getJsonFromList(params);
    }

    /**
     * The int id becomes text through +"". The user id comes from the argument, not from stored
     * preferences.
     */
    public static String subscribeTeam(String userId, int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",userId));
        params.add(new BasicNameValuePair("id",id+""));
        return getJsonFromList(params);
    }

    /**
     * Before login the stored user id is empty, so the address carries user_id= with no value.
     */
    public static String getMainStream(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=mainnews_team&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId;
    }

    public static String getAddStream(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=add_teams" + "&user_id=" + data.getUserId();
    }

    /**
     * Builds the same address as the one-argument version, with p=page added for paging. The page
     * number is passed through unchecked.
     */
    public static String getMainStream(Context c, int page) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=mainnews_team&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId + "&p=" + page;
    }

    /**
     * Type 0 targets the club endpoint and includes club_id. Any other value targets the team
     * endpoint, which carries only the user id; for example, type 1 gives
     * ?page=addLikeToteam&user_id=...
     */
    public static String addLike(Context c, int type) {
        UserData data = new UserData(c);
        return type == 0 ? UserData.URL + "?page=addlike&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId :
                ( UserData.URL + "?page=addLikeToteam&user_id=" + data.getUserId() );
    }

    /**
     * Body for either addLike address: the stored user id and the item id as text.
     */
    public static String addLikePost(Context c, int id) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",data.getUserId()));
        params.add(new BasicNameValuePair("id", id + ""));
        return getJsonFromList(params);
    }

    /**
     * Uses a separate host from UserData.URL, with the user id and club id as path segments and a
     * trailing slash.
     */
    public static String getSliderResult(Context c) {
        UserData data = new UserData(c);
        return "http://www.sportsfeed.example/api/slider_ergebnisse/" + data.getUserId() + "/" + UserData.ClubId + "/";
    }

    public static String removeItem(int postid) {
        return UserData.URL + "?page=removePost&id=" + postid;
    }

    public static String getAricles(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=spielberichte_team&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId;
    }

    /**
     * Requests a single report by id, with isteam fixed at 1.
     */
    public static String getOneAricle(Context c, int id) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=team&key=spielberichte&isteam=1&id=" + id + "&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId;
    }

    public static String getAricles(Context c, int page) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=spielberichte_team&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId + "&p=" + page;
    }

    public static String getFriends(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=get_friends&user_id=" + data.getUserId();
    }

    public static String getSearchFriends(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=get_search_friends&user_id=" + data.getUserId();
    }

    /**
     * name+"" turns a null name into the text "null" instead of throwing.
     */
    public static String getSearchFriendsPost(String name) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("searchText",name+""));
        return getJsonFromList(params);
    }

    public static String addFriend(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=add_friends&user_id=" + data.getUserId();
    }

    /**
     * id is the other user's id; the acting user always comes from preferences.
     */
    public static String addFriendPost(Context c, String id) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",data.getUserId()));
        params.add(new BasicNameValuePair("id",id));
        return getJsonFromList(params);
    }

    public static String removeFriend(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=remove_friends&user_id=" + data.getUserId();
    }

    public static String removeFriendPost(Context c, String id) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id",data.getUserId()));
        params.add(new BasicNameValuePair("id",id));
        return getJsonFromList(params);
    }

    public static String sendMessage(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=send_message_to_user&user_id=" + data.getUserId();
    }

    /**
     * sender_id comes from preferences, while recipient_id and body come from the arguments as
     * unencoded strings.
     */
    public static String sendMessagePost(Context c, String recipient_id, String text) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sender_id",data.getUserId()));
        params.add(new BasicNameValuePair("recipient_id",recipient_id));
        params.add(new BasicNameValuePair("body",text));
        return getJsonFromList(params);
    }

    /**
     * Uri.encode escapes the email so characters such as + or @ keep their meaning in the query.
     * These two forgot methods hold the only encoded query values in the class.
     */
    public static String forgotPass(String email) {
        return UserData.URL + "?page=forgot&email=" + Uri.encode(email);
    }

    public static String forgotUsername(String email) {
        return UserData.URL + "?page=forgotUsername&email=" + Uri.encode(email);
    }

    /**
     * isTeam is passed through unchanged as is_team, unlike getComments, which splits it into two
     * flags.
     */
    public static String getUsersWhoLike(Context c, int id, int isTeam) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=getUsersWhoLike&user_id=" + data.getUserId() + "&id=" + id + "&is_team=" + isTeam;
    }

    // isTeam: 1 marks a team item, 2 marks a post
    public static String getComments(Context c, int id, int isTeam) {
        UserData data = new UserData(c);
        // Maps the one code onto two 0/1 flags: 1 gives isteam=1&ispost=0, 2 gives
        // isteam=0&ispost=1, and any other value, such as 0, sends both as 0.
        int team = isTeam == 1 ? 1 : 0;
        int post = isTeam == 2 ? 1 : 0;
        return UserData.URL + "?page=getmessages&user_id=" + data.getUserId() + "&id=" + id + "&isteam=" + team + "&ispost=" + post;
    }

    /**
     * Applies the same flag mapping as getComments and adds club_id. The comment text travels
     * separately, in the body from sendComment.
     */
    public static String sendCommentUrl(Context c, int id, int isTeam) {
        UserData data = new UserData(c);
        int team = isTeam == 1 ? 1 : 0;
        int post = isTeam == 2 ? 1 : 0;
        return UserData.URL + "?page=add_comment&club_id=" + UserData.ClubId + "&user_id=" + data.getUserId() + "&id=" + id + "&isteam=" + team + "&ispost=" + post;
    }

    /**
     * Body paired with sendCommentUrl. The id here is expected to be the same item id used in that
     * address.
     */
    public static String sendComment(Context c, int id, String text) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id + ""));
        params.add(new BasicNameValuePair("text", text));
        params.add(new BasicNameValuePair("user_id", data.getUserId()));
        return getJsonFromList(params);
    }

    public static String sendMessageUrl(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=add_message&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId;
    }

    /**
     * Body for sendMessageUrl. image is added only when img is non-empty, while video is always
     * present, even when empty. img must not be null, because equals is called on it.
     */
    public static String sendMessage(Context c, String text, String img, String urlVideo) {
        UserData data = new UserData(c);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(!img.equals(""))
            params.add(new BasicNameValuePair("image", img));
        params.add(new BasicNameValuePair("text", text));
        params.add(new BasicNameValuePair("user_id", data.getUserId()));
        params.add(new BasicNameValuePair("video", urlVideo));
        return getJsonFromList(params);
    }

    /**
     * owner_id selects whose stream is fetched; the viewer's id comes from preferences.
     */
    public static String getTeamNews(Context c, int id) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=get_teams_stream_message&user_id=" + data.getUserId() + "&owner_id=" + id;
    }

    public static String getTeamProfile(Context c, int id) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=get_team_profile&user_id=" + data.getUserId() + "&id=" + id;
    }

    /**
     * Sends no user id, so no Context is needed.
     */
    public static String getTeamGamers(int id) {
        return UserData.URL + "?page=get_teams_kader&team_id=" + id;
    }

    public static String getTeamCategories(int id) {
        return UserData.URL + "?page=get_teams_category&id=" + id;
    }

    /**
     * An empty name yields an address ending in the club id and a slash. Otherwise the name is
     * appended after that slash without encoding.
     */
    public static String getResults(String name) {
        return name.equals("") ? ("http://www.sportsfeed.example/api/ergebnisse_iOS/" + UserData.ClubId + "/") :
                ("http://www.sportsfeed.example/api/ergebnisse_iOS/" + UserData.ClubId + "/" + name);
    }

    /**
     * cat becomes the last path segment, unencoded.
     */
    public static String getTable(String cat) {
        return "http://www.sportsfeed.example/api/table_team_one/"+UserData.ClubId+"/"+cat;
    }

    public static String getMainTable(String cat) {
        return "http://www.sportsfeed.example/api/table_team_main_liga/"+UserData.ClubId;
    }

    public static String getBanner(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=getBanner&club_id=" + UserData.ClubId + "&user_id=" + data.getUserId();
    }

    /**
     * Matches getBanner(Context), with an extra type parameter placed first in the query.
     */
    public static String getBanner(Context c, String type) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=getBanner&type=" + type + "&club_id=" + UserData.ClubId + "&user_id=" + data.getUserId();
    }

    /**
     * Takes the user id as an argument rather than reading it from preferences.
     */
    public static String getMessages(String userid) {
        return UserData.URL + "?page=get_all_message&user_id=" + userid;
    }

    /**
     * userid is the other party and is sent as recipient_id; the stored id is the current user.
     */
    public static String getMessagesUser(String userid, Context con) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=get_all_message_with_user&user_id=" + data.getUserId() + "&recipient_id=" + userid;
    }

    /**
     * Uses the same pair of ids as getMessagesUser, plus old_msg_id set to messageID.
     */
    public static String getMessagesUserLongPoll(String userid, int messageID, Context con) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=getLastMessageWithUser&user_id=" + data.getUserId() + "&recipient_id=" + userid+"&old_msg_id="+ messageID;
    }

    public static String getUserProfile(Context con, int id) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=getUserProfile&user_id=" + data.getUserId() + "&id=" + id;
    }

    public static String editUserProfile(Context con, int id) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=editUserProfile&user_id=" + data.getUserId();
    }

    public static String getUsersNews(Context con, int id) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=usersnews&user_id=" + data.getUserId() + "&owner_id=" + id;
    }

    /**
     * Uses the main base URL, unlike getResults, with liga and day taken from the arguments.
     */
    public static String getResultsDay(String cat, int type) {
        return UserData.URL + "?page=ergebnisse_iOS&liga="+cat+"&day="+type;
    }

    public static String getPreferences(Context con) {
        UserData data = new UserData(con);
        return UserData.URL + "?page=get_subteams_teamapp&user_id=" + data.getUserId() + "&club_id=" + UserData.ClubId;
    }

    /**
     * true selects the teams library and false the users library. In both cases id fills user_id
     * and id.
     */
    public static String getGallery(boolean us, int id) {
        return us ? (UserData.URL+"?page=get_teams_photo_library&user_id="+id+"&id="+id) :
                (UserData.URL+"?page=get_users_photo_library&user_id="+id+"&id="+id);
    }
    /**
     * Uses the static UserData.TeamId, so changing that field changes which team is added or
     * removed here and in getRemoveTeam.
     */
    public static String getAddTeam(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=add_team&team_id=" + UserData.TeamId + "&user_id=" + data.getUserId();
    }
    public static String getRemoveTeam(Context c) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=removeTeam&team_id=" + UserData.TeamId+ "&user_id=" + data.getUserId();
    }
    /**
     * String concatenation prints a null id as "null".
     */
    public static String getUnreadedPosts(Context c, Long id) {
        UserData data = new UserData(c);
        return UserData.URL + "?page=getUnreadedPosts&last_id=" + id + "&user_id=" + data.getUserId()+ "&club_id=" + UserData.ClubId;
    }

    /**
     * Turns the pairs into one flat JSON object of string values; if a name repeats, the later put
     * replaces the earlier value. An empty list gives an empty string, not {}.
     */
    private static String getJsonFromList(List<NameValuePair> params){
        if(params.size()==0)
            return "";
        JSONObject job = new JSONObject();
        for(int i=0; i<params.size(); i ++){
            try
            {
                // A failed put is logged and skipped, so the remaining pairs are still added.
                job.put(params.get(i).getName(), params.get(i).getValue());
            }catch(JSONException e){ e.printStackTrace();}
        }
        return job.toString();
    }
}
