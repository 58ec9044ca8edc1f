/*
 * Robolectric tests that drive MainActivity through its left menu against the in-process Backend.
 * They cover the team profile and its tabs, the squad, results and match details, articles, the
 * arena and the media of posts. Most steps either idle the main looper or poll with waitFor,
 * because AQuery answers arrive later on that looper. Several tests change Backend's static data
 * (posts, articles, matches, hold) before starting the activity. Images are checked through the
 * URL that AQuery stores as a view tag.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.PhotoActivity;
import activities.VideoActivity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import backend.Backend;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.google.android.youtube.player.YouTubePlayerView;

import de.mann.TSOttersweier.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import requests.API;
import requests.UserData;

import view.Account.FragmentResultDetail;
import view.Article.FragmentArticle;
import view.Article.FragmentArticleWebPage;
import view.Commnet.FragmentCommentUsers;
import view.Gallery.FragmentGallery;

/** Team, squad, results, articles, arena and media, each through the menu against the stand-in. */
public class ClubTest extends AppTest {

    /**
     * content_frame holds the current menu screen as a platform Fragment; the team tabs live in
     * the support fragment manager instead, which is why tab() uses a different lookup.
     */
    private static Fragment screen(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The view of a team tab (support fragments of the activity, by the tab's tag). */
    private static View tab(MainActivity a, String tag) {
        // findFragmentByTag returns null for a tab that has not been shown yet, so this throws
        // NullPointerException unless the tab was created first.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String url(View image) {
        // Reads the URL that AQuery recorded under Constants.TAG_URL, so tests compare addresses
        // instead of bitmaps.
        return (String) image.getTag(Constants.TAG_URL);
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; unlike waitFor, it does not wait for
        // answers still on their way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the team screen, picks category and league by position and waits for that team's profile. */
    private static View openTeam(MainActivity a, int category, int league, final String name) {
        // Menu position 2 is the team screen.
        openMenu(a, 2);
        final View v = screen(a).getView();
        final Spinner cat = (Spinner) v.findViewById(R.id.spiner1);
        // Selecting a category earlier would find no entries; the spinner holds exactly two once
        // the categories answer has been handled.
        waitFor(() -> cat.getAdapter() != null && cat.getAdapter().getCount() == 2);
        cat.setSelection(category);
        // Idles between the two selections so the category's listener can fill the league spinner
        // before a league is picked.
        idle();
        ((Spinner) v.findViewById(R.id.spiner2)).setSelection(league);
        idle();
        // The team name in the header changes only when the chosen league's profile answer
        // arrives, which confirms the selection took effect.
        waitFor(() -> ((TextView) v.findViewById(R.id.name_command)).getText().toString().equals(name));
        return v;
    }

    /** The laid-out row of a list position, scrolled into view. */
    private static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so positions outside the laid-out area can be
        // checked too.
        return list.getAdapter().getView(position, null, list);
    }

    private static void showTab(View team, String tag) {
        ((FragmentTabHost) team.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
        // Lets the tab host's fragment transaction run, so that tab() then finds the fragment by
        // its tag.
        idle();
    }

    @Test
    public void teamLeagueLoadsProfileFollowSwitchesAndPhotosOpenGallery() throws Exception {
        MainActivity a = startMain(1);
        // Category 1, league 1 selects team 148.
        final View v = openTeam(a, 1, 1, "SV Musterstadt 2");
        // categories (in reverse order of the answer) and the leagues of the chosen one from get_teams_category
        Spinner cat = (Spinner) v.findViewById(R.id.spiner1);
        Spinner league = (Spinner) v.findViewById(R.id.spiner2);
        assertEquals("Jugend", cat.getAdapter().getItem(0));
        assertEquals("Aktive", cat.getSelectedItem());
        assertEquals(2, league.getAdapter().getCount());
        assertEquals("SV Musterstadt 2", league.getSelectedItem());
        // Picking the league replaces the TeamId of 147 set in setup, and the tabs then load for
        // 148.
        assertEquals(148, UserData.TeamId);
        assertEquals("http://media.example/media/logos/team148.png", url(v.findViewById(R.id.logo)));
        // Only the end is compared, because the front of the URL depends on where the media is
        // served from.
        assertTrue(url(v.findViewById(R.id.team_image)).endsWith(UserData.MEDIA_URLNew + "team148.jpg"));
        // the rebuilt tabs show the new team's news
        waitFor(() -> texts(tab(a, "FragmentNews")).contains("22:27"));

        // anna follows 148: stop following, then follow again
        final TextView follow = (TextView) v.findViewById(R.id.subscribe);
        // User 1 already follows team 148, so the button starts in its stop-following state.
        assertEquals("- Nicht mehr folgen", follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().trim().equals("+ Folgen"));
        // Each click sends a request; the label is awaited first and then the Backend's team set
        // for user 1 is checked.
        assertFalse(Backend.user(1).teams.contains(148));
        follow.performClick();
        waitFor(() -> follow.getText().toString().trim().equals("- Nicht mehr folgen"));
        assertTrue(Backend.user(1).teams.contains(148));

        v.findViewById(R.id.Photo).performClick();
        idle();
        // The photo button replaces the screen with FragmentGallery, whose grid holds a single
        // thumbnail for team 148.
        assertTrue(screen(a) instanceof FragmentGallery);
        final AdapterView<?> grid = (AdapterView<?>) screen(a).getView().findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("http://media.example/media/thumbs/team148_1.jpg", url(grid.getChildAt(0)));
    }

    @Test
    public void teamTabsShowNewsReportsAchievementsAndHistoryOfTheChosenTeam() throws Exception {
        MainActivity a = startMain(1);
        // the first league (youth) comes up by itself; its timeline is on the achievements tab
        View v = openTeam(a, 0, 0, "SG Musterstadt/Beispielheim");
        showTab(v, "FragmentAchievements");
        assertEquals("[2021 Gründung der Spielgemeinschaft]", texts(tab(a, "FragmentAchievements")).toString());

        // another team while the achievements tab is open: the tab shows that team's timeline
        ((Spinner) v.findViewById(R.id.spiner1)).setSelection(1);
        // Switching category reloads the profile; the second idle after the name arrives lets the
        // open achievements tab refresh.
        idle();
        waitFor(() -> ((TextView) v.findViewById(R.id.name_command)).getText().toString().equals("SV Musterstadt"));
        idle();
        assertEquals("[1962 Gründung der Handballabteilung2015 Aufstieg in die Landesliga]",
                texts(tab(a, "FragmentAchievements")).toString());
        showTab(v, "FragmentClubHistory");
        assertEquals("[Die erste Mannschaft spielt seit 2015 in der Landesliga Nord.]", texts(tab(a, "FragmentClubHistory")).toString());

        // news: the team's three posts
        showTab(v, "FragmentNews");
        final ListView news = (ListView) tab(a, "FragmentNews").findViewById(R.id.list_team);
        // The news tab fills asynchronously; count 3 is the chosen team's posts.
        waitFor(() -> news.getAdapter().getCount() == 3);
        assertTrue(texts(row(news, 0)).contains("30:30"));
        assertTrue(texts(row(news, 1)).contains("28:25"));
        assertTrue(texts(row(news, 2)).contains("Neue Trainingszeiten: dienstags und donnerstags ab 19 Uhr."));

        // game reports: a tap opens the article
        showTab(v, "FragmentGameReviews");
        final ListView reports = (ListView) tab(a, "FragmentGameReviews").findViewById(R.id.list_team);
        // Both the adapter count and the child count are awaited, because the asserts below read
        // laid-out children.
        waitFor(() -> reports.getAdapter().getCount() == 3 && reports.getChildCount() == 3);
        assertEquals("Remis in Südstadt", ((TextView) reports.getChildAt(0).findViewById(R.id.title_item_article)).getText().toString());
        reports.performItemClick(reports.getChildAt(0), 0, 0);
        idle();
        // The report's id passes into the opened FragmentArticleWebPage.
        assertEquals(13, ((FragmentArticleWebPage) screen(a)).id);
    }

    @Test
    public void squadSpinnerFiltersThePlayersOfTheGroup() throws Exception {
        MainActivity a = startMain(1);
        View v = openTeam(a, 1, 0, "SV Musterstadt");
        showTab(v, "FragmentSquad");
        View squad = tab(a, "FragmentSquad");
        // The group spinner has no id here; it is the first child of the tab's first child.
        final Spinner group = (Spinner) ((ViewGroup) ((ViewGroup) squad).getChildAt(0)).getChildAt(0);
        final ViewPager pager = (ViewPager) squad.findViewById(R.id.pagerKader);
        // first group: one left wing
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        waitFor(() -> texts(pager).contains("Lukas Becker"));
        // goalkeepers: two cards
        group.setSelection(3);
        idle();
        assertEquals("Torhüter", group.getSelectedItem());
        assertEquals(2, pager.getAdapter().getCount());
        waitFor(() -> texts(pager).contains("Felix Braun") && texts(pager).contains("Milan Petrovic"));
        assertTrue(texts(pager).toString(), texts(pager).containsAll(List.of("Nr. 1", "Größe: 1,90 m", "Sponsor: Malerbetrieb Roth")));
        assertFalse(texts(pager).contains("Lukas Becker"));
        // coach
        group.setSelection(7);
        idle();
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(() -> texts(pager).contains("Stefan Wagner"));
    }

    @Test
    public void resultsListMatchesAndTableAndAPlayedMatchOpensItsDetail() throws Exception {
        MainActivity a = startMain(1);
        // Menu position 3 is the results screen, with a match list and a league table.
        openMenu(a, 3);
        View v = screen(a).getView();
        final ListView results = (ListView) v.findViewById(R.id.list_results);
        final ListView table = (ListView) v.findViewById(R.id.list_table);
        // The match list holds 5 entries and the table holds 4 entries.
        waitFor(() -> results.getAdapter().getCount() == 5 && table.getAdapter().getCount() == 4);
        waitFor(() -> results.getChildCount() > 0 && table.getChildCount() == 4);
        // The first five texts of a match row are date, home team, home goals, guest goals and
        // guest team; the arrow marks a played match.
        assertEquals("[14/09/24 19:30, SV Musterstadt, 28, 25, TV Nordheim]", texts(results.getChildAt(0)).subList(0, 5).toString());
        assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.arrow).getVisibility());
        assertEquals("[1, HSG Südstadt, 2, +7, 3]", texts(table.getChildAt(0)).toString());

        // the match still to come has no detail
        results.performItemClick(null, 4, 4);
        idle();
        assertFalse(screen(a) instanceof FragmentResultDetail);

        results.performItemClick(results.getChildAt(0), 0, 0);
        idle();
        assertTrue(screen(a) instanceof FragmentResultDetail);
        final ViewGroup rows = (ViewGroup) screen(a).getView().findViewById(R.id.result_list);
        // header, 3 labels, table header, 4 own players, 7 events
        waitFor(() -> rows.getChildCount() == 16);
        assertEquals("28 : 25", ((TextView) rows.getChildAt(0).findViewById(R.id.result)).getText().toString());
        assertEquals("http://clubs-cdn.example/static/clubs/100x100/TV Nordheim.png", url(rows.getChildAt(0).findViewById(R.id.img2)));
        assertEquals("[Tim Hartmann, 9, 3, -, -, -, -, -]", texts(rows.getChildAt(4)).toString());
        assertEquals("[2. Spielverlauf]", texts(rows.getChildAt(8)).toString());
        assertEquals("[01:12, G, Tor: Tim Hartmann, 1:0]", texts(rows.getChildAt(9)).toString());
        assertEquals("[12:05, Y, Verwarnung: Paul Richter, 6:4]", texts(rows.getChildAt(11)).toString());
        // A timeout event has no player, so its label ends after the colon.
        assertEquals("[29:00, Auszeit: , 14:13]", texts(rows.getChildAt(13)).toString());

        // a match whose answer has no timeline: its header and players, and no events
        Backend.match("1002").remove("events");
        // Reopening the results screen makes the detail load again, now for a match whose answer
        // lacks events.
        openMenu(a, 3);
        final ListView again = (ListView) screen(a).getView().findViewById(R.id.list_results);
        waitFor(() -> again.getAdapter().getCount() == 5);
        again.performItemClick(null, 2, 2);
        idle();
        final ViewGroup without = (ViewGroup) screen(a).getView().findViewById(R.id.result_list);
        // header, 3 labels, table header, 2 own players
        waitFor(() -> without.getChildCount() == 7);
        assertEquals("30 : 30", ((TextView) without.getChildAt(0).findViewById(R.id.result)).getText().toString());
        // The timeline label still shows as the last row, with no event rows after it.
        assertEquals("[2. Spielverlauf]", texts(without.getChildAt(6)).toString());
    }

    @Test
    public void articleTapShowsItsPageMarksItReadAndLinksToComments() throws Exception {
        final MainActivity a = startMain(1);
        // Menu position 1 is the article list; at the start, each of its three rows carries the
        // unread badge.
        openMenu(a, 1);
        final ListView list = (ListView) screen(a).getView().findViewById(R.id.list_article);
        waitFor(() -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.notifyImage).getVisibility());
        }
        assertEquals("Heimsieg gegen Nordheim", ((TextView) list.getChildAt(2).findViewById(R.id.title_item_article)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        FragmentArticleWebPage page = (FragmentArticleWebPage) screen(a);
        final WebView web = (WebView) page.getView();
        // The page is filled through loadDataWithBaseURL, so the test waits for the article text
        // in the last data loaded.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Vor voller Halle gewann"));
        Context prefs = RuntimeEnvironment.getApplication();
        // Opening an article stores a per-id read flag and a running read count in the app's
        // package-named preferences.
        assertTrue(prefs.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getBoolean("ReadedPostId11", false));
        assertEquals(1, prefs.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getInt("ReadedPostsSum", 0));
        // the menu badge: 3 new articles, 1 read
        final ListView menu = (ListView) a.findViewById(R.id.left_drawer);
        // The menu badge is 3 new minus 1 read, which gives 2.
        waitFor(() -> ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.notify)).getText().toString().equals("2"));

        // the page's comment link opens the article's comments
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://comment/");
        idle();
        FragmentCommentUsers comments = (FragmentCommentUsers) screen(a);
        assertEquals(11, comments.id);
        final View cv = comments.getView();
        waitFor(() -> texts(cv).contains("Schöner Bericht."));

        // back to the list: the read article has lost its badge
        openMenu(a, 1);
        final ListView again = (ListView) screen(a).getView().findViewById(R.id.list_article);
        waitFor(() -> again.getChildCount() == 3);
        // Only the article that was opened (position 2) lost its badge.
        assertEquals(View.GONE, again.getChildAt(2).findViewById(R.id.notifyImage).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.notifyImage).getVisibility());
    }

    @Test
    public void articlesShowTheRowsBeforeOneWithoutAKeyAndDropAReplyAfterTheScreenIsLeft() throws Exception {
        // Article 11, the third row, now lacks subtitle, and the articles request is held back
        // while the screen opens.
        Backend.article(11).remove("subtitle");
        Backend.hold = "spielberichte_team";
        MainActivity a = startMain(1);
        openMenu(a, 1);
        FragmentArticle articles = (FragmentArticle) screen(a);
        final ListView list = (ListView) articles.getView().findViewById(R.id.list_article);
        // the list is told of the rows it was given, as it must be before its next layout or tap
        final boolean[] told = {false};
        // Registered while the answer is held, so any notify that comes with the rows is seen.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        Backend.hold = null;
        // Only the two rows before the one without subtitle show, and the adapter must have been
        // notified of them.
        waitFor(() -> told[0] && list.getChildCount() == 2);
        assertEquals("Remis in S\u00fcdstadt", ((TextView) list.getChildAt(0).findViewById(R.id.title_item_article)).getText().toString());

        // The arena screen replaces the list, and then a reply is fed directly to the detached
        // FragmentArticle; the test passes if handling it throws nothing.
        openMenu(a, 8);
        JSONObject row = new JSONObject().put("title", "Neu").put("subtitle", "").put("picture", "").put("isteam", 1).put("item_id", 14);
        articles.getArticles(API.getAricles(a), new JSONObject().put("rows", new JSONArray().put(row)), new AjaxStatus());
    }

    @Test
    public void arenaShowsAddressAndMap() throws Exception {
        MainActivity a = startMain(1);
        // Menu position 8 is the arena screen; its address and map image come without waiting.
        openMenu(a, 8);
        View v = screen(a).getView();
        assertEquals("Sportverein Beispielstadt \nAbteilung Handball \nMusterstraße 1\n12345 Beispielstadt \n01234 - 567890",
                ((TextView) v.findViewById(R.id.address)).getText().toString());
        // Only the prefix is checked, because the rest of the static map request carries the
        // location and size.
        assertTrue(url(v.findViewById(R.id.mapImageView)).startsWith("https://maps.googleapis.com/maps/api/staticmap?"));
    }

    @Test
    public void postImageOpensPhotoViewerAndVideoPlayer() throws Exception {
        // the youth team posts a YouTube link (data); here also an uploaded video, a photo and a web video
        youthPost(50, "2024-09-23 10:00").video = "uploads/clip.mp4";
        youthPost(51, "2024-09-21 10:00").image = "posts/jugend.jpg";
        youthPost(52, "2024-09-20 10:00").videoLink = "http://videos.example/derby.html?v=1";

        MainActivity a = startMain(1);
        openTeam(a, 0, 0, "SG Musterstadt/Beispielheim");
        final ListView news = (ListView) tab(a, "FragmentNews").findViewById(R.id.list_team);
        // 4 = the team's own post + 3 added.
        waitFor(() -> news.getAdapter().getCount() == 4);

        // newest first: the uploaded video plays from MEDIA_URL
        row(news, 0).findViewById(R.id.image_post).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.videoView1);
        // An uploaded video plays from MEDIA_URL followed by its stored path.
        assertEquals(UserData.MEDIA_URL + "uploads/clip.mp4", shadowOf(videoView).getVideoURIString());

        // the YouTube link: the player stand-in cues the v id
        row(news, 1).findViewById(R.id.image_post).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        // A video link is passed on whole in the "url" extra, and the player cues the id after
        // "v=".
        assertEquals("https://www.youtube.com/watch?v=abc123xyz", intent.getStringExtra("url"));
        player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle();
        YouTubePlayerView youTube = (YouTubePlayerView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("abc123xyz", youTube.getCuedVideoId());

        // the photo opens in the photo viewer
        row(news, 2).findViewById(R.id.image_post).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // The viewer gets the same 400-wide resized image URL that FragmentNews built for the row.
        assertEquals("http://images.example/image_logos.php?width=400&image_url=http://media.example/media/posts/jugend.jpg",
                url(viewer.findViewById(R.id.touchImageView1)));

        // a web address: the player shows it in its WebView
        row(news, 3).findViewById(R.id.image_post).performClick();
        // A link that is not a YouTube address is loaded into the player's WebView instead.
        player = Robolectric.buildActivity(VideoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://videos.example/derby.html?v=1", shadowOf(webView).getLastLoadedUrl());
    }

    private static Backend.Post youthPost(int id, String date) {
        // Creates a post for team 149 with only id and date; the caller sets the one media field
        // it needs.
        Backend.Post post = new Backend.Post();
        post.id = id;
        post.teamId = 149;
        post.date = date;
        Backend.posts.add(post);
        return post;
    }
}
