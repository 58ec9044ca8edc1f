package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import activities.StartActivity;

import android.os.Looper;

import backend.Backend;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import requests.UserData;

/** Base of the app's tests: the backend stand-in runs in-process, and waitFor waits for AQuery's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() {
        Backend.start();
        Backend.reset();
        // the app's static state outlives an activity, as in one process
        StartActivity.fragmentStack.clear();
        UserData.TeamId = 147;
    }

    /** Runs the main looper until the condition holds; AQuery answers on its own threads, then posts to it. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
