/*
 * Hosts the three tabs as fragments that are added once and afterwards only shown or hidden. It is
 * also the app's central EventBus receiver: other screens post MessageEvents, and Event sends each
 * one to a WeChat login, a tab switch, a dialog or a server call. All server calls share
 * TaskCallback, which parses the answer and runs onSuccess only for status "1", so each request
 * supplies just its success step. loadedToken records which login the tabs were loaded with, so a
 * new login reloads them exactly once.
 */
package com.ly.kaixinGame.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.fragment.GameFragment;
import com.ly.kaixinGame.fragment.GoldFragment;
import com.ly.kaixinGame.fragment.MyFragment;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game, earn-gold and My tabs. It receives the MessageEvents the screens post, on the main
 * thread, for as long as it exists (games and tasks post while it is in the background).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private GameFragment gameFragment;
    private GoldFragment goldFragment;
    private MyFragment myFragment;
    /**
     * The tab now shown. showTab compares against it to skip a needless transaction and to know
     * which fragment to hide.
     */
    private Fragment currentFragment;
    private TextView tv_tab_game, tv_tab_gold, tv_tab_my;
    // The token the tabs were loaded with. main_update_user with another token means a login.
    private String loadedToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lasts from onCreate to onDestroy rather than following resume and pause, so
        // events posted while another screen is on top are still handled.
        EventBus.getDefault().register(this);
        // Taken before any tab loads, so a later main_update_user that carries the same token does
        // not reload the tabs.
        loadedToken = CacheUtil.token;
        tv_tab_game = (TextView) findViewById(R.id.tv_tab_game);
        tv_tab_gold = (TextView) findViewById(R.id.tv_tab_gold);
        tv_tab_my = (TextView) findViewById(R.id.tv_tab_my);
        tv_tab_game.setOnClickListener(this);
        tv_tab_gold.setOnClickListener(this);
        tv_tab_my.setOnClickListener(this);

        gameFragment = GameFragment.newInstance("game");
        goldFragment = GoldFragment.newInstance("gold");
        myFragment = MyFragment.newInstance("my");
        // All three tabs are created at once and then only shown or hidden.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_content, gameFragment)
                .add(R.id.fl_content, goldFragment)
                .add(R.id.fl_content, myFragment)
                .hide(goldFragment)
                .hide(myFragment)
                .commit();
        // This must match the fragment left visible by the transaction above, or the first showTab
        // would hide the wrong one.
        currentFragment = gameFragment;
        tv_tab_game.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a game: show the play minutes it added.
        goldFragment.F5PlayGameTimes();
        myFragment.F5PlayGameTimes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tapping the tab already shown reloads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_game:
                if (currentFragment == gameFragment) {
                    gameFragment.F5Data();
                }
                showTab(gameFragment);
                break;
            case R.id.tv_tab_gold:
                if (currentFragment == goldFragment) {
                    goldFragment.F5Data();
                }
                showTab(goldFragment);
                break;
            // The My tab has no reload on a repeated tap; tapping it only selects it.
            case R.id.tv_tab_my:
                showTab(myFragment);
                break;
        }
    }

    private void showTab(Fragment fragment) {
        // Choosing the tab that is already shown skips the transaction, but the label states below
        // are still reset.
        if (fragment != currentFragment) {
            getFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            currentFragment = fragment;
        }
        // Exactly one label ends up selected, based on the requested fragment, so switches
        // triggered by events also update the labels.
        tv_tab_game.setSelected(fragment == gameFragment);
        tv_tab_gold.setSelected(fragment == goldFragment);
        tv_tab_my.setSelected(fragment == myFragment);
    }

    /**
     * MAIN delivery means posts from background threads still arrive on the main thread, which the
     * toasts, dialogs and fragment calls below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Messages not listed below are ignored; a null message matches none of them because
        // equals is called on the constant strings.
        String message = event.getMessage();
        if ("weixin_login_ui".equals(message)) {
            weixinLogin();
        } else if ("task_goto_game_center".equals(message)) {
            showTab(gameFragment);
        } else if ("my_goto_task_center".equals(message)) {
            showTab(goldFragment);
        } else if ("task_sign".equals(message)) {
            taskSign();
        } else if ("main_update_user".equals(message)) {
            // getView is null until the My fragment has built its layout, and then there is
            // nothing to redraw yet.
            if (myFragment.getView() != null) {
                myFragment.showUser(myFragment.getView());
            }
            // TextUtils.equals treats two nulls as equal, so staying logged out never reloads. A
            // new token differs once, reloads both tabs, and is then stored so later events with
            // it do nothing.
            if (!TextUtils.equals(CacheUtil.token, loadedToken)) { //登录了
                loadedToken = CacheUtil.token;
                gameFragment.F5Data();
                goldFragment.F5Data();
            }
        } else if ("game_dataF5".equals(message) || "gold_dataF5".equals(message)) {
            // Guests have no account to refresh after a tab reloads, so only a non-empty token
            // triggers useAccount.
            if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                myFragment.useAccount();
            }
        } else if ("main_show_safe_tips".equals(message)) {
            showSafeTipsDialog();
        } else if ("my_appUpdate".equals(message)) {
            // For this action messageDesc carries the version JSON.
            showUpdateDialog(event.getMessageDesc());
        } else if ("add_gold".equals(message)) {
            addGold(event.getGoldNum(), event.getGamePlayTimes());
        } else if ("app_install_get_gold_num".equals(message)) {
            // packageNname holds an app package name here and a mini program id in the next
            // branch; it is sent as package_name or appid respectively.
            taskGold(HttpUrlConfig.task_download_do, "package_name", event.getPackageNname());
        } else if ("xcx_jump_get_gold_num".equals(message)) {
            taskGold(HttpUrlConfig.xcx_jump, "appid", event.getPackageNname());
        } else if ("not_login_sing_gold".equals(message)) {
            showNotLoginSignDialog(event.getGoldNum());
        }
    }

    /**
     * Asks WeChat for a login; its answer goes to wxapi.WXEntryActivity.
     */
    private void weixinLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, HttpUrlConfig.weixinAppId, true);
        // Without WeChat installed the request has nowhere to go, so the user only gets a toast
        // and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(HttpUrlConfig.weixinAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. The state value comes back
        // unchanged with WeChat's answer, so the receiving screen can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "kaixinGame_login";
        api.sendReq(req);
    }

    private void taskSign() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.token);
        OkHttpUtils.post().url(HttpUrlConfig.task_sign_do).params(params).build().execute(new TaskCallback() {
            @Override
            void onSuccess(JSONObject json) throws JSONException {
                // hasSign is set only after the server confirms, so a rejected or failed sign-in
                // leaves it unchanged.
                CacheUtil.hasSign = true;
                // If data.gold is missing, the JSONException ends onSuccess here and is caught in
                // TaskCallback. hasSign stays true, but the gold tab is not refreshed.
                showGold(json.getJSONObject("data").getString("gold"));
                goldFragment.F5Data();
            }
        });
    }

    /**
     * One round of play: the gold and the play seconds the game screen counted.
     */
    private void addGold(final String gold, String times) {
        HashMap<String, String> params = new HashMap<>();
        // Guests send no token, yet the play report is still sent.
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        params.put("gold", gold);
        params.put("times", times);
        OkHttpUtils.post().url(HttpUrlConfig.task_playgame_online_do).params(params).build().execute(new TaskCallback() {
            @Override
            void onSuccess(JSONObject json) {
                // The toast shows the gold the game reported, not anything read from the answer.
                showGold(gold);
                myFragment.useAccount();
            }
        });
    }

    /**
     * The reward for an opened app (task_download_do) or mini program (xcx_jump).
     */
    private void taskGold(String url, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        // The caller chooses the key, e.g. package_name with "com.x" for an app, or appid with a
        // mini program id.
        params.put(key, value);
        OkHttpUtils.post().url(url).params(params).build().execute(new TaskCallback() {
            @Override
            void onSuccess(JSONObject json) throws JSONException {
                showGold(json.getJSONObject("data").getString("gold"));
            }
        });
    }

    private void showGold(String gold) {
        Toast.makeText(this, "恭喜获得" + gold + "金币", Toast.LENGTH_SHORT).show();
    }

    /**
     * The account check described by the user's safe_data; confirming sends task_safe_do and a
     * "1" hides the My tab's tip.
     */
    private void showSafeTipsDialog() {
        // If no user is cached, or safe_data is not JSON, the catch leaves content empty and the
        // dialog shows only its title and buttons. A missing content key also gives "".
        String content = "";
        try {
            content = new JSONObject(CacheUtil.userDB.getSafe_data_str()).optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this)
                .setTitle("账号验证")
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only on confirm; cancel just closes the dialog.
                        taskSafe();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void taskSafe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.token);
        OkHttpUtils.post().url(HttpUrlConfig.task_safe_do).params(params).build().execute(new TaskCallback() {
            @Override
            void onSuccess(JSONObject json) {
                // The tip is hidden directly in the My fragment's layout, and only when that
                // layout exists.
                if (myFragment.getView() != null) {
                    myFragment.getView().findViewById(R.id.rl_safe_tips).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * versionJson is the data object of update_android (VersionBean's JSON); confirming opens its
     * download URL.
     */
    private void showUpdateDialog(String versionJson) {
        final JSONObject versionJo;
        try {
            // A payload that is not a JSON object ends here without any dialog.
            versionJo = new JSONObject(versionJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optString returns "" for a missing key, so a payload without version_name or content
        // still opens a dialog with those parts blank.
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 V" + versionJo.optString("version_name"))
                .setMessage(versionJo.optString("content"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download URL is handed to whatever app handles ACTION_VIEW for it;
                        // this screen downloads nothing itself.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionJo.optString("down_url"))));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Guests see today's sign-in gold and can log in from here.
     */
    private void showNotLoginSignDialog(String gold) {
        new AlertDialog.Builder(this)
                .setTitle("每日签到")
                .setMessage("登录签到，今日可领" + gold + "金币")
                .setPositiveButton("登录领取", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login goes through Event, the same path other screens use, instead
                        // of calling weixinLogin directly.
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The answer handling every request here shares: status "1" goes to onSuccess, any other
     * status shows msg; network errors are only printed.
     */
    private abstract class TaskCallback extends StringCallback {
        /**
         * Called on the main thread from onResponse; a JSONException thrown here is caught there
         * and only printed.
         */
        abstract void onSuccess(JSONObject json) throws JSONException;

        @Override
        public void onError(Call call, Exception e, int id) {
            System.out.print(e);
        }

        @Override
        public void onResponse(String response, int id) {
            // An empty body is dropped entirely: no toast and no onSuccess.
            if (EmptyUtil.IsNotEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when status is missing, which skips both branches.
                    if ("1".equals(json.getString("status"))) {
                        onSuccess(json);
                    } else if (json.has("msg")) {
                        Toast.makeText(MainActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
