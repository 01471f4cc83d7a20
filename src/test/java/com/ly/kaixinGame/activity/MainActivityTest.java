/*
 * Robolectric tests drive MainActivity through its three tabs, the login reply handled by
 * WXEntryActivity, the daily sign-in, and the My tab's safety and update dialogs, with TestServer
 * answering each endpoint. setUp sets token tok5, clears the cached user and sign flag, and
 * answers login/weixin with a user holding 100 gold. It then builds the activity and waits until
 * that gold is shown. Finally it drains TestServer's record of sent requests, so each test sees
 * only the requests it caused. Events are posted on EventBus and the main looper is idled so that
 * handlers and fragment switches complete.
 */
package com.ly.kaixinGame.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.fragment.GameFragment;
import com.ly.kaixinGame.fragment.GoldFragment;
import com.ly.kaixinGame.fragment.MyFragment;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, WeChat login, daily sign-in, and the My tab's dialogs that MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CacheUtil.token = "tok5";
        CacheUtil.userDB = null;
        CacheUtil.hasSign = false;
        // The My tab refreshes the account through login/weixin when it starts, so this answer
        // decides the gold that setUp waits for.
        TestServer.answer("login/weixin", user("tok5", "100", "0"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestServer.waitFor(() -> "100".equals(goldShown())); // the My tab's account refresh
        TestServer.sent(); // drop the tabs' first loads
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // unregisters it from EventBus
    }

    /**
     * Builds a login/weixin reply with today_sign 1. setUp passes safe status 0, the state in
     * which safeTipsAndUpdateDialogs finds the safety tip visible.
     */
    private static String user(String token, String gold, String safeStatus) {
        return "{\"status\":\"1\",\"data\":{\"token\":\"" + token + "\",\"gold\":\"" + gold
                + "\",\"today_sign\":\"1\",\"safe_data\":{\"status\":\"" + safeStatus + "\",\"content\":\"请完成账号验证\"}}}";
    }

    private static void idle() {
        // Runs all queued main-looper work, such as posted fragment transactions and click
        // handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class of the one fragment that has a view and is not hidden. The assertion fails
     * the test if two tabs are visible at once, and null means none is.
     */
    private Class<?> shownTab() {
        Class<?> shown = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment.getView() != null && !fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    private void post(String message) {
        // EventBus delivers the event to the activity; idling then lets any tab switch the handler
        // queued take effect before the caller checks it.
        EventBus.getDefault().post(new MessageEvent(message));
        idle();
    }

    private String goldShown() {
        return ((TextView) main.findViewById(R.id.tv_gold_all)).getText().toString();
    }

    private AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is no longer showing; the cast expects the support
        // AlertDialog.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tabsSwitchByTapAndByEvent() {
        assertEquals(GameFragment.class, shownTab());
        // my_goto_task_center switches to the gold tab, and task_goto_game_center switches back to
        // the game tab.
        post("my_goto_task_center");
        assertEquals(GoldFragment.class, shownTab());
        main.findViewById(R.id.tv_tab_my).performClick();
        idle();
        assertEquals(MyFragment.class, shownTab());
        assertTrue(main.findViewById(R.id.tv_tab_my).isSelected());
        post("task_goto_game_center");
        assertEquals(GameFragment.class, shownTab());
        // The My button's selected state follows the shown tab whether the switch came from a tap
        // or from an event.
        assertFalse(main.findViewById(R.id.tv_tab_my).isSelected());
    }

    /** Re-tapping the shown tab reloads it (F5Data); its gold_dataF5 fetches the user again. */
    @Test
    public void retappingTheShownTabReloadsItAndTheGold() {
        main.findViewById(R.id.tv_tab_gold).performClick();
        idle();
        // A second answer with 260 gold, so a refresh caused by the re-tap can be told apart from
        // setUp's 100.
        TestServer.answer("login/weixin", user("tok5", "260", "1"));
        main.findViewById(R.id.tv_tab_gold).performClick();
        // sent() returns the requests made since setUp. The re-tap must reload task/index and the
        // user, but not the game tab's index/home.
        Map<String, String> sent = TestServer.sent();
        assertTrue(sent.get("task/index").contains("token=tok5"));
        assertTrue(sent.get("login/weixin").contains("token=tok5"));
        assertFalse(sent.containsKey("index/home"));
        TestServer.waitFor(() -> "260".equals(goldShown()));
        assertEquals(GoldFragment.class, shownTab());
    }

    /** WeChat is absent here, so the request ends in a toast; WeChat's answer then logs in. */
    @Test
    public void weixinLoginKeepsTheUserAndReloadsTheTabs() {
        post("weixin_login_ui");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        TestServer.answer("login/weixin", user("wxtok", "88", "1"));
        // WXEntryActivity is built directly and handed a response carrying a code, as the login
        // app's reply would arrive.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code7";
        wx.onResp(resp);
        String body = TestServer.body("login/weixin");
        // The body is passed as the assertion message, so a failure shows what was actually sent.
        assertTrue(body, body.contains("code=code7") && body.contains("uuid="));
        TestServer.waitFor(() -> "88".equals(goldShown()));
        assertEquals("wxtok", CacheUtil.token);
        assertTrue(CacheUtil.hasSign);
        // The new login is kept both in CacheUtil and in the stored UserDB row.
        assertEquals("wxtok", DataSupport.findFirst(UserDB.class).getToken());
        assertTrue(wx.isFinishing());
        // A new token means a login: both lists reload with it.
        Map<String, String> sent = TestServer.sent();
        assertTrue(sent.get("index/home").contains("token=wxtok"));
        assertTrue(sent.get("task/index").contains("token=wxtok"));
    }

    @Test
    public void refusedWeixinLoginShowsTheMessage() {
        TestServer.answer("login/weixin", "{\"status\":\"0\",\"msg\":\"授权已过期\"}");
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "old";
        wx.onResp(resp);
        TestServer.waitFor(() -> "授权已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login shows the server's msg, keeps the old token and still closes the
        // callback screen.
        assertEquals("tok5", CacheUtil.token);
        assertTrue(wx.isFinishing());
    }

    /** The game tab's sign tip posts task_sign. */
    @Test
    public void dailySignRewardsAndReloadsTheGoldTab() {
        TestServer.answer("task/sign_do", "{\"status\":\"1\",\"data\":{\"gold\":\"30\"}}");
        main.findViewById(R.id.game_tips_ll).performClick();
        assertTrue(TestServer.body("task/sign_do").contains("token=tok5"));
        // The toast text is built from the gold in task/sign_do's reply.
        TestServer.waitFor(() -> "恭喜获得30金币".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CacheUtil.hasSign);
        // Called only for its effect: reading task/index's body is how this test checks that
        // signing led to a reload of the gold tab.
        TestServer.body("task/index");
    }

    /** The My tab's safe tip and version check lead to MainActivity's dialogs. */
    @Test
    public void safeTipsAndUpdateDialogs() {
        View tip = main.findViewById(R.id.rl_safe_tips);
        // setUp's user has safe_data status 0 and the tip is visible; the dialog shows that user's
        // safe_data content.
        assertEquals(View.VISIBLE, tip.getVisibility());
        TestServer.answer("task/safe_do", "{\"status\":\"1\"}");
        tip.performClick();
        idle();
        AlertDialog dialog = latestDialog();
        assertEquals("请完成账号验证", message(dialog));
        // Confirming the safety dialog sends task/safe_do with the token, and its success reply
        // hides the tip.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(TestServer.body("task/safe_do").contains("token=tok5"));
        TestServer.waitFor(() -> tip.getVisibility() == View.GONE);

        TestServer.answer("update/android", "{\"status\":\"1\",\"data\":{\"version_code\":\"999\",\"version_name\":\"2.0\","
                + "\"content\":\"修复问题\",\"down_url\":\"http://127.0.0.1/kaixin.apk\"}}");
        main.findViewById(R.id.rl_update).performClick();
        // The update dialog appears only after update/android answers, so the test waits until a
        // different dialog is the latest one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog update = latestDialog();
        assertEquals("修复问题", message(update));
        // Confirming the update opens down_url in an ACTION_VIEW intent.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/kaixin.apk", download.getDataString());
    }
}
