/*
 * Robolectric tests for friends, profiles, profile editing, messages and activity recreation,
 * driven through MainActivity against the in-process Backend. Each test keeps its activity in
 * main, so the @After method can finish it and then wait until no thread is still inside
 * Backend.handle. The layout helper measures the window at 480 by 4000 pixels, so that every list
 * row becomes a child the tests can read. After UI actions, the tests check the Backend's users,
 * messages and uploads.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;

import adapters.Message.AdapterMessegeList;
import adapters.Profile.AdapterInfoUserList;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;

import de.mann.TSOttersweier.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Main.PostRowItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import requests.UserData;

import view.Account.FragmentResultDetail;

import view.Friends.FragmentFriends;
import view.Gallery.FragmentGallery;
import view.Gallery.FragmentPhoto;
import view.Messages.FragmentListFriendMessege;
import view.Messages.FragmentMessegeList;
import view.Profile.FragmentEditProfile;
import view.Profile.FragmentUserInfo;

/** Friends, profiles and messages through MainActivity's menu, against the backend stand-in. */
public class SocialTest extends AppTest {

    /** a 2x2 red PNG, the picked profile picture */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    /**
     * Set by each test; it stays null if a test fails before starting the activity, and then
     * finishMain skips the wait.
     */
    MainActivity main;

    /**
     * The chat's long poll stops once its activity finishes (AQuery skips the callbacks then); the
     * poll still open at the stand-in is waited out, so that it cannot touch the next test's store.
     */
    @After
    public void finishMain() {
        if (main != null) {
            main.finish();
            // waitFor keeps running the looper while it waits, and fails after its 15 s limit if a
            // request is still being handled.
            waitFor(() -> !pollOpen());
        }
    }

    @Test
    public void friendsListSearchFollowAndOpenProfile() throws Exception {
        main = startMain(1);
        // Menu position 4 is the friends screen; at first it lists only the users that user 1
        // follows.
        openMenu(main, 4);
        assertTrue(screen() instanceof FragmentFriends);
        ListView list = (ListView) main.findViewById(R.id.listFriends);
        waitFor(() -> rows(list).equals(Arrays.asList("Ben Keller")));
        assertEquals(R.drawable.removefriend, icon(list, 0));

        ((TextView) main.findViewById(R.id.name)).setText("carla");
        // The search replaces the list with the matching users, whose rows show the add icon.
        main.findViewById(R.id.search).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("Carla Wolf")));
        assertEquals(R.drawable.add_friend, icon(list, 0));

        // add: the stand-in follows Carla, the friends list comes back with both, each with the remove icon
        list.getChildAt(0).findViewById(R.id.buttomFriendAction).performClick();
        // The add click makes the list come back with the full friends list, not the search
        // result.
        waitFor(() -> rows(list).equals(Arrays.asList("Ben Keller", "Carla Wolf")));
        assertTrue(Backend.user(1).friends.contains(3));
        assertEquals(R.drawable.removefriend, icon(list, 0));
        assertEquals(R.drawable.removefriend, icon(list, 1));

        // remove Carla again
        list.getChildAt(1).findViewById(R.id.buttomFriendAction).performClick();
        waitFor(() -> rows(list).equals(Arrays.asList("Ben Keller")));
        assertFalse(Backend.user(1).friends.contains(3));

        // Tapping a friend opens that user's FragmentUserInfo.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentUserInfo);
        waitFor(() -> text(R.id.NameLastUserInfo).equals("Ben Keller"));
    }

    @Test
    public void profileShowsHeaderPostsInfoFollowMessageAndGallery() throws Exception {
        // Added before startup, so the gallery opened later holds exactly this one photo.
        Backend.user(2).photos.add("users/ben_pokal.jpg");
        main = startMain(1);
        openMenu(main, 4);
        ListView friends = (ListView) main.findViewById(R.id.listFriends);
        waitFor(() -> rows(friends).equals(Arrays.asList("Ben Keller")));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        shadowOf(main.getMainLooper()).idle();
        waitFor(() -> text(R.id.NameLastUserInfo).equals("Ben Keller"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainProfileBlock).getVisibility());
        assertEquals("SV Musterstadt", text(R.id.textView5));
        assertEquals("Keine Angaben", text(R.id.textView6));
        assertEquals("0", text(R.id.textView7));
        assertEquals("http://www.club-media.example/media/users/ben.jpg",
                main.findViewById(R.id.AvatartUserInfo).getTag(Constants.TAG_URL));
        ListView list = (ListView) screen().getView();
        // header, then his own post and the ones he liked or commented on
        waitFor(() -> list.getAdapter().getCount() == 1 + 4);
        assertTrue(texts(layout()).contains("Was f\u00fcr ein Spiel gestern!"));

        View info = main.findViewById(R.id.relativeLayout2);
        // The info block switches the list's adapter to the info list and back; the list keeps its
        // header, so the adapter is read through wrapped().
        info.performClick();
        assertTrue(wrapped(list) instanceof AdapterInfoUserList);
        List<String> shown = texts(layout());
        // Each label is followed by its value in layout order, so the value sits at the label's
        // index + 1.
        assertEquals(shown.toString(), "Ben", shown.get(shown.indexOf("Vorname") + 1));
        assertEquals("Kein Angaben", shown.get(shown.indexOf("Mannschaft") + 1));
        assertEquals("Dauerkarte seit 2010.", shown.get(shown.indexOf("\u00dcber mich") + 1));
        info.performClick();
        assertFalse(wrapped(list) instanceof AdapterInfoUserList);

        // Anna follows Ben: a tap stops, the next one follows again
        TextView follow = (TextView) main.findViewById(R.id.Subscribe);
        assertEquals("- Nicht mehr folgen", follow.getText().toString());
        follow.performClick();
        // The label flips at once, before any answer, so only the Backend state has to be awaited.
        assertEquals("+ Folgen", follow.getText().toString());
        waitFor(() -> !Backend.user(1).friends.contains(2));
        follow.performClick();
        assertEquals("- Nicht mehr folgen", follow.getText().toString());
        waitFor(() -> Backend.user(1).friends.contains(2));

        // This block opens the chat with the profile's user.
        main.findViewById(R.id.relativeLayout1).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentMessegeList);
        ListView chat = (ListView) main.findViewById(R.id.listView1);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        assertTrue(texts(layout()).contains("Klar, bis dann!"));

        // Going back rebuilds the profile, which loads again before its gallery block is used.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        waitFor(() -> text(R.id.NameLastUserInfo).equals("Ben Keller"));
        main.findViewById(R.id.RelativeLayout01).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentGallery);
        AbsListView grid = (AbsListView) main.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Lays the grid out so that its first cell exists as a child.
        layout();
        assertEquals("http://media.example/media/thumbs/users/ben_pokal.jpg",
                grid.getChildAt(0).findViewById(R.id.imageView1).getTag(Constants.TAG_URL));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentPhoto);
        assertEquals("http://media.example/media/users/ben_pokal.jpg",
                main.findViewById(R.id.touchImageView1).getTag(Constants.TAG_URL));
    }

    @Test
    public void ownProfileAndEditProfileStoreTheNewValues() throws Exception {
        // her posts come in before her profile: their rows get her name once it is there
        Backend.hold = "getUserProfile";
        main = startMain(1);
        openMenu(main, 6);
        assertTrue(screen() instanceof FragmentUserInfo);
        ListView list = (ListView) screen().getView();
        // her own post, the one she commented on, the result she liked
        waitFor(() -> list.getAdapter().getCount() == 1 + 3);
        Backend.hold = null;
        waitFor(() -> text(R.id.NameLastUserInfo).equals("Anna Schmidt"));
        // Once the profile arrives, the rows already shown get the user's name.
        waitFor(() -> ((PostRowItem) list.getAdapter().getItem(1)).getUserName().contains("Anna Schmidt"));
        // the row of the commented post, reused for her own post, loses the comment's gray
        View row = list.getAdapter().getView(2, null, list);
        assertNotNull(row.getBackground());
        // Row 2's view, which has the gray background of a commented post, is passed back as
        // convertView for row 1; the adapter must clear the background and show tre_ again.
        row = list.getAdapter().getView(1, row, list);
        assertNull(row.getBackground());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tre_).getVisibility());
        // The user's own profile hides the follow and message block.
        assertEquals(View.GONE, main.findViewById(R.id.MainProfileBlock).getVisibility());
        assertEquals("Linksau\u00dfen", text(R.id.textView6));
        assertEquals("14", text(R.id.textView7));

        // Menu position 7 is the edit form, which is filled from the stored profile.
        openMenu(main, 7);
        assertTrue(screen() instanceof FragmentEditProfile);
        waitFor(() -> text(R.id.TextView06).equals("Anna"));
        assertEquals("Schmidt", text(R.id.TextView04));
        assertEquals("anna", text(R.id.textView3));
        assertEquals("1996-04-12", text(R.id.textView4));
        assertEquals("172", text(R.id.TextView29));
        assertEquals("Linksau\u00dfen", ((Spinner) main.findViewById(R.id.spinner5)).getSelectedItem());

        ((TextView) main.findViewById(R.id.TextView06)).setText("Annika");
        ((Spinner) main.findViewById(R.id.spinner4)).setSelection(1);
        // This field opens a DatePickerDialog instead of taking typed text.
        main.findViewById(R.id.textView4).performClick();
        shadowOf(main.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March: the field shows 07.3.1995 and the submit
        // stores 1995-03-07.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals("07.3.1995", text(R.id.textView4));

        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        main.findViewById(R.id.editImage).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the temporary file as the pick result; the form shows the picked image at its
        // 2-pixel width.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(main.getMainLooper()).idle();
        ImageView image = (ImageView) main.findViewById(R.id.ImageView01);
        assertEquals(2, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        main.findViewById(R.id.submitt).performClick();
        // The submit is asynchronous, so the test waits for the stored first name before reading
        // the other fields.
        waitFor(() -> Backend.user(1).get("first_name").equals("Annika"));
        Backend.User anna = Backend.user(1);
        // Team spinner position 1 is stored as that team's name.
        assertEquals("SV Musterstadt 2", anna.get("team_name"));
        assertEquals("1995-03-07", anna.get("birth"));
        assertEquals("Linksau\u00dfen", anna.get("position"));
        // The stored image name is a key of the uploaded files, so the picture went up with the
        // form.
        assertTrue(anna.get("image"), Backend.uploads.containsKey(anna.get("image")));

        // a new load shows what was stored
        openMenu(main, 7);
        waitFor(() -> text(R.id.TextView06).equals("Annika"));
        // A fresh load restores the spinner position and the date from the stored values.
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner4)).getSelectedItemPosition());
        assertEquals("1995-03-07", text(R.id.textView4));
        assertEquals("http://teamsite.example/media/" + anna.get("image"),
                main.findViewById(R.id.ImageView01).getTag(Constants.TAG_URL));
    }

    @Test
    public void conversationsChatAndLongPoll() throws Exception {
        // A message added before startup makes user 3's conversation the newest one, listed above
        // user 2.
        message(3, 1, "Hallo Anna, hast du die Trikots?");
        main = startMain(1);
        openMenu(main, 5);
        FragmentListFriendMessege conversations = (FragmentListFriendMessege) screen();
        ListView list = conversations.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> shown = texts(layout());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Carla Wolf", "Hallo Anna, hast du die Trikots?",
                "Ben Keller", "Klar, bis dann!")));
        assertTrue(shown.indexOf("Carla Wolf") < shown.indexOf("Ben Keller"));

        // Position 1 is the conversation with user 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentMessegeList);
        ListView chat = (ListView) main.findViewById(R.id.listView1);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        assertTrue(texts(layout()).containsAll(Arrays.asList("Hallo Ben, kommst du Samstag mit nach S\u00fcdstadt?",
                "Klar, bis dann!")));

        ((TextView) main.findViewById(R.id.message_text)).setText("Ja, ich bin dabei.");
        main.findViewById(R.id.send_message).performClick();
        // The sent message shows after the send answer; the Backend's newest message records its
        // body, sender and recipient.
        waitFor(() -> chat.getAdapter().getCount() == 3);
        Backend.Message sent = Backend.messages.get(Backend.messages.size() - 1);
        assertEquals("Ja, ich bin dabei.", sent.body);
        assertEquals(1, sent.sender);
        assertEquals(2, sent.recipient);
        assertEquals("", text(R.id.message_text));

        // Added on the Backend side while the chat is open; the long poll delivers it, and the
        // count goes from 3 to 4.
        message(2, 1, "Super, dann bis Samstag.");
        waitFor(() -> chat.getAdapter().getCount() == 4);
        List<String> chatTexts = texts(layout());
        assertTrue(chatTexts.toString(), chatTexts.indexOf("Ja, ich bin dabei.") < chatTexts.indexOf("Super, dann bis Samstag."));
        AdapterMessegeList adapter = (AdapterMessegeList) chat.getAdapter();
        // View type 1 is a message sent by the user and view type 0 is one received.
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(0, adapter.getItemViewType(3));
        // Showing the received message marks it read on the Backend.
        assertTrue(Backend.messages.get(Backend.messages.size() - 1).read);

        // a poll answer that comes after the chat was left ends the poll
        FragmentMessegeList left = (FragmentMessegeList) screen();
        openMenu(main, 0);
        // A poll answer for a screen that was left is handled directly; the test passes if this
        // throws nothing.
        left.getOneMessagesUser(null, null, new AjaxStatus());
    }

    @Test
    public void profileChatGalleryPhotoAndMatchShowAgainInARecreatedActivity() throws Exception {
        new UserData(RuntimeEnvironment.getApplication()).setAuthData(new JSONObject().put("user_id", 1).put("private_token", "t1"));
        // The auth data is stored first, because MainActivity is built with no login intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.onUserSelected(2);
        // Each screen is opened through the activity's own callback and must still show after
        // recreate.
        main = recreate(controller);
        waitFor(() -> text(R.id.NameLastUserInfo).equals("Ben Keller"));

        main.onSelectMessege("2");
        main = recreate(controller);
        ListView chat = (ListView) main.findViewById(R.id.listView1);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);

        // Opens the gallery of team 148, which holds one photo.
        main.openGallery(true, 148);
        main = recreate(controller);
        AbsListView grid = (AbsListView) main.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        layout();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        main = recreate(controller);
        assertTrue(screen() instanceof FragmentPhoto);
        assertEquals("http://media.example/media/team148_1.jpg", main.findViewById(R.id.touchImageView1).getTag(Constants.TAG_URL));

        // Match 1001 is the played match whose score is 28 : 25.
        main.OnResultSelectedItem("1001");
        main = recreate(controller);
        assertTrue(screen() instanceof FragmentResultDetail);
        View rows = main.findViewById(R.id.result_list);
        waitFor(() -> texts(rows).contains("28 : 25"));
    }

    // ---- helpers ----

    /** The activity as the system builds it again (after a rotation, say), once what was opened shows. */
    private MainActivity recreate(ActivityController<MainActivity> controller) {
        // Idles first so the pending fragment transaction commits and the opened screen is part of
        // the saved state.
        shadowOf(main.getMainLooper()).idle();
        return controller.recreate().get();
    }

    private Fragment screen() {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Lays the screen out (tall, so every row is a child) and returns it. */
    private View layout() {
        View root = main.getWindow().getDecorView();
        // Both sizes are EXACTLY, so the window is laid out at 480 by 4000 pixels whatever it asks
        // for, and the tall height turns every row into a child.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return main.findViewById(R.id.content_frame);
    }

    /** The names shown in the friends list. */
    private List<String> rows(ListView list) {
        layout();
        List<String> names = new ArrayList<>();
        // Reads only the laid-out children, so the order is the order shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameFriend)).getText().toString());
        }
        return names;
    }

    private static int icon(ListView list, int row) {
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.buttomFriendAction);
        // The shadow records the resource id the drawable was created from, which tells the add
        // and remove icons apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Object wrapped(AdapterView<?> list) {
        // Throws ClassCastException unless the list has a header or footer, because only then is
        // its adapter wrapped.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static boolean pollOpen() {
        // A request is still open while any thread has a Backend.handle frame on its stack.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("backend.Backend") && e.getMethodName().equals("handle")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A message as the stand-in stores one that the sender posts. */
    private static void message(int from, int to, String body) {
        // Backend.messages is also used by request threads, so the id is computed and the message
        // added while Backend.class is locked.
        synchronized (Backend.class) {
            Backend.Message m = new Backend.Message();
            // The id is the new size: with 3 stored messages, this one gets id 4.
            m.id = Backend.messages.size() + 1;
            m.sender = from;
            m.recipient = to;
            m.body = body;
            m.date = "2024-09-18 10:00";
            Backend.messages.add(m);
        }
    }
}
