/*
 * Tests GoldFragment and MyFragment inside a running MainActivity, with static CacheUtil fields as
 * the shared login and settings state. setUp scripts task/index and clears the token, cached user
 * and countdown, so each test starts as a guest and sets what it needs before open(). open()
 * builds the activity, switches tabs, waits for the gold tab's tasks when that tab is chosen, and
 * runs half a second of main-looper work. Assertions read bound rows, colours, toasts, posted
 * events and saved SystemConfigDB rows. tearDown takes the activity down through main, so every
 * test must call open().
 */
package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.activity.InviteFriendActivity;
import com.ly.kaixinGame.activity.MainActivity;
import com.ly.kaixinGame.activity.MyFriendActivity;
import com.ly.kaixinGame.activity.RecommendListActivity;
import com.ly.kaixinGame.activity.WalletActivity;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static com.ly.kaixinGame.TestServer.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earn-gold tab and the My tab, opened from MainActivity's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * One sign day, with placeholders for its sign flag and its added gold. The single quotes are
     * swapped for double quotes where each reply is assembled.
     */
    private static final String DAY = "{'sign':'%s','gold':'10','added':'%s'}";
    // Seven sign days, the first two signed (the first with 5 extra gold); a four-step play timeline.
    private static final String TASKS = ("{'status':'1','data':{'sign_data':[" + String.format(DAY, 1, 5) + ","
            + String.format(DAY, 1, 0) + "," + String.join(",", Collections.nCopies(5, String.format(DAY, 0, 0)))
            + "],'newbie_data':[{'id':'3','name':'绑定手机'}],'playgame_data':[{'detail':[{'otime':'10'},{'otime':'30'},"
            + "{'otime':'60'},{'otime':'120'}]}],'daily_data':[{'id':'8','name':'下载应用'},{'id':'99'}]}}").replace('\'', '"');
    /**
     * Set by open() and shut down in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the open tab; row() and text() search inside it.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.answer("task/index", TASKS);
        CacheUtil.token = "";
        CacheUtil.userDB = null;
        // These static fields outlive a test, so they are reset here: no token, no cached user and
        // no countdown.
        CacheUtil.countDownTimerNum = 0;
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private void open(int tabButton, Class<? extends Fragment> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tab = TestServer.tab(main.get(), tabButton, type);
        // The gold tab fills asynchronously. Waiting for its two daily tasks ensures the
        // task/index reply is bound before any assertion.
        if (type == GoldFragment.class) {
            TestServer.waitFor(() -> ((RecyclerView) tab.findViewById(R.id.recyclerview_day_task)).getAdapter().getItemCount() == 2);
        }
        // Lets delayed main-looper work from opening the tab run before the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Expects the row at that position to be laid out already.
     */
    private View row(int list, int position) {
        return ((RecyclerView) tab.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Message of the most recent posted event; the list must not be empty.
     */
    private static String last() {
        return posted.get(posted.size() - 1).getMessage();
    }

    @Test
    public void goldTabShowsSignDaysTasksAndPlayTimeline() {
        CacheUtil.token = "tok";
        // 35 minutes of play, measured against the 10/30/60/120 timeline in TASKS.
        CacheUtil.playGameTimes = 35;
        open(R.id.tv_tab_gold, GoldFragment.class);
        assertTrue(TestServer.body("task/index").contains("token=tok"));
        // All seven sign days are bound. Day two (index 1) was signed and shows 已签 with its mark,
        // while unsigned day three (index 2) shows its number as 3天.
        assertEquals(7, ((RecyclerView) tab.findViewById(R.id.recyclerview_clock)).getAdapter().getItemCount());
        assertEquals("已签", text(row(R.id.recyclerview_clock, 1), R.id.tv_state));
        assertEquals(View.VISIBLE, row(R.id.recyclerview_clock, 1).findViewById(R.id.iv_has_clock).getVisibility());
        assertEquals("3天", text(row(R.id.recyclerview_clock, 2), R.id.tv_state));
        assertEquals("绑定手机", text(row(R.id.recyclerview_news_task, 0), R.id.tv_title));
        assertEquals("下载应用", text(row(R.id.recyclerview_day_task, 0), R.id.tv_title));
        // 35 minutes is five past the second step (30): the line is lit up to view_03.
        assertEquals("30分钟", text(tab, R.id.tv_game_time_02));
        // view_03 carries the time_line colour and view_04 does not, because 35 reaches the 30
        // step but not 60.
        int lit = main.get().getResources().getColor(R.color.time_line);
        assertEquals(lit, ((ColorDrawable) tab.findViewById(R.id.view_03).getBackground()).getColor());
        assertTrue(lit != ((ColorDrawable) tab.findViewById(R.id.view_04).getBackground()).getColor());
    }

    @Test
    public void goldTabRedrawsReusedDaysAndSurvivesBrokenEntries() {
        CacheUtil.token = "tok";
        open(R.id.tv_tab_gold, GoldFragment.class);
        // A tile that showed a signed day and is reused for an unsigned one.
        RecyclerView clock = tab.findViewById(R.id.recyclerview_clock);
        // A holder made straight from the adapter is bound first to signed day 1, then to unsigned
        // day 2. It must end up showing img_tips04, so binding an unsigned day has to reset the
        // picture left by the signed one.
        RecyclerView.ViewHolder tile = clock.getAdapter().createViewHolder(clock, 0);
        clock.getAdapter().bindViewHolder(tile, 1);
        clock.getAdapter().bindViewHolder(tile, 2);
        ImageView day = tile.itemView.findViewById(R.id.iv_bg);
        assertEquals(R.mipmap.img_tips04, shadowOf(day.getDrawable()).getCreatedFromResId());

        // The third step has no time yet.
        TestServer.answer("task/index", "{'status':'1','data':{'playgame_data':[{'detail':[{'otime':'10'},{'otime':'30'},{'otime':''},{'otime':'120'}]}]}}"
                .replace('\'', '"'));
        TestServer.tab(main.get(), R.id.tv_tab_gold, GoldFragment.class); // re-tapping reloads
        // An empty otime leaves the third time label blank without stopping the rest of the
        // timeline.
        TestServer.waitFor(() -> text(tab, R.id.tv_game_time_03).isEmpty());

        // A day without "added" ends the reading: the two days read before it are shown.
        TestServer.answer("task/index", ("{'status':'1','data':{'sign_data':[" + String.format(DAY, 0, 0) + ","
                + String.format(DAY, 0, 0) + ",{'sign':'0','gold':'10'}]}}").replace('\'', '"'));
        TestServer.tab(main.get(), R.id.tv_tab_gold, GoldFragment.class);
        // Three entries were sent but only two tiles are bound.
        TestServer.waitFor(() -> clock.getChildCount() == 2);
    }

    @Test
    public void aRefusedReloadAnsweredAfterTheTabsAreGoneShowsNothing() {
        open(R.id.tv_tab_gold, GoldFragment.class);
        // Refusals are scripted for all three requests, so a fragment that reacted after removal
        // would show 稍后再试 as a toast.
        TestServer.answer("task/index", "{\"status\":\"0\",\"msg\":\"稍后再试\"}");
        TestServer.answer("index/home", "{\"status\":\"0\",\"msg\":\"稍后再试\"}");
        TestServer.answer("login/weixin", "{\"status\":\"0\",\"msg\":\"稍后再试\"}");
        // Each fragment fires its request and is removed in the same transaction, so the replies
        // can only land after the views are gone.
        FragmentTransaction leave = main.get().getFragmentManager().beginTransaction();
        for (Fragment fragment : main.get().getFragmentManager().getFragments()) {
            if (fragment instanceof GameFragment) ((GameFragment) fragment).F5Data();
            if (fragment instanceof GoldFragment) ((GoldFragment) fragment).F5Data();
            if (fragment instanceof MyFragment) ((MyFragment) fragment).useAccount();
            leave.remove(fragment);
        }
        leave.commitNow();
        TestServer.sent(); // the answers come while the tabs are gone
        // Runs whatever the replies queued on the main thread before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A null toast text also passes, because showing no toast at all is the expected result.
        assertTrue(!"稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestIsOfferedSignGoldAndGatedOrUnknownTasksDoNotOpen() {
        open(R.id.tv_tab_gold, GoldFragment.class);
        // Without a token, the gold tab posts not_login_sing_gold with 15, which equals the first
        // sign day's gold 10 plus its added 5.
        assertEquals("not_login_sing_gold", posted.get(0).getMessage());
        assertEquals("15", posted.get(0).getGoldNum());
        // Daily task 8 needs login: without a token it posts weixin_login_ui and starts no screen.
        row(R.id.recyclerview_day_task, 0).findViewById(R.id.tv_action).performClick();
        assertEquals("weixin_login_ui", last());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Task id 99 has no known type, so it only shows a toast.
        row(R.id.recyclerview_day_task, 1).findViewById(R.id.tv_action).performClick();
        assertEquals("未知任务类型，无法解析", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabShowsUserFiguresVersionAndSavesThePlayTimeSwitch() {
        UserDB user = new UserDB();
        user.setGold("888");
        user.setGold_today("66");
        user.setGold_money("0.09");
        CacheUtil.userDB = user;
        CacheUtil.playGameTimes = 12;
        CacheUtil.showTimeFalgValue = "yes";
        open(R.id.tv_tab_my, MyFragment.class);
        // One joined string checks five labels. Gold and today's gold appear as set, the money is
        // wrapped as 约0.09元, the minutes appear as 12, and the version is prefixed with V.
        assertEquals("888 66 约0.09元 12 V1.0", text(tab, R.id.tv_gold_all) + " " + text(tab, R.id.tv_gold_today) + " "
                + text(tab, R.id.tv_gold_money) + " " + text(tab, R.id.tv_game_time) + " " + text(tab, R.id.tv_version));

        SwitchButton timeSwitch = tab.findViewById(R.id.switch_button);
        long now = SystemClock.uptimeMillis();
        // A down and up at the same point inside the switch makes a tap, which flips the setting
        // from yes to no.
        timeSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        timeSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // A second of idling lets the switch's queued work and its listener finish before the
        // cache and the database are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("no", CacheUtil.showTimeFalgValue);
        // Exactly one row under showTimeFalgKey, holding the new value no, must result.
        List<SystemConfigDB> rows = DataSupport.where("key = ?", "showTimeFalgKey").find(SystemConfigDB.class);
        assertEquals(1, rows.size());
        assertEquals("no", rows.get(0).getValue());
    }

    /** A higher version_code (my_appUpdate and its dialog) is MainActivityTest.safeTipsAndUpdateDialogs' path. */
    @Test
    public void equalVersionCodeIsUpToDate() {
        open(R.id.tv_tab_my, MyFragment.class);
        // A version_code of 1 counts as current: the screen shows the up-to-date toast and posts
        // no event.
        TestServer.answer("update/android", "{\"status\":\"1\",\"data\":{\"version_code\":\"1\"}}");
        posted.clear();
        tab.findViewById(R.id.rl_update).performClick();
        TestServer.waitFor(() -> "您当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void myTabLoginGatedEntriesAskForLoginWithoutTokenAndOpenWithOne() {
        open(R.id.tv_tab_my, MyFragment.class);
        // Three entries lead to the wallet. The two arrays pair each entry with the screen it must
        // open once a token exists.
        int[] entries = {R.id.rl_pay, R.id.rl_gold, R.id.rl_gold_today, R.id.rl_invite, R.id.rl_friend, R.id.rl_more_golds};
        Class<?>[] screens = {WalletActivity.class, WalletActivity.class, WalletActivity.class, InviteFriendActivity.class,
                MyFriendActivity.class, RecommendListActivity.class};
        // Without a token, each entry only posts the login prompt. Clearing posted first makes
        // last() belong to this click.
        for (int entry : entries) {
            posted.clear();
            tab.findViewById(entry).performClick();
            assertEquals("weixin_login_ui", last());
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
        // With a token, the same clicks start their screens. getNextStartedActivity consumes each
        // start, so every check sees only its own click.
        CacheUtil.token = "tok";
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
