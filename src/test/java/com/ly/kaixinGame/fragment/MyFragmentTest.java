package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the My tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private final List<MessageEvent> posted = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private View tab;

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CacheUtil.token = "";
        CacheUtil.userDB = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        main.pause().stop().destroy();
    }

    private void openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_my).performClick();
        for (Fragment fragment : main.get().getFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                tab = fragment.getView();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private MessageEvent last() {
        return posted.get(posted.size() - 1);
    }

    @Test
    public void showsUserFiguresVersionAndSavesThePlayTimeSwitch() {
        UserDB user = new UserDB();
        user.setGold("888");
        user.setGold_today("66");
        user.setGold_money("0.09");
        CacheUtil.userDB = user;
        CacheUtil.playGameTimes = 12;
        CacheUtil.showTimeFalgValue = "yes";
        openMyTab();
        assertEquals("888", text(R.id.tv_gold_all));
        assertEquals("66", text(R.id.tv_gold_today));
        assertEquals("约0.09元", text(R.id.tv_gold_money));
        assertEquals("12", text(R.id.tv_game_time));
        assertEquals("V1.0", text(R.id.tv_version));

        SwitchButton timeSwitch = tab.findViewById(R.id.switch_button);
        assertTrue(timeSwitch.isChecked());
        long now = SystemClock.uptimeMillis();
        timeSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        timeSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(timeSwitch.isChecked());
        assertEquals("no", CacheUtil.showTimeFalgValue);
        List<SystemConfigDB> rows = DataSupport.where("key = ?", "showTimeFalgKey").find(SystemConfigDB.class);
        assertEquals(1, rows.size());
        assertEquals("no", rows.get(0).getValue());
    }

    @Test
    public void higherVersionCodeAsksToUpdateAndAnEqualOneIsUpToDate() {
        openMyTab();
        TestServer.answer("update/android", "{\"status\":\"1\",\"data\":{\"version_code\":\"2\",\"version_name\":\"1.1\"}}");
        tab.findViewById(R.id.rl_update).performClick();
        TestServer.waitFor(() -> !posted.isEmpty() && "my_appUpdate".equals(last().getMessage()));
        assertTrue(last().getMessageDesc().contains("\"version_name\":\"1.1\""));

        TestServer.answer("update/android", "{\"status\":\"1\",\"data\":{\"version_code\":\"1\"}}");
        tab.findViewById(R.id.rl_update).performClick();
        TestServer.waitFor(() -> "您当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginGatedEntriesAskForLoginWithoutTokenAndOpenWithOne() {
        openMyTab();
        int[] entries = {R.id.rl_pay, R.id.rl_gold, R.id.rl_gold_today, R.id.rl_invite, R.id.rl_friend, R.id.rl_more_golds};
        Class<?>[] screens = {WalletActivity.class, WalletActivity.class, WalletActivity.class, InviteFriendActivity.class,
                MyFriendActivity.class, RecommendListActivity.class};
        for (int entry : entries) {
            posted.clear();
            tab.findViewById(entry).performClick();
            assertEquals("weixin_login_ui", last().getMessage());
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
        CacheUtil.token = "tok";
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
