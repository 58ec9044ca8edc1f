/*
 * Runs MainActivity end to end under Robolectric against Backend, covering the menu and its
 * unread-article badge, the wall's cache, refresh and paging, posting text, photo and video,
 * removing and liking posts, the likes list, comments, the team-result slider and push intents.
 * Tests seed and check data directly in Backend's static stores, such as posts, users, comments
 * and uploads. Changes and reads of Backend.posts are made while holding the Backend.class lock.
 * Screens are reached through the fragment in R.id.content_frame. Work that ends off the main
 * thread is awaited with waitFor; main-thread work is run by idling the looper.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cahce.DBModel;

import de.mann.TSOttersweier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import model.Main.PostRowItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import requests.API;
import requests.UserData;

import view.Account.FragmentResultDetail;
import view.Account.FragmentResults;
import view.Article.FragmentArticle;
import view.Article.FragmentArticleWebPage;
import view.Commnet.FragmentCommentUsers;
import view.Friends.FragmentFriends;
import view.Like.FragmentListLike;
import view.Main.FragmentWall;
import view.Messages.FragmentListFriendMessege;
import view.Profile.FragmentEditProfile;
import view.Profile.FragmentUserInfo;
import view.Team.FragmentTeam;
import view.arena.FragmentArena;

/** The main screen and the wall, end to end: MainActivity as a login starts it, against the backend stand-in. */
public class WallTest extends AppTest {

    /**
     * Gives each test a fresh directory for the photo and video files handed to the picker.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static Fragment screen(MainActivity a) {
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The badge of the articles entry as the open menu shows it ("" when hidden). */
    private static String badge(MainActivity a) {
        // Child 1 of the drawer list is the articles entry; it exists only once the drawer's list
        // has laid out its rows.
        ListView menu = (ListView) a.findViewById(R.id.left_drawer);
        TextView notify = (TextView) menu.getChildAt(1).findViewById(R.id.notify);
        return notify.getVisibility() == View.VISIBLE ? notify.getText().toString() : "";
    }

    @Test
    public void menuOpensEveryScreenAndArticlesShowTheUnreadBadge() throws Exception {
        // The test logs in as user 1.
        final MainActivity a = startMain(1);
        assertTrue(screen(a) instanceof FragmentWall);
        // three articles on the stand-in, none read yet
        waitFor(() -> badge(a).equals("3"));
        Class<?>[] screens = {FragmentWall.class, FragmentArticle.class, FragmentTeam.class, FragmentResults.class,
                FragmentFriends.class, FragmentListFriendMessege.class, FragmentUserInfo.class, FragmentEditProfile.class,
                FragmentArena.class};
        // Walking from the last entry down to index 0 ends on the wall again, and each entry is
        // opened from the screen of the entry after it.
        for (int i = screens.length - 1; i >= 0; i--) {
            openMenu(a, i);
            assertEquals(screens[i], screen(a).getClass());
            assertNotNull(screen(a).getView());
        }
        // read one article, then open the menu again: the badge counts one less
        openMenu(a, 1);
        final ListView articles = (ListView) screen(a).getView().findViewById(R.id.list_article);
        waitFor(() -> articles.getAdapter().getCount() == 3);
        // Clicks the first article at position 0, which opens it and counts it as read.
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof FragmentArticleWebPage);
        // The home item opens the drawer again, so badge() can read the refreshed count.
        shadowOf(a).clickMenuItem(android.R.id.home);
        final DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // the drawer slides in frame by frame
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms and draws the window onto a 320 by 470
            // canvas, until isDrawerOpen reports true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(a.findViewById(R.id.left_drawer));
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The count of read articles is kept in the preferences named after the package; one read
        // gives 1, and the badge shows 3 minus 1, that is "2".
        assertEquals(1, a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getInt("ReadedPostsSum", 0));
        assertEquals("2", badge(a));
    }

    private static ListView wall(MainActivity a) {
        return (ListView) a.findViewById(R.id.list_wall);
    }

    /** The texts of the posts the wall's list holds, top to bottom (the header at position 0 left out). */
    private static List<String> posts(MainActivity a) {
        ListView list = wall(a);
        List<String> l = new ArrayList<>();
        // Starting at the header count skips the header row; a null adapter gives an empty list,
        // so waitFor can poll before the wall is filled.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            l.add(((PostRowItem) list.getAdapter().getItem(i)).getMassagePost());
        return l;
    }

    /** A post of user 2 put straight into the stand-in's store. */
    private static void storePost(int id, String date, String text) {
        Backend.Post p = new Backend.Post();
        p.id = id;
        p.userId = 2;
        p.date = date;
        p.text = text;
        // Taken under the same lock the other Backend.posts accesses use, so the list is not
        // changed while another thread reads it.
        synchronized (Backend.class) {
            Backend.posts.add(p);
        }
    }

    @Test
    public void wallShowsCacheThenNetworkRefreshesOnPullAndPagesAtTheEnd() throws Exception {
        final MainActivity a = startMain(1);
        // User 1's wall holds six posts at first.
        waitFor(() -> posts(a).size() == 6);
        assertTrue(posts(a).contains("Fotos vom Heimspiel"));
        assertTrue(texts(wall(a)).contains("30:30"));
        // back to the wall while the stand-in is busy: the cached copy shows, then the network's
        synchronized (Backend.class) {
            storePost(100, "2024-09-30 10:00", "Neu im Netz");
            openMenu(a, 1);
            openMenu(a, 0);
            assertEquals(6, posts(a).size());
        }
        waitFor(() -> posts(a).size() == 7);
        // Its date is later than any other post's, so it comes first.
        assertEquals("Neu im Netz", posts(a).get(0));
        assertTrue(texts(wall(a)).contains("Neu im Netz"));
        // pull down on the list: it asks again and the spinner stops
        for (int i = 0; i < 21; i++)
            storePost(200 + i, "2024-01-01 10:" + (10 + i), "Alt " + i);
        // a short video link (no "=") on each page
        synchronized (Backend.class) {
            // "Alt 20" falls on the first page and "Alt 0" on the second, so each page has one
            // post with a short link.
            Backend.post(220).videoLink = "https://youtu.be/alt20";
            Backend.post(200).videoLink = "https://youtu.be/alt0";
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.activity_main_swipe_refresh_layout);
        pull(swipe);
        // The spinner is already on right after the gesture, before any answer.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> posts(a).size() == 20 && !swipe.isRefreshing());
        // A page holds 20 posts: the 7 newer ones plus "Alt 20" down to "Alt 8", which is 13, so
        // the last row is "Alt 8".
        assertEquals("Alt 8", posts(a).get(19));
        // scrolled to the last row, the next page comes in below
        wall(a).setSelection(20);
        waitFor(() -> posts(a).size() == 28);
        // The second page adds "Alt 7" down to "Alt 0", 8 posts, for 28 in all.
        assertEquals("Alt 0", posts(a).get(27));
        // 28 distinct texts means no post appeared on both pages.
        assertEquals(28, new HashSet<>(posts(a)).size());
        // pulled again at the top, the list starts over at the first page and pages on from there
        wall(a).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(swipe);
        waitFor(() -> posts(a).size() == 20 && !swipe.isRefreshing());
        wall(a).setSelection(20);
        // After the restart, paging again gives 28 and not 48, so the old second page was dropped.
        waitFor(() -> posts(a).size() == 28);
        assertEquals("Alt 0", posts(a).get(27));
    }

    private static void pull(SwipeRefreshLayout swipe) {
        // A down at y 10, a move to y 350 after 50 ms and an up at 60 ms: a 340-pixel pull down
        // near the top of the list.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 350, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    /** Taps the photo or video control of the wall and answers its picker with the file. */
    private static void pick(MainActivity a, int control, File file) {
        // Permissions are granted first, so the click goes straight to the picker rather than
        // asking for them.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        a.findViewById(control).performClick();
        Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Delivers RESULT_OK with the file's Uri as the picker's answer; the idle lets the
        // activity handle it on the main thread.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(MainActivity a, String text) {
        ((EditText) a.findViewById(R.id.message_text)).setText(text);
        // No idle follows; each caller waits for the outcome it expects.
        a.findViewById(R.id.send_mesege).performClick();
    }

    private static Backend.Post storedPost(String text) {
        synchronized (Backend.class) {
            // Returns the first post with this exact text, or null if none; the lock keeps
            // Backend.posts from changing while it is walked.
            for (Backend.Post p : Backend.posts) if (p.text.equals(text)) return p;
        }
        return null;
    }

    @Test
    public void postingTextPhotoAndVideoShowsThemAndEmptySendsNothing() throws Exception {
        final MainActivity a = startMain(1);
        waitFor(() -> posts(a).size() == 6);
        send(a, "");
        // nothing sent: no progress dialog came up
        assertNull(ShadowDialog.getLatestDialog());

        send(a, "Hallo Pinnwand");
        // A non-empty send shows a dialog at once, before the post arrives.
        assertNotNull(ShadowDialog.getLatestDialog());
        waitFor(() -> posts(a).contains("Hallo Pinnwand"));
        assertEquals(1, storedPost("Hallo Pinnwand").userId);

        File photo = temp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40 by 30 JPEG so the picked file can be read as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(a, R.id.PhotoWall, photo);
        send(a, "Mit Bild");
        waitFor(() -> posts(a).contains("Mit Bild"));
        Backend.Post withImage = storedPost("Mit Bild");
        // The post's image field names an entry in Backend.uploads, and that entry must hold
        // bytes.
        assertTrue(withImage.image, Backend.uploads.get(withImage.image).length > 0);

        File video = temp.newFile("clip.mp4");
        Files.write(video.toPath(), "video bytes".getBytes());
        // Registers a 64 by 48 frame for this file's data source, so MediaMetadataRetriever has a
        // frame to return for a file whose bytes are not real video.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 500L,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        pick(a, R.id.VideoWall, video);
        send(a, "Mit Video");
        waitFor(() -> posts(a).contains("Mit Video"));
        // The uploaded video is named after the hash code of the file's path, plus ".mp4".
        String name = video.getPath().hashCode() + ".mp4";
        assertEquals(name, storedPost("Mit Video").video);
        // The upload must carry the file's own bytes unchanged.
        assertEquals("video bytes", new String(Backend.uploads.get(name)));
    }

    /** The wall's row of the post at index (the list header is position 0), scrolled to row by row. */
    private static View row(MainActivity a, int index) {
        ListView list = wall(a);
        int position = index + list.getHeaderViewsCount();
        // Scrolls one position at a time, idling each step so rows get laid out, from the first
        // visible position or the target if it is higher up.
        for (int p = Math.min(list.getFirstVisiblePosition(), position); p <= position; p++) {
            list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The child index is counted from the first visible position, since the list only keeps
        // views for visible rows.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void removingOwnPostDropsItFromListAndStandIn() throws Exception {
        final MainActivity a = startMain(1);
        waitFor(() -> posts(a).size() == 6);
        // A post of another user shows no remove control.
        assertEquals(View.GONE, row(a, posts(a).indexOf("Was f\u00fcr ein Spiel gestern!")).findViewById(R.id.removeitem).getVisibility());
        View remove = row(a, posts(a).indexOf("Fotos vom Heimspiel")).findViewById(R.id.removeitem);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The row leaves the list at once, before Backend answers, which is why the next check
        // needs no wait.
        remove.performClick();
        assertFalse(posts(a).contains("Fotos vom Heimspiel"));
        // Post 5 is the one removed, and Backend drops it once the request arrives.
        waitFor(() -> Backend.post(5) == null);
        assertEquals(5, posts(a).size());
    }

    private static String likeText(MainActivity a, int index) {
        return ((TextView) row(a, index).findViewById(R.id.like_users)).getText().toString();
    }

    /** The resource drawn by the add-friend icon of the likes list's first row. */
    private static int likeIcon(ListView likes) {
        // getCreatedFromResId gives the resource id the icon's drawable was loaded from.
        return shadowOf(((ImageView) likes.getChildAt(0).findViewById(R.id.add_user)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeSendsAndShowsNewCountAndLikesListOpensProfileAndCloses() throws Exception {
        final MainActivity a = startMain(1);
        waitFor(() -> posts(a).size() == 6);
        // a team post and a user post, each not yet liked by this user
        final int team = posts(a).indexOf("Neue Trainingszeiten: dienstags und donnerstags ab 19 Uhr.");
        final int own = posts(a).indexOf("Fotos vom Heimspiel");
        // The team post starts with one like; liking it raises the shown count to "2 Applaus".
        assertEquals("1 Applaus", likeText(a, team));
        row(a, team).findViewById(R.id.like).performClick();
        waitFor(() -> likeText(a, team).equals("2 Applaus"));
        row(a, own).findViewById(R.id.like).performClick();
        waitFor(() -> likeText(a, own).equals("2 Applaus"));
        // Post 1 is the team post and post 5 user 1's own; both now list user 1.
        assertTrue(Backend.post(1).likes.contains(1) && Backend.post(5).likes.contains(1));

        // the likes list over the wall
        row(a, team).findViewById(R.id.like_users).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View overlay = a.findViewById(R.id.fragment_sb);
        // The likes list opens in R.id.fragment_sb over the wall, leaving the wall as the main
        // screen.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(screen(a) instanceof FragmentWall);
        waitFor(() -> texts(overlay).containsAll(Arrays.asList("Ben Keller", "Anna Schmidt")));
        overlay.findViewById(R.id.close_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        // Closing must also remove the fragment, not only hide its container.
        assertNull(a.getFragmentManager().findFragmentById(R.id.fragment_sb));

        row(a, team).findViewById(R.id.like_users).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView likes = (ListView) a.findViewById(R.id.list_like);
        waitFor(() -> likes.getAdapter() != null && likes.getChildCount() > 0);
        // Ben's add-friend icon follows him, then unfollows him (data.json has Anna follow him: start from not)
        Backend.user(1).friends.remove(2);
        likes.getChildAt(0).findViewById(R.id.add_user).performClick();
        // The first tap follows Ben (user 2) and swaps the icon to removefriend; the second
        // unfollows and brings back add_friend.
        waitFor(() -> Backend.user(1).friends.contains(2) && likeIcon(likes) == R.drawable.removefriend);
        likes.getChildAt(0).findViewById(R.id.add_user).performClick();
        waitFor(() -> !Backend.user(1).friends.contains(2) && likeIcon(likes) == R.drawable.add_friend);
        // Clicking the row itself opens Ben's profile in the main frame.
        likes.performItemClick(likes.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof FragmentUserInfo);
        waitFor(() -> texts(screen(a).getView()).contains("Ben Keller"));
    }

    /** Lets the main looper run for about half a second (for a request that must not come). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Sleeping in real time, not only running the looper, gives work on other threads the
            // chance to answer before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void commentControlOpensCommentsAndSendsOnlyNonEmptyOnes() throws Exception {
        final MainActivity a = startMain(1);
        waitFor(() -> posts(a).size() == 6);
        row(a, posts(a).indexOf("Was f\u00fcr ein Spiel gestern!")).findViewById(R.id.comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof FragmentCommentUsers);
        final View comments = a.findViewById(R.id.comment_list);
        waitFor(() -> texts(comments).contains("Absolut, die Halle hat gebebt."));
        // the post first, its comments under it
        assertTrue(texts(comments).indexOf("Was f\u00fcr ein Spiel gestern!") < texts(comments).indexOf("Absolut, die Halle hat gebebt."));

        // an answer of the send call would be cached under its address
        a.findViewById(R.id.send_message).performClick();
        settle();
        // Nothing is cached under post 4's send address, which shows the empty send made no
        // request.
        assertNull(new DBModel(a).getFromCache(API.sendCommentUrl(a, 4, 0)));

        ((EditText) a.findViewById(R.id.message_text)).setText("Ich war auch da");
        a.findViewById(R.id.send_message).performClick();
        waitFor(() -> texts(comments).contains("Ich war auch da"));
        List<Backend.Comment> stored = Backend.comments(false, 4);
        // Post 4 had one comment; the new one is second and belongs to user 1.
        assertEquals(2, stored.size());
        assertEquals("Ich war auch da", stored.get(1).text);
        assertEquals(1, stored.get(1).userId);
        // The input field is cleared after a successful send.
        assertEquals("", ((EditText) a.findViewById(R.id.message_text)).getText().toString());
    }

    /** The slider page at position, found by where the pager laid it out. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() / pager.getChildAt(i).getWidth() == position) return pager.getChildAt(i);
        return null;
    }

    @Test
    public void sliderShowsFollowedTeamsResultsArrowsPageAndResultPostOpensDetail() throws Exception {
        // a user who follows no team sees no slider
        final MainActivity fresh = startMain(3);
        waitFor(() -> posts(fresh).size() == 2);
        assertEquals(View.GONE, fresh.findViewById(R.id.slider).getVisibility());

        // A result post of team 147 for match 1004, dated after the other posts, so it is the
        // first post of user 1's wall.
        Backend.Post open = new Backend.Post();
        open.id = 50;
        open.teamId = 147;
        open.date = "2024-09-29 10:00";
        open.match = "1004";
        synchronized (Backend.class) {
            Backend.posts.add(open);
        }
        final MainActivity a = startMain(1);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Two followed teams with played matches give two pages, both laid out as children.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        // the latest played match of each followed team, newest first
        assertEquals(Arrays.asList("30:30", "Landesliga Nord"), texts(page(pager, 0)));
        assertEquals(Arrays.asList("22:27", "Bezirksliga"), texts(page(pager, 1)));
        assertEquals(0, pager.getCurrentItem());
        // The arrows wrap around: right from the last page goes to 0, left from page 0 goes to the
        // last.
        a.findViewById(R.id.arrow_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(R.id.arrow_right).performClick();
        assertEquals(0, pager.getCurrentItem());
        a.findViewById(R.id.arrow_left).performClick();
        assertEquals(1, pager.getCurrentItem());

        // the header and a result post of a match not yet played open nothing; that of match 1002 its detail
        waitFor(() -> posts(a).size() == 7);
        wall(a).performItemClick(wall(a).getChildAt(0), 0, 0);
        // List positions count the header, so post index 0 is at position 1; the header click and
        // this one must leave the wall in place.
        wall(a).performItemClick(row(a, 0), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof FragmentWall);
        int index = 0;
        // Result posts carry their match as JSON text; this finds the one for match 1002.
        while (!posts(a).get(index).contains("\"gID\":\"1002\""))
            index++;
        wall(a).performItemClick(row(a, index), index + 1, index + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(a) instanceof FragmentResultDetail);
        final View detail = a.findViewById(R.id.result_list);
        // The detail shows the score with spaces, unlike the slider's "30:30".
        waitFor(() -> texts(detail).contains("30 : 30"));
        List<String> shown = texts(detail);
        // the lineup of the club's own team, then the course of the match
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tim Hartmann", "Max Fischer", "Tor: Jan Roth", "Disqualifikation: Max Fischer")));
        // Jan Roth appears only inside the goal entry, never as a lineup name on his own.
        assertFalse(shown.contains("Jan Roth"));
    }

    private static MainActivity startPush(int messageId, int messageType, boolean isLike) throws Exception {
        // messageId is sent as a string, messageType as a number and isLike as a boolean.
        String push = new JSONObject().put("messageId", "" + messageId).put("messageType", messageType).put("isLike", isLike).toString();
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push", push));
    }

    @Test
    public void pushOpensTheNamedPostItsLikesOrTheNamedArticle() throws Exception {
        // User 1's credentials are stored before any push intent starts MainActivity.
        new UserData(RuntimeEnvironment.getApplication()).setAuthData(new JSONObject().put("user_id", 1).put("private_token", "t1"));
        // Type 0 with isLike false opens post 4 with its comments.
        final MainActivity post = startPush(4, 0, false);
        waitFor(() -> screen(post) instanceof FragmentCommentUsers
                && texts(post.findViewById(R.id.comment_list)).contains("Absolut, die Halle hat gebebt."));

        // The same post with isLike true opens its likes list, placed above the comments, so back
        // returns to them.
        final MainActivity likes = startPush(4, 0, true);
        waitFor(() -> screen(likes) instanceof FragmentListLike && texts(screen(likes).getView()).contains("Anna Schmidt"));
        likes.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(likes) instanceof FragmentCommentUsers);

        // the article opens, and with it its comments
        final MainActivity article = startPush(11, 1, false);
        waitFor(() -> screen(article) instanceof FragmentCommentUsers
                && texts(article.findViewById(R.id.comment_list)).contains("Sch\u00f6ner Bericht."));
        article.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment page = screen(article);
        assertEquals(11, ((FragmentArticleWebPage) page).id);
        waitFor(() -> shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL() != null);
        // The WebView must have been given exactly the article's content from Backend through
        // loadDataWithBaseURL.
        assertEquals(Backend.article(11).getString("content"), shadowOf((WebView) page.getView()).getLastLoadDataWithBaseURL().data);
    }
}
