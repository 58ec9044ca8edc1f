/*
 * Builds the launcher activity, lays its window out at a fixed 480 by 800 pixels, draws it into a
 * bitmap saved as target/start.png, prints the texts found on screen and requires the login and
 * imprint choices among them.
 */
package app;

import static org.junit.Assert.assertTrue;

import activities.StartActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command: the app at its launcher activity, a screenshot in target/start.png and the texts on screen. */
public class StartTest extends AppTest {

    @Test
    public void startPageShowsItsChoices() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and then calling layout gives every view a real size; the
        // drawing would otherwise come out at whatever size the window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there;
        // the stream is closed by try-with-resources.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = texts(root);
        System.out.println("Start screen: " + texts);
        assertTrue(texts.toString(), texts.contains("Einloggen") && texts.contains("Impressum"));
    }
}
