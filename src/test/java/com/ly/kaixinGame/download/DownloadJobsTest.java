package com.ly.kaixinGame.download;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.TestServer;
import com.ly.kaixinGame.activity.DownloadAppListActivity;
import com.ly.kaixinGame.activity.RecommendListActivity;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (download apps for gold) and 11 (recommended list). */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String BODY = "a small served file standing in for an apk";
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        CacheUtil.token = "t1";
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    private static String app(String name, String pkg, String url) {
        return "{\"name\":\"" + name + "\",\"explain\":\"e\",\"icon\":\"\",\"package_name\":\"" + pkg
                + "\",\"size\":\"1M\",\"gold\":\"50\",\"package_url\":\"" + url + "\"}";
    }

    private static String list(String... rows) {
        return "{\"status\":\"1\",\"data\":{\"tips\":\"tip\",\"list\":[" + String.join(",", rows) + "]}}";
    }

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
        assertEquals("ACTION_START", start.getAction());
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
        File apk = new File(Cons.DOWNLOAD_DIR + "game.apk");
        assertEquals(BODY, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(Cons.DOWNLOAD_DIR + "game").exists());
        Intent update = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ACTION_UPDATE".equals(sent.getAction())) update = sent;
        }
        assertEquals(0, update.getIntExtra("SEND_FILE_ID", -1));
        assertEquals(100, update.getIntExtra("send_loaded_length", 0));

        action(activity, 0).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.ly.kaixinGame", install.getData().getAuthority());
        assertEquals("game.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void installedRowOpensForGoldAndEmptyUrlOnlyToasts() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.have";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        TestServer.answer("task/download", list(app("have", "com.example.have", "x"), app("nourl", "com.example.nourl", "")));
        Activity activity = Robolectric.buildActivity(DownloadAppListActivity.class).setup().get();
        TestServer.waitFor(() -> "打开".equals(text(activity, 0)) && "立即下载".equals(text(activity, 1)));

        EventBus.getDefault().register(this);
        action(activity, 0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("app_install_get_gold_num", events.get(0).getMessage());
        assertEquals("com.example.have", events.get(0).getPackageNname());

        action(activity, 1).performClick();
        assertEquals("APP下载地址为空，无法下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** Stands in for WeChat's provider; keeps the arguments of the last mini program launch. */
    public static class WeChatProvider extends ContentProvider {
        static String[] launch;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().endsWith("launchWXMiniprogram")) launch = args;
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void recommendedListFillsAndRowsActByType() {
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

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        action(activity, 1).performClick();
        assertEquals(Arrays.asList("gh_1", "pages/a"), Arrays.asList(WeChatProvider.launch).subList(1, 3));
    }

    /** The certificate the WeChat SDK accepts as WeChat's (its signature check). */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
