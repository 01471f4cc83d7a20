/*
 * Robolectric tests reach the task screens through MainActivity: the gold tab's newbie and daily
 * task lists, and the My tab's mini program list. setUp answers task/index with one newbie and one
 * daily task, sets token tok and an empty cached user, and zeroes the shared countdown. list
 * builds MainActivity, opens a tab and waits for rows. openTask then taps the only row's action
 * and builds the activity that tap started. Every test must call list or openTask, because
 * tearDown destroys main.
 */
package com.ly.kaixinGame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.fragment.GoldFragment;
import com.ly.kaixinGame.fragment.MyFragment;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a video, mini programs, the lucky wheel and binding the phone, reached from MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    /**
     * Built by list inside each test and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.answer("task/index", "{\"status\":\"1\",\"data\":{\"newbie_data\":[{\"id\":\"3\"}],\"daily_data\":[{\"id\":\"7\"}]}}");
        CacheUtil.token = "tok";
        CacheUtil.userDB = new UserDB();
        // The video countdown is kept in this static field, so a value left by one test would
        // change the task button in the next.
        CacheUtil.countDownTimerNum = 0;
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /** Starts MainActivity, taps a tab and waits until the list shows rows. */
    private RecyclerView list(int tabButton, Class<? extends Fragment> type, int listId, int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = TestServer.tab(main.get(), tabButton, type).findViewById(listId);
        // The adapter fills only when the list's endpoint answers. Idling 100 ms afterwards lets
        // the RecyclerView lay out its children, so view holders exist.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the rows out
        return list;
    }

    /** Taps the only task of an earn-gold list and opens the screen it starts. */
    private <T extends Activity> T openTask(int listId, Class<T> type) {
        // setUp's reply gives each earn-gold list exactly one task, so position 0 is that task.
        list(R.id.tv_tab_gold, GoldFragment.class, listId, 1).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_action).performClick();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void bindSendsPhoneAndCodeMarksTheUserBoundAndCloses() {
        TestServer.answer("task/mobile_code", "{\"status\":\"1\",\"msg\":\"验证码已发送\"}");
        TestServer.answer("task/mobile_bind", "{\"status\":\"0\",\"msg\":\"验证码错误\"}");
        // The newbie task (id 3) opens the phone binding screen.
        BindPhoneActivity bind = openTask(R.id.recyclerview_news_task, BindPhoneActivity.class);
        type(bind, R.id.et_phone, "13800138000");
        bind.findViewById(R.id.tv_get_code).performClick();
        assertTrue(TestServer.body("task/mobile_code").contains("mobile=13800138000"));
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(bind, R.id.et_code, "1234");
        bind.findViewById(R.id.tv_bind).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind (status 0) shows the server's msg, keeps the screen open and leaves
        // bind_mobile unset.
        assertFalse(bind.isFinishing());
        assertNull(CacheUtil.userDB.getBind_mobile());

        TestServer.answer("task/mobile_bind", "{\"status\":\"1\",\"msg\":\"绑定成功\"}");
        bind.findViewById(R.id.tv_bind).performClick();
        TestServer.waitFor(bind::isFinishing);
        String body = TestServer.body("task/mobile_bind");
        assertTrue(body, body.contains("mobile=13800138000") && body.contains("code=1234") && body.contains("token=tok"));
        // A successful bind sets bind_mobile to 1 on the cached user and posts main_update_user.
        assertEquals("1", CacheUtil.userDB.getBind_mobile());
        assertTrue(TestServer.wasPosted("main_update_user"));
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeAnyRequest() {
        BindPhoneActivity bind = openTask(R.id.recyclerview_news_task, BindPhoneActivity.class);
        type(bind, R.id.et_code, "1234");
        bind.findViewById(R.id.tv_bind).performClick();
        // The phone is checked before the code: a bind with only a code toasts the phone prompt,
        // and get-code with no phone toasts too, making 2 toasts.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.tv_get_code).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        type(bind, R.id.et_phone, "13800138000");
        type(bind, R.id.et_code, "");
        bind.findViewById(R.id.tv_bind).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // sent() holds all requests made since setUp; none may go to task/mobile_code or
        // task/mobile_bind.
        for (String path : TestServer.sent().keySet()) {
            assertFalse(path, path.startsWith("task/mobile"));
        }
    }

    @Test
    public void videoTaskShowsTheRewardVideoThenCountsDownAndCallsVideoDo() {
        // Replaces setUp's answer with a single daily video task (id 6) labelled to watch.
        TestServer.answer("task/index", "{\"status\":\"1\",\"data\":{\"daily_data\":[{\"id\":\"6\",\"buts\":\"去观看\"}]}}");
        TestServer.answer("task/video_do", "{\"status\":\"1\",\"data\":{\"gold\":\"20\"}}");
        RewardVideoActivity video = openTask(R.id.recyclerview_day_task, RewardVideoActivity.class);
        assertEquals("daily_task_look_video", video.getIntent().getStringExtra("type"));
        TextView button = main.get().findViewById(R.id.recyclerview_day_task).findViewById(R.id.tv_action);
        // One second after the video task opens, the row's button shows a countdown such as
        // 00:01:59 and is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.getText().toString(), button.getText().toString().matches("00:01:5\\d") && !button.isEnabled());

        // The video screen's reward dialog. Confirming it sends task/video_do, toasts the reply's
        // 20 gold and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestServer.body("task/video_do").contains("token=tok"));
        TestServer.waitFor(() -> "恭喜获得20金币".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.isFinishing());
    }

    @Test
    public void aRowReusedDuringTheVideoCountdownShowsItsOwnTask() {
        TestServer.answer("task/index", "{\"status\":\"1\",\"data\":{\"daily_data\":[{\"id\":\"6\",\"buts\":\"去观看\"},{\"id\":\"8\",\"buts\":\"去下载\"}]}}");
        // A countdown is already running (100) when the list binds its rows.
        CacheUtil.countDownTimerNum = 100;
        RecyclerView list = list(R.id.tv_tab_gold, GoldFragment.class, R.id.recyclerview_day_task, 2);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1); // scrolled away: the row now shows the next task
        // Two seconds of ticks must not write the countdown into the reused row; it keeps task 8's
        // label and stays enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView button = row.itemView.findViewById(R.id.tv_action);
        assertEquals("去下载", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void wheelDrawSendsTurntableDoAndHandsTheReplyToThePage() throws Exception {
        TestServer.answer("task/turntable_do", "{\"status\":\"1\",\"msg\":\"恭喜获得50金币\",\"data\":{\"gold\":\"50\"}}");
        LucklyH5Activity wheel = openTask(R.id.recyclerview_day_task, LucklyH5Activity.class);
        ShadowWebView page = shadowOf((WebView) wheel.findViewById(R.id.webview));
        assertEquals("file:///android_asset/luckly.html", page.getLastLoadedUrl());
        // Reads the bundled page to check that it calls Android.turntable() and defines
        // turntableBack, the two ends the bridge connects.
        String html = new Scanner(wheel.getAssets().open("luckly.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Android.turntable()") && html.contains("turntableBack:"));

        LucklyH5Activity.AndroidAndJSInterface bridge = (LucklyH5Activity.AndroidAndJSInterface) page.getJavascriptInterface("Android");
        // Called directly, as the page's script would call it.
        bridge.turntable();
        assertTrue(TestServer.body("task/turntable_do").contains("token=tok"));
        // The reply's msg reaches the page through a javascript: URL that calls
        // Js2Android.turntableBack.
        TestServer.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:Js2Android.turntableBack("));
        assertTrue(page.getLastLoadedUrl().contains("恭喜获得50金币"));
        bridge.back();
        assertTrue(wheel.isFinishing());
    }

    @Test
    public void myTabListsMiniProgramsAndATapLaunchesOneAndClaimsItsGold() throws Exception {
        TestServer.answer("user/getUserRecord.action", "{\"status\":\"1\",\"data\":[{\"appid\":\"gh_1\",\"path\":\"pages/a\","
                + "\"name\":\"成语接龙\"},{\"appid\":\"gh_2\",\"name\":\"答题\"}]}");
        TestServer.answer("xcx/jump", "{\"status\":\"1\",\"data\":{\"gold\":\"200\"}}");
        // The returned list records each mini program launch; its elements 1 and 2 are the app id
        // and the path.
        List<String> launch = TestServer.installWeChat();

        View row = list(R.id.tv_tab_my, MyFragment.class, R.id.recyclerview_news_task, 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("成语接龙", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the first row launches gh_1 at pages/a, posts xcx_jump_get_gold_num and claims
        // through xcx/jump, whose 200 gold appears in a toast.
        row.performClick();
        assertEquals(Arrays.asList("gh_1", "pages/a"), launch.subList(1, 3));
        assertTrue(TestServer.wasPosted("xcx_jump_get_gold_num"));
        assertTrue(TestServer.body("xcx/jump").contains("appid=gh_1"));
        TestServer.waitFor(() -> "恭喜获得200金币".equals(ShadowToast.getTextOfLatestToast()));
    }
}
