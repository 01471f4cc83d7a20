/*
 * Robolectric tests cover the game grid on MainActivity's game tab and the two play screens:
 * OutjoinActivity on the system WebView and OutjoinX5Activity on X5WebView. setUp answers
 * index/game with game 7, including its redpack golds and share data, and index/home with a
 * two-game grid. It also sets token tok9 and stores round settings of 5 gold per 3 seconds. Every
 * activity is started through start, so tearDown can destroy all of them. play and open bring a
 * screen to a finished page load, and js calls the page's Android bridge methods reflectively.
 */
package com.ly.kaixinGame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.GameBean;
import com.ly.kaixinGame.bean.PlayGameLogDB;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.customview.X5WebView;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.util.TimeUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game list, playing a game, and playing in X5. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    /**
     * The game page's address; the play screen must load exactly this URL before play returns.
     */
    private static final String URL = "http://127.0.0.1/stack/index.html";
    /**
     * index/game reply for game 7. The fraction redpack worth 30 is what an opened score red
     * packet shows, and the share title and link are what sharing must hand over.
     */
    private static final String GAME = "{\"status\":\"1\",\"data\":{\"id\":\"7\",\"name\":\"Stack\",\"url\":\"" + URL
            + "\",\"redpack\":{\"fraction\":[{\"gold\":\"30\"}],\"level\":[{\"gold\":\"50\"}]},"
            + "\"share\":{\"title\":\"Play Stack\",\"link\":\"http://127.0.0.1/s\"}}}";
    /**
     * Every controller that start built, destroyed in tearDown whatever the test opened.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.answer("index/game", GAME);
        TestServer.answer("index/home", "{\"status\":\"1\",\"data\":[{\"id\":\"7\",\"name\":\"Stack\",\"url\":\"" + URL
                + "\"},{\"id\":\"8\",\"name\":\"Snake\"}]}");
        CacheUtil.token = "tok9";
        // Round settings read by the play screens: 5 gold for each 3-second round.
        settings("{\"online_game_round_gold\":5,\"online_game_round_time\":3}");
    }

    private static void settings(String json) {
        // Removes any earlier settingDataKey row first, so only the settings from the latest call
        // are stored.
        DataSupport.deleteAll(SystemConfigDB.class, "key = ?", "settingDataKey");
        SystemConfigDB settings = new SystemConfigDB();
        settings.setKey("settingDataKey");
        settings.setValue(json);
        settings.save();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The page's WebView; the X5 screen's X5WebView runs on it without the X5 core. */
    private static WebView web(Activity screen) {
        View view = screen.findViewById(R.id.mWebView);
        // X5WebView holds a system WebView that getView returns; on the plain screen, the view
        // found is the WebView itself.
        return (WebView) (view instanceof X5WebView ? ((X5WebView) view).getView() : view);
    }

    /** Calls the page's "Android" bridge as the game's script would. */
    private static void js(Activity screen, String name, Object... args) throws Exception {
        // The object the screen registered under the name Android. Every public method with the
        // given name is invoked with args, and then the looper is idled so that work the bridge
        // posted to the main thread runs.
        Object bridge = shadowOf(web(screen)).getJavascriptInterface("Android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's part: a host whose X5 core can be loaded. */
    @Implements(QbSdk.class)
    public static class ShadowX5Core {
        /**
         * Reporting that the X5 core can load makes the grid open OutjoinX5Activity instead of
         * OutjoinActivity.
         */
        @Implementation
        public static boolean canLoadX5(Context context) {
            return true;
        }
    }

    /**
     * Taps game 7 on the game tab's grid; the play screen it opens must be the given one. Returns
     * that screen once index_game has answered and its page loaded.
     */
    private Activity play(Class<? extends Activity> screen) {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.recyclerview_head);
        // index/home answers asynchronously. The grid then shows Stack at position 0 and Snake at
        // position 1.
        TestServer.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Snake", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("Stack", intent.getStringExtra("title"));
        assertEquals("7", ((GameBean) intent.getSerializableExtra("gameBean")).getId());
        Activity activity = start(screen, intent);
        // The page loads only after index/game answers with the game URL, so the test polls for
        // that URL.
        TestServer.waitFor(() -> URL.equals(shadowOf(web(activity)).getLastLoadedUrl()));
        assertTrue(TestServer.body("index/game").contains("game=7"));
        assertEquals("Stack", ((TextView) activity.findViewById(R.id.iv_title)).getText().toString());
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called here
        // by hand, as a real load would trigger it.
        shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), URL);
        return activity;
    }

    @Test
    public void gridFillsAndAGamePlayedIsCreditedOnBack() throws Exception {
        TestServer.answer("task/playgame_online_do", "{\"status\":\"1\"}");
        // This host has no X5 core: the grid opens the system WebView screen.
        Activity game = play(OutjoinActivity.class);
        // A round of online_game_round_time (3) seconds earns online_game_round_gold (5).
        TextView gold = game.findViewById(R.id.tv_gold);
        // The gold label reads +5 once one round has been credited.
        TestServer.waitFor(() -> "+5".equals(gold.getText().toString()));
        // Setting playTimes to 125 seconds replaces waiting. Going back then logs 2 (minutes) for
        // today and reports times=125 with the round gold of 5.
        ReflectionHelpers.setField(game, "playTimes", 125L); // the timer has run for two minutes
        game.onBackPressed();

        assertTrue(game.isFinishing());
        // Today's play log row, matched by its yyyy-MM-dd date.
        PlayGameLogDB log = DataSupport.where("datetime = ?", TimeUtil.getCurrentTime("yyyy-MM-dd"))
                .find(PlayGameLogDB.class).get(0);
        assertEquals(2, log.getTimes());
        String body = TestServer.body("task/playgame_online_do");
        assertTrue(body, body.contains("gold=5") && body.contains("times=125"));
    }

    /** Opens the play screen without a game, as far as its page has loaded. */
    private Activity open(Class<? extends Activity> screen) {
        // There is no gameBean extra, so the screen must fall back to its default game.
        Activity activity = start(screen, new Intent().putExtra("title", "Game"));
        TestServer.waitFor(() -> shadowOf(web(activity)).getLastLoadedUrl() != null);
        shadowOf(web(activity)).getWebViewClient().onPageFinished(web(activity), shadowOf(web(activity)).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void withoutAGameEachPlayScreenOpensTheDefaultGameOverHttps() {
        for (Class<? extends Activity> screen : Arrays.asList(OutjoinActivity.class, OutjoinX5Activity.class)) {
            assertTrue(shadowOf(web(open(screen))).getLastLoadedUrl().startsWith("https://"));
        }
    }

    @Test
    public void roundsOfAnyLengthEarnGoldAndPlayTimeCountsWithoutOne() {
        // 4 s rounds: steps of 100 / 4 would never stop at 99.
        settings("{\"online_game_round_gold\":5,\"online_game_round_time\":4}");
        // With a 4-second round, both screens must still reach +5.
        for (Class<? extends Activity> screen : Arrays.asList(OutjoinActivity.class, OutjoinX5Activity.class)) {
            TextView gold = open(screen).findViewById(R.id.tv_gold);
            TestServer.waitFor(() -> "+5".equals(gold.getText().toString()));
        }
        // With no online_game_round_time, no round is set, yet playTimes must still count up to at
        // least 2 seconds.
        settings("{\"online_game_round_gold\":5}");
        for (Class<? extends Activity> screen : Arrays.asList(OutjoinActivity.class, OutjoinX5Activity.class)) {
            Activity game = open(screen);
            TestServer.waitFor(() -> (long) ReflectionHelpers.getField(game, "playTimes") >= 2);
        }
    }

    @Test
    public void playScreenAnswersTheGameBridge() throws Exception {
        runBridge(OutjoinActivity.class);
    }

    @Test
    @Config(shadows = ShadowX5Core.class)
    public void x5PlayScreenAnswersTheGameBridge() throws Exception {
        runBridge(OutjoinX5Activity.class);
    }

    private void runBridge(Class<? extends Activity> screen) throws Exception {
        Activity game = play(screen);
        // The token is returned through a javascript: URL that calls
        // Js2Android.requestUserTokenBack with tok9.
        js(game, "requestUserToken");
        String back = shadowOf(web(game)).getLastLoadedUrl();
        assertTrue(back, back.startsWith("javascript:Js2Android.requestUserTokenBack(") && back.contains("tok9"));
        // A page on another site that the game goes on to is not handed the token.
        web(game).loadUrl("https://ads.example/");
        // Once the page's URL is on another host, requestUserToken loads nothing, so the last
        // loaded URL stays the ad page.
        shadowOf(web(game)).getWebViewClient().onPageFinished(web(game), "https://ads.example/");
        js(game, "requestUserToken");
        assertEquals("https://ads.example/", shadowOf(web(game)).getLastLoadedUrl());

        // The banner ad is the ad service's one ad rendered into native_ad; dislike removes it.
        js(game, "requesAdBannerShow");
        FrameLayout banner = game.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Stand-in ad", ((TextView) banner.findViewById(R.id.tv_native_ad_title)).getText().toString());
        banner.findViewById(R.id.img_native_dislike).performClick();
        // The dislike dialog's first item removes the ad, leaving banner_container empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, banner.getChildCount());

        // A score red packet, once opened, shows the gold of the game's redpack.
        js(game, "requestRewardToUser", 1);
        // Tapping tv_open on the packet dialog opens a second dialog that shows the fraction gold,
        // 30.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        Dialog opened = ShadowDialog.getLatestDialog();
        assertEquals("30", ((TextView) opened.findViewById(R.id.tv_gold)).getText().toString());

        game.findViewById(R.id.tv_menu_share).performClick();
        UMWeb shared = (UMWeb) ShareAction.lastShared;
        assertEquals("Play Stack", shared.title);
        assertEquals("http://127.0.0.1/s", shared.url);

        // getVedioAd starts RewardVideoActivity with type game_get_video_ad. Confirming its reward
        // dialog must call requestVoideAdBack on the page with the same id and close the video
        // screen.
        js(game, "getVedioAd", "1");
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals("game_get_video_ad", video.getStringExtra("type"));
        Activity reward = start(RewardVideoActivity.class, video);
        // Idling lets the video screen show its reward dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Js2Android.requestVoideAdBack('1')", shadowOf(web(game)).getLastLoadedUrl());
        assertTrue(reward.isFinishing());
    }
}
