/*
 * Checks that a refused daily-video reward finishes the video screen and toasts the server's
 * message, and that the splash screen moves on to `MainActivity`.
 */
package com.ly.kaixinGame.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily video's refused reward (the video task itself runs in TaskScreensTest) and the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // A token is set so the reward request is sent as from a logged-in user.
        CacheUtil.token = "tok9";
    }

    @Test
    public void refusedDailyVideoRewardShowsTheMessage() {
        TestServer.answer("task/video_do", "{\"status\":\"0\",\"msg\":\"今日次数已用完\"}");
        Intent intent = new Intent().putExtra("type", "daily_task_look_video");
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        // Idling lets the screen show its dialog. Tapping the positive button of the latest alert
        // dialog then finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The refusal arrives over HTTP on another thread, so the toast is awaited rather than
        // checked at once.
        TestServer.waitFor(() -> "今日次数已用完".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashAdEndsInTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time are enough for the splash screen to start `MainActivity`
        // and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
