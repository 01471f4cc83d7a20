package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.activity.MainActivity;
import com.ly.kaixinGame.http.CacheUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the earn-gold tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GoldFragmentTest {
    private static final String SIGN_DAY = "{\"sign\":\"%s\",\"gold\":\"10\",\"added\":\"%s\"}";
    private static final String TASKS = "{\"status\":\"1\",\"data\":{\"sign_data\":["
            + String.format(SIGN_DAY, "1", "5") + "," + String.format(SIGN_DAY, "1", "0") + ","
            + String.format(SIGN_DAY, "0", "0") + "," + String.format(SIGN_DAY, "0", "0") + ","
            + String.format(SIGN_DAY, "0", "0") + "," + String.format(SIGN_DAY, "0", "0") + ","
            + String.format(SIGN_DAY, "0", "20") + "],"
            + "\"newbie_data\":[{\"id\":\"3\",\"name\":\"绑定手机\",\"buts\":\"去绑定\"}],"
            + "\"playgame_data\":[{\"name\":\"玩游戏赚金币\",\"buts\":\"去玩游戏\",\"detail\":[{\"otime\":\"10\",\"gold\":\"100\"},"
            + "{\"otime\":\"30\",\"gold\":\"200\"},{\"otime\":\"60\",\"gold\":\"300\"},{\"otime\":\"120\",\"gold\":\"500\"}]}],"
            + "\"daily_data\":[{\"id\":\"8\",\"name\":\"下载应用\",\"buts\":\"去下载\"},{\"id\":\"99\",\"name\":\"新任务\",\"buts\":\"去完成\"}]}}";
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
        TestServer.answer("task/index", TASKS);
        CacheUtil.countDownTimerNum = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        main.pause().stop().destroy();
    }

    /** Starts the main screen, taps the earn-gold tab and waits for task_index to fill it. */
    private void openGoldTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_tab_gold).performClick();
        for (Fragment fragment : main.get().getFragmentManager().getFragments()) {
            if (fragment instanceof GoldFragment) {
                tab = fragment.getView();
            }
        }
        TestServer.waitFor(() -> list(R.id.recyclerview_day_task).getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    private View row(int listId, int position) {
        return list(listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void taskIndexFillsSignDaysTaskListsAndPlayTimeline() {
        CacheUtil.token = "tok";
        CacheUtil.playGameTimes = 35;
        openGoldTab();
        assertTrue(TestServer.takeRequest("task/index").getBody().readUtf8().contains("token=tok"));

        assertEquals(7, list(R.id.recyclerview_clock).getAdapter().getItemCount());
        assertEquals("已签", text(row(R.id.recyclerview_clock, 0), R.id.tv_state));
        assertEquals(View.VISIBLE, row(R.id.recyclerview_clock, 0).findViewById(R.id.iv_has_clock).getVisibility());
        assertEquals("3天", text(row(R.id.recyclerview_clock, 2), R.id.tv_state));
        assertEquals(View.GONE, row(R.id.recyclerview_clock, 2).findViewById(R.id.iv_has_clock).getVisibility());

        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_news_user).getVisibility());
        assertEquals("绑定手机", text(row(R.id.recyclerview_news_task, 0), R.id.tv_title));
        assertEquals("下载应用", text(row(R.id.recyclerview_day_task, 0), R.id.tv_title));

        // 35 minutes: past the second step (30) by five, so the line runs on to view_03 only.
        assertEquals("30分钟", text(tab, R.id.tv_game_time_02));
        assertEquals("500", text(tab, R.id.tv_game_gold_04));
        int lit = main.get().getResources().getColor(R.color.time_line);
        assertEquals(lit, ((ColorDrawable) tab.findViewById(R.id.view_03).getBackground()).getColor());
        assertTrue(lit != ((ColorDrawable) tab.findViewById(R.id.view_04).getBackground()).getColor());
    }

    @Test
    public void guestIsOfferedTheSignGoldAndLoginGatedTaskAsksForLogin() {
        CacheUtil.token = "";
        openGoldTab();
        assertEquals("not_login_sing_gold", posted.get(0).getMessage());
        assertEquals("15", posted.get(0).getGoldNum());

        row(R.id.recyclerview_day_task, 0).findViewById(R.id.tv_action).performClick();
        assertEquals("weixin_login_ui", posted.get(posted.size() - 1).getMessage());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        row(R.id.recyclerview_day_task, 1).findViewById(R.id.tv_action).performClick();
        assertEquals("未知任务类型，无法解析", ShadowToast.getTextOfLatestToast());
    }
}
