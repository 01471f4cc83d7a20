/*
 * Follows the start-up path from `FirstActivity` to `MainActivity` against the test server. Each
 * `launch` builds the activity, pumps the looper until it starts another activity, and consumes
 * that intent so the next launch starts clean. The checks read `SystemConfigDB` rows through
 * `value` and the requests the server recorded, covering: the first-start report and its retry,
 * storing the settings, token login for a stored user, a rejected token, empty replies, and a
 * failed settings request.
 */
package com.ly.kaixinGame.activity;

import android.content.Intent;
import android.os.Looper;

import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch from FirstActivity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * "guest" is expected to end up as `CacheUtil.noAuthorizeToken`, and the `redpack` string is
     * expected to be stored unchanged under "redpackKey".
     */
    private static final String SETTINGS = "{\"status\":\"1\",\"data\":{\"token\":\"guest\",\"remind_friend_type\":\"1\",\"redpack\":\"[10,20]\"}}";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The static cache persists between tests in a sandbox, so it is reset before each test.
        CacheUtil.token = "";
        CacheUtil.userDB = null;
    }

    /** Launches FirstActivity and returns the activity it starts once the launch is done. */
    private Intent launch() {
        final FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Two seconds of looper time pass before the wait for the HTTP replies begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // `peek` leaves the intent in place; `getNextStartedActivity` then removes it, so a second
        // launch does not see this one.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String value(String key) {
        java.util.List<SystemConfigDB> rows = DataSupport.where("key = ?", key).find(SystemConfigDB.class);
        // Null means no row for the key exists.
        return rows.isEmpty() ? null : rows.get(0).getValue();
    }

    @Test
    public void firstLaunchReportsStartKeepsSettingsAndOpensMain() {
        TestServer.answer("apk/once_start", "{\"status\":\"1\"}");
        TestServer.answer("index/setting", SETTINGS);

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The uuid is created on the first launch and read back from the database; both requests
        // must carry that same value.
        String uuid = value("uuidKey");
        assertTrue(TestServer.body("apk/once_start").contains("uuid=" + uuid));
        assertTrue(TestServer.body("index/setting").contains("uuid=" + uuid));
        // "yes" is stored only because "apk/once_start" answered with status "1".
        assertEquals("yes", value("firstLoadingKey"));
        assertEquals("[10,20]", value("redpackKey"));
        assertTrue(value("settingDataKey").contains("remind_friend_type"));
        assertEquals("guest", CacheUtil.noAuthorizeToken);

        // The next launch keeps the uuid and does not report the first start again.
        launch();
        // The first launch's requests were already consumed by the two `body` calls, so this is
        // the second launch's first request. It must be the settings call, not another first-start
        // report.
        RecordedRequest request = TestServer.takeRequest();
        assertEquals("/index/setting", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("uuid=" + uuid));
        // Exactly one row shows the uuid was reused rather than stored again.
        assertEquals(1, DataSupport.where("key = ?", "uuidKey").find(SystemConfigDB.class).size());
    }

    @Test
    public void firstStartIsReportedAgainUntilAccepted() {
        // Status "0" refuses the report, so each launch sends it again and "firstLoadingKey" is
        // never written.
        TestServer.answer("apk/once_start", "{\"status\":\"0\"}");
        TestServer.answer("index/setting", SETTINGS);
        launch();
        launch();
        TestServer.body("apk/once_start");
        TestServer.body("apk/once_start");
        assertNull(value("firstLoadingKey"));
    }

    @Test
    public void storedUserLogsInByTokenBeforeMain() {
        UserDB stored = new UserDB();
        stored.setToken("tok1");
        stored.save();
        TestServer.answer("index/setting", SETTINGS);
        // A `today_sign` of "0" must leave `CacheUtil.hasSign` false.
        TestServer.answer("login/weixin", "{\"status\":\"1\",\"data\":{\"token\":\"tok1\",\"today_sign\":\"0\",\"gold\":\"120\"}}");

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(TestServer.body("login/weixin").contains("token=tok1"));
        assertEquals("tok1", CacheUtil.token);
        assertFalse(CacheUtil.hasSign);
        // One `UserDB` row after login means the stored user was updated rather than added again.
        assertEquals(1, DataSupport.findAll(UserDB.class).size());
    }

    @Test
    public void rejectedTokenForgetsTheUserAndStillOpensMain() {
        UserDB stored = new UserDB();
        stored.setToken("old");
        stored.save();
        TestServer.answer("index/setting", SETTINGS);
        // Status "0" on login must clear the token and delete the stored user, yet the app still
        // moves on to `MainActivity`.
        TestServer.answer("login/weixin", "{\"status\":\"0\",\"msg\":\"请重新登录\"}");

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("", CacheUtil.token);
        assertNull(DataSupport.findFirst(UserDB.class));
    }

    @Test
    public void emptyRepliesStillOpenMain() {
        UserDB stored = new UserDB();
        stored.setToken("tok1");
        stored.save();
        // Empty strings are answered as 200 replies with no body, which differs from the 404 that
        // the next test relies on.
        TestServer.answer("index/setting", "");
        TestServer.answer("login/weixin", "");

        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(TestServer.body("login/weixin").contains("token=tok1"));
    }

    @Test
    public void failedSettingsRequestStillOpensMain() {
        // index/setting is not answered (404), which the client reports as an error.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // A failed settings call stores nothing.
        assertNull(value("settingDataKey"));
    }
}
