/*
 * Drives the app-download list and the recommended list against scripted server replies. Each test
 * registers replies, builds the activity and polls until rows show the expected action label. It
 * then taps a row's action and checks what follows: a DownLoadService start that writes the apk
 * and broadcasts progress, a content-uri install intent, a posted gold event for an installed app,
 * a toast for an empty url, or a mini-program launch. setUp starts the server and sets a token
 * before every test.
 */
package com.ly.kaixinGame.download;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.activity.DownloadAppListActivity;
import com.ly.kaixinGame.activity.RecommendListActivity;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Downloading apps for gold, and the recommended list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    /**
     * Served as the apk's bytes. At 42 bytes it keeps the file's length apart from the progress
     * value 100 checked later.
     */
    private static final String BODY = "a small served file standing in for an apk";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CacheUtil.token = "t1";
    }

    /**
     * Builds one row of JSON. Only the name, package and url vary; the icon is always empty and
     * the gold always 50.
     */
    private static String app(String name, String pkg, String url) {
        return "{\"name\":\"" + name + "\",\"explain\":\"e\",\"icon\":\"\",\"package_name\":\"" + pkg
                + "\",\"size\":\"1M\",\"gold\":\"50\",\"package_url\":\"" + url + "\"}";
    }

    /**
     * Wraps rows in the successful reply shape: status 1, a tips string, and the rows joined by
     * commas into data.list.
     */
    private static String list(String... rows) {
        return "{\"status\":\"1\",\"data\":{\"tips\":\"tip\",\"list\":[" + String.join(",", rows) + "]}}";
    }

    /**
     * Returns null while the row has no view holder. This lets polling through text() wait for a
     * row to be laid out instead of throwing.
     */
    private static TextView action(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_action);
    }

    private static String text(Activity activity, int position) {
        TextView action = action(activity, position);
        return action == null ? null : action.getText().toString();
    }

    /** Taps the row's action and runs the DownLoadService start it asked for. */
    private static void download(Activity activity, int position) {
        action(activity, position).performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        // The click only requests the service and Robolectric does not run it, so the captured
        // intent is delivered by hand below.
        assertEquals("ACTION_START", start.getAction());
        // create() and then startCommand, with flags 0 and start id 1, hand the captured intent to
        // the service's onStartCommand.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void downloadFillsApkWithProgressThenInstallsThroughFileProvider() throws Exception {
        TestServer.answer("task/download", list(app("game", "com.example.game", HttpUrlConfig.BASE_URL + "files/game.apk")));
        TestServer.answer("files/game.apk", BODY);
        Activity activity = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
        TestServer.waitFor(() -> "立即下载".equals(text(activity, 0)));

        download(activity, 0);
        TestServer.waitFor(() -> "安装".equals(text(activity, 0)));
        // The apk lands under Cons.DOWNLOAD_DIR as game.apk, matching the url's last segment, and
        // its bytes must equal the served body.
        File apk = new File(Cons.DOWNLOAD_DIR + "game.apk");
        assertEquals(BODY, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // No file may remain under the bare name game, without the .apk suffix.
        assertFalse(new File(Cons.DOWNLOAD_DIR + "game").exists());
        Intent update = null;
        // The loop keeps the last ACTION_UPDATE broadcast, so the checks below see the final
        // progress and not an earlier one.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ACTION_UPDATE".equals(sent.getAction())) update = sent;
        }
        assertEquals(0, update.getIntExtra("SEND_FILE_ID", -1));
        // The final value is 100, not the body's 42 bytes, so this extra is not a byte count.
        assertEquals(100, update.getIntExtra("send_loaded_length", 0));

        // Once the row reads 安装, the same button starts an ACTION_VIEW intent. Its content uri
        // uses the app package as authority and names the downloaded file.
        action(activity, 0).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.ly.kaixinGame", install.getData().getAuthority());
        assertEquals("game.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void failedOrBrokenRepliesEndTheRefreshAndShowTheRowsRead() {
        // task/download is not answered yet (404).
        DownloadAppListActivity activity = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperereshlayout);
        // The spinner is switched on by hand, so the wait below proves that a failed request turns
        // it off again.
        refresh.setRefreshing(true);
        activity.initData();
        TestServer.waitFor(() -> !refresh.isRefreshing());

        // The second row lacks its keys: the first one is still shown.
        TestServer.answer("task/download", list(app("game", "com.example.game", "x"), "{\"name\":\"bad\"}"));
        refresh.setRefreshing(true);
        activity.initData();
        // Both conditions must hold together: the refresh ends even though reading stopped at the
        // broken row.
        TestServer.waitFor(() -> !refresh.isRefreshing() && "立即下载".equals(text(activity, 0)));
    }

    @Test
    public void installedRowOpensForGoldAndEmptyUrlOnlyToasts() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.have";
        // Registering the package makes the package manager report it as installed. That turns row
        // 0's label into 打开 instead of the download label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        TestServer.answer("task/download", list(app("have", "com.example.have", "x"), app("nourl", "com.example.nourl", "")));
        Activity activity = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
        TestServer.waitFor(() -> "打开".equals(text(activity, 0)) && "立即下载".equals(text(activity, 1)));

        // posted is cleared so that index 0 is the event from this click, carrying the installed
        // row's package.
        TestServer.posted.clear();
        action(activity, 0).performClick();
        assertEquals("app_install_get_gold_num", TestServer.posted.get(0).getMessage());
        assertEquals("com.example.have", TestServer.posted.get(0).getPackageNname());

        action(activity, 1).performClick();
        assertEquals("APP下载地址为空，无法下载", ShadowToast.getTextOfLatestToast());
        // An empty package_url stops at the toast, and no download service is requested.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void recommendedListFillsAndRowsActByType() throws Exception {
        // Type 0 is a downloadable app and type 1 a mini-program with xcx_appid and xcx_path. The
        // first row shows 立即下载 instead of its buts text 去下载, while the second row shows its buts.
        TestServer.answer("task/recom", "{\"status\":\"1\",\"data\":{\"list\":["
                + "{\"type\":\"0\",\"name\":\"rec\",\"money\":\"+0.5\",\"buts\":\"去下载\",\"package_name\":\"com.example.rec\",\"package_url\":\""
                + HttpUrlConfig.BASE_URL + "files/rec.apk\"},"
                + "{\"type\":\"1\",\"name\":\"mini\",\"buts\":\"去看看\",\"xcx_appid\":\"gh_1\",\"xcx_path\":\"pages/a\"}]}}");
        TestServer.answer("files/rec.apk", BODY);
        Activity activity = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
        TestServer.waitFor(() -> "去看看".equals(text(activity, 1)));
        assertEquals("立即下载", text(activity, 0));

        download(activity, 0);
        TestServer.waitFor(() -> "安装".equals(text(activity, 0)));

        // The click fills the returned list; entries 1 and 2 must be the mini-program's xcx_appid
        // and xcx_path, in that order.
        List<String> launch = TestServer.installWeChat();
        action(activity, 1).performClick();
        assertEquals(Arrays.asList("gh_1", "pages/a"), launch.subList(1, 3));
    }
}
