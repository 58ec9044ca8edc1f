package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.StartActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import de.mann.TSOttersweier.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import requests.UserData;

/** Base of the app's tests: the backend stand-in runs in-process, and waitFor waits for AQuery's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        // Reset after start so every test begins from the same users, teams, posts and messages.
        Backend.start();
        Backend.reset();
        // the app's static state outlives an activity, as in one process
        StartActivity.fragmentStack.clear();
        // TeamId is static and outlives a test. Tests that switch teams check that it moved away
        // from this value.
        UserData.TeamId = 147;
    }

    /** Runs the main looper until the condition holds; AQuery answers on its own threads, then posts to it. */
    public static void waitFor(Callable<Boolean> condition) {
        // Gives up after 15 seconds of wall time and fails the test.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // the looper's clock moves with the wall clock, so frames and delayed posts run too
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                // The pause lets AQuery's worker threads finish before the next looper pass.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception thrown by the condition fails the test instead of ending the wait
            // quietly.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** MainActivity as a login starts it: the auth answer stored by UserData, then the activity. */
    public static MainActivity startMain(int userId) throws Exception {
        // Auth data is stored before the activity is built. The token is "t" plus the id, e.g.
        // "t1" for user 1.
        new UserData(RuntimeEnvironment.getApplication()).setAuthData(
                new JSONObject().put("user_id", userId).put("private_token", "t" + userId));
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work that creation posted, so the first screen is in place on return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A tap on entry position of the left menu (tab_array order). */
    public static void openMenu(MainActivity activity, int position) {
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);
        // A fresh row, with no view to recycle, stands in for the tapped child. The position also
        // serves as the item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view drops its whole subtree. Empty TextViews are skipped below.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
