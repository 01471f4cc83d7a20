/*
 * Launches the app at its launcher activity inside Robolectric and then follows it from screen to
 * screen until the app goes quiet. Each pass advances the main looper by 100 ms and checks whether
 * the current activity asked to start another one. If it did, the old screen is recorded and the
 * new activity is built from the same intent. `quiet` counts the milliseconds since the last
 * switch, so the run ends only after `start.settle` ms (8000 by default) with no new screen. At
 * that point the final screen is recorded too.
 */
package com.ly.kaixinGame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.kaixinGame.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (tools/start.sh), not a test: the host's part of launching the app in Robolectric.
 * It launches FirstActivity as the launcher would, runs the main looper in step with the clock,
 * follows each activity that the app starts, and for each screen prints its visible texts and
 * writes a PNG to target/screens once the next screen starts or the run ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {
    /**
     * Running count of recorded screens, used as the file-name prefix so the PNGs sort in the
     * order the screens appeared.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        long quiet = 0;
        // With the default of 8000 this is 80 rounds of 100 ms, and every switch to a new activity
        // starts the count over.
        while (quiet < Long.getLong("start.settle", 8000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives work on other threads, such as HTTP replies, time to arrive
            // before the looper is idled again.
            Thread.sleep(100);
            quiet += 100;
            Intent next = shadowOf(current).getNextStartedActivity();
            // Only intents naming a component class can be built here; an intent without a
            // component is consumed by `getNextStartedActivity` and skipped.
            if (next != null && next.getComponent() != null) {
                // The outgoing screen is recorded before the switch, so its PNG shows its final
                // state.
                show(current);
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            }
        }
        // The last screen has no successor to trigger `show`, so it is recorded once the app has
        // stayed quiet long enough.
        show(current);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that was never laid out reports 0 by 0, and `Bitmap.createBitmap` rejects a zero
        // size, so each side is at least 1 pixel.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third screen, for example, is written as "3-MainActivity.png".
        File file = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // `isShown` is false when this view or any ancestor is not visible, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so a blank `TextView` adds nothing to the printed list.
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
