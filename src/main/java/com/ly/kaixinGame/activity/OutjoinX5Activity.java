/*
 * Hosts an HTML5 game in a web view, times how long the user actively plays, and turns that time
 * into a gold reward and a daily play log. onCreate loads stored settings and the play count,
 * wires the floating timer bubble and menu, then asks the server for game info; every reply path
 * ends in initUI(1), which loads the game page, and the first finished load starts a one-second
 * timer thread. Each full timer lap posts message 100 to the main-thread handler, which adds
 * online_game_round_gold to the shown total. The page calls native code through the "Android"
 * JavaScript interface for the token, ads, vibration and red-packet dialogs, and gets its answers
 * as javascript: URLs. onPause and onResume flip hasStop so the thread stops counting while the
 * screen is hidden, and onBackPressed records the counted seconds and posts an add_gold event.
 */
package com.ly.kaixinGame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AQuery2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.google.gson.Gson;
import com.ly.kaixinGame.EventBusBean.GameEvent;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.GameBean;
import com.ly.kaixinGame.bean.PlayGameLogDB;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.config.TTAdManagerHolder;
import com.ly.kaixinGame.customview.CircleProgressbar;
import com.ly.kaixinGame.customview.RedPackgeGameCustomDialog;
import com.ly.kaixinGame.customview.RedPackgeOpenGameCustomDialog;
import com.ly.kaixinGame.customview.X5WebView;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.TimeUtil;
import com.ly.kaixinGame.util.TipHelper;
import com.ly.kaixinGame.utils.TToast;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implements OnTouchListener only for rl_time, the draggable timer bubble; see onTouch for how a
 * drag and a tap are told apart.
 */
public class OutjoinX5Activity extends AppCompatActivity  implements View.OnTouchListener {

    private Context mContext;
    private X5WebView webview;
    /**
     * Request code that onActivityResult matches before it hands the picked Uri to mUploadMessage.
     */
    private  static  final  int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private ImageView iv_f5;
    private RelativeLayout rl_time,rl_f5,rl_close,rl_all;
    private TextView tv_hide_time,tv_menu_share,tv_menu_more_task,tv_menu_out;
    private LinearLayout ll_time_tips,llBack;
    private ImageView iv_close;
    private CircleProgressbar circleProgressBar;//计时控件
    /**
     * Toggled by a tap on rl_time: true means the tips panel is hidden and the red-packet icon is
     * shown, false means the tips are visible with the close icon.
     */
    private boolean timeOpenFalg = false;
    /**
     * Raw screen coordinates: last* move with each drag step, first* keep the ACTION_DOWN point so
     * ACTION_UP can tell a tap from a drag.
     */
    private int lastX, lastY,firstX,firstY; // 记录移动的最后的位置
    private DisplayMetrics dm;//获取包含屏幕信息的标准类
    private ImageView iv_time;
    private TextView ivTitle,tv_gold;
    /**
     * Running gold total for this session, raised only in the main-thread handler once per
     * completed timer lap and reported in the add_gold event on exit.
     */
    private int addGoldNum = 0;
    private Button mCreativeButton;
    private String h5Url = "";
    private String title = "";
    private GameBean gameBean = null;
    /**
     * The timer thread keeps currentProgress between 0 and totalProgress - 1 and starts a new lap
     * when it reaches totalProgress - 1, so the loop condition currentProgress < totalProgress
     * stays true until stopThread is set.
     */
    private int totalProgress = 100;//计时进度总量
    private int currentProgress = 0;//当前计时进度
    /**
     * Created in onCreate but started only from onPageFinished of the first initUI(1) load, and
     * only once, because a Thread cannot be started twice.
     */
    private Thread timeThread = null;
    /**
     * Written on the main thread in onDestroy and read by the timer thread, hence volatile.
     */
    private volatile boolean stopThread = false;//停止计时线程
    /**
     * Built on the main thread in onCreate, so messages sent from the timer thread are handled on
     * the main thread, where tv_gold can be updated.
     */
    private Handler handler = null;

    private AQuery2 mAQuery;
    private TTAdNative mTTAdNative;
    private FrameLayout mBannerContainer;
    /**
     * Seconds counted by the timer thread while the game is not paused, read by doCountedPlayTimes
     * on exit.
     */
    private volatile long playTimes = 0;
    /**
     * gameStartTime stays 0 until the first finished page load; onPageFinished uses that 0 as the
     * "timer not started yet" guard.
     */
    private long gameStartTime,gameEndTime;
    /**
     * Set by onPause and cleared by onResume; while true, the timer thread keeps sleeping but
     * neither advances the progress nor counts seconds.
     */
    private volatile boolean hasStop = false;//游戏是否暂停
    private ImageView iv_game_tips;
    /**
     * Both stay 0 unless getSettingData finds them in the stored settings JSON.
     */
    private int online_game_round_gold = 0;//参与游戏得金币
    private int online_game_round_time = 0;//参与游戏得金币时间幅度(秒数)

    /**
     * EventBus subscriber run on the main thread. The first three messages are compared with
     * endsWith, so any message ending in that text also matches. A video-ad message answers the
     * page with "1", the two red-packet messages open the dialog in score ("1") or level ("2")
     * mode, and hide_game_tips comes from the 8-second timer set in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GameEvent event) {
        if (EmptyUtil.IsNotEmpty(event.getMessage())) {
            if ("game_get_video_ad".endsWith(event.getMessage())) {
                toJSRequestVoideAdBack("1");
            } else if ("game_red_packge_score_open".endsWith(event.getMessage())) {
                showRedPackgeOpenDialog("1");
            } else if ("game_red_packge_level_open".endsWith(event.getMessage())) {
                showRedPackgeOpenDialog("2");
            } else if ("hide_game_tips".equals(event.getMessage())) {
                iv_game_tips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the single SystemConfigDB row keyed settingDataKey, whose value is a JSON object, and
     * copies two ints from it. For example,
     * {"online_game_round_gold":10,"online_game_round_time":60} gives 10 gold per 60-second lap. A
     * missing row, empty value or missing key leaves 0, and a parse failure is swallowed, keeping
     * whatever was already read.
     */
    private void getSettingData() {
        List<SystemConfigDB> systemConfigDBList = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
        if (systemConfigDBList.size() > 0) {
            if (EmptyUtil.IsNotEmpty(systemConfigDBList.get(0).getValue())) {
                try {
                    JSONObject dataJson = new JSONObject(systemConfigDBList.get(0).getValue());
                    if (dataJson.has("online_game_round_gold")) {
                        online_game_round_gold = dataJson.getInt("online_game_round_gold");
                    }
                    if (dataJson.has("online_game_round_time")) {
                        online_game_round_time = dataJson.getInt("online_game_round_time");
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outjoin_x5);
        mContext = getApplicationContext();
        // May be null when the launching intent carries no gameBean extra; the code below falls
        // back to a fixed URL and an empty game id.
        gameBean =  (GameBean) getIntent().getSerializableExtra("gameBean");
        // Must stay paired with the unregister in onDestroy so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().register(this);

        dm = getResources().getDisplayMetrics();
        // Both reads run before the tips check below, which uses CacheUtil.playGameNumValue, and
        // before any page load, which relies on the round settings.
        getSettingData();//获取系统配置数据
        getPlayGamsNums();//获取用户游戏次数
        // The game URL comes from the intent's gameBean; index_game later replaces gameBean but
        // never changes h5Url, so this choice stands for the whole session.
        if (gameBean != null) {
            if (EmptyUtil.IsNotEmpty(gameBean.getUrl())) {
                h5Url = gameBean.getUrl();
            } else {
                h5Url = "https://app.gamehost.example/game/shuangnao/1.0.0/index.html";
            }
        } else {
            h5Url = "https://app.gamehost.example/game/shuangnao/1.0.0/index.html";
        }
        // Message 100 is sent by ProgressRunable once per lap. With online_game_round_gold 10,
        // three laps show "+10", "+20", "+30".
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    addGoldNum =  addGoldNum + online_game_round_gold;
                    tv_gold.setText("+" + addGoldNum);
                }
                return true;
            }
        });
        title = getIntent().getStringExtra("title");
        ll_time_tips = (LinearLayout) findViewById(R.id.ll_time_tips);
        iv_game_tips = (ImageView) findViewById(R.id.iv_game_tips);
        // The count read here is from before this visit, since initUI increments it later. With a
        // stored count of 2 the tips still show, and the increment in initUI makes it 3, which
        // hides them next time.
        if (CacheUtil.playGameNumValue >= 3) {
            iv_game_tips.setVisibility(View.GONE);
        } else {
            iv_game_tips.setVisibility(View.VISIBLE);
            // Instead of touching the view directly, it posts hide_game_tips after 8 seconds,
            // which Event handles on the main thread.
            Handler tipsHandler = new Handler();
            tipsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GameEvent("hide_game_tips"));
                }
            }, 8000);
        }
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_game_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_game_tips.setVisibility(View.GONE);
            }
        });

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iv_f5 = (ImageView) findViewById(R.id.iv_f5);// 刷新
        iv_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the page through initUI(2). The type 2 keeps onPageFinished from
                // touching the timer, but savePlayGameNums still counts another play.
                initUI(2);
            }
        });
        iv_close = (ImageView) findViewById(R.id.iv_close);// 关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);// 关闭
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rl_f5 = (RelativeLayout) findViewById(R.id.rl_f5);// 刷新
        rl_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUI(2);
            }
        });
        ivTitle = (TextView) findViewById(R.id.iv_title);
        circleProgressBar = (CircleProgressbar) findViewById(R.id.circleProgressbar);
        // Only created here; initUI's onPageFinished starts it.
        timeThread = new Thread(new ProgressRunable());
        tv_gold = (TextView) findViewById(R.id.tv_gold);// 金币
        tv_hide_time = (TextView) findViewById(R.id.tv_hide_time);
        // Hides the timer and stores "no" under showTimeFalgKey. The old row is deleted first so
        // only one row holds the flag. The CacheUtil copy is updated too, so the check on
        // showTimeFalgValue sees the new value on later launches without reading the database.
        tv_hide_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_time_tips.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);

                // 删除之前的记录
                DataSupport.deleteAll(SystemConfigDB.class, "key=?", "showTimeFalgKey");
                SystemConfigDB db = new SystemConfigDB();
                db.setKey("showTimeFalgKey");
                db.setValue("no");
                CacheUtil.showTimeFalgValue = "no";
                db.save();
            }
        });
        tv_menu_share = (TextView) findViewById(R.id.tv_menu_share);
        tv_menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeixin();
            }
        });
        tv_menu_more_task = (TextView) findViewById(R.id.tv_menu_more_task);
        tv_menu_more_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the task-center request before leaving, so a subscriber elsewhere can
                // switch to that tab once this screen closes.
                EventBus.getDefault().post(new MessageEvent("my_goto_task_center"));
                onBackPressed();
            }
        });
        tv_menu_out = (TextView) findViewById(R.id.tv_menu_out);
        tv_menu_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        // The bubble's visibility follows the cached showTimeFalgValue flag, which is "yes" unless
        // the user hid it through tv_hide_time.
        rl_time.setOnTouchListener(this);
        if ("yes".equals(CacheUtil.showTimeFalgValue)) {
            rl_time.setVisibility(View.VISIBLE);
        } else {
            rl_time.setVisibility(View.GONE);
        }

        //webview容器
        webview = (X5WebView) findViewById(R.id.mWebView);
        if (EmptyUtil.IsNotEmpty(title)) {
            ivTitle.setText(title);
        }
        // The page itself is loaded only from index_game's callbacks, so nothing appears in the
        // web view until the request returns.
        index_game(gameBean != null ? gameBean.getId() : ""); //请求游戏信息

        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner_container);
        // The ad native is created with this activity, which the download branch of setAdData also
        // relies on through setActivityForDownloadApp.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        mAQuery = new AQuery2(this);
        //step6:发起权限请求
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);//申请穿山甲sdk权限
    }

    /**
     * Configures the web view, exposes the JS bridge and loads h5Url. type 1 is the first load,
     * which may start the timer, and type 2 is a manual refresh, which never does. Every call also
     * counts one play.
     */
    @SuppressLint("JavascriptInterface")
    private void initUI(final int type) {
        webview.getSettings().setJavaScriptEnabled(true);  // 设置支持js脚本
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //支持javascript打开新窗口
        // 设置网页客户端类型
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + ";type=wmh");
        // The page reaches AndroidAndJSInterface as window.Android; the helpers it calls post
        // their UI work with runOnUiThread.
        webview.addJavascriptInterface(new AndroidAndJSInterface(),"Android");
        webview.getSettings().setUseWideViewPort(true);//设置WebView是否支持使用屏幕控制缩放比例，只支持竖屏缩放不支持横屏缩放
        webview.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        webview.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webview.getSettings().setLoadWithOverviewMode(true);//当load页面时，可以显示页面的大小
        webview.getSettings().setSupportZoom(false); //是否支持缩放，因为用不到所以关闭
        webview.getSettings().setBuiltInZoomControls(false);//是否显示缩放按钮,false不显示
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example after a refresh or a
                // javascript: URL. The gameStartTime == 0 check keeps timeThread.start() to a
                // single call, because a second start on the same Thread throws
                // IllegalThreadStateException.
                if (type == 1 && gameStartTime == 0) {
                    //加载完毕开始计时
                    gameStartTime = System.currentTimeMillis();
                    if (timeThread != null) {
                        timeThread.start();
                    }
                }
            }
        });
        webview.loadUrl(h5Url); // 加载url
        // Runs on every initUI call, including refreshes.
        savePlayGameNums();//保存用户的游戏次数
    }

    /**
     * Loads the stored play count into CacheUtil. A missing row or empty value leaves the cached
     * count unchanged, and the stored value must be a decimal integer string for parseInt.
     */
    private void getPlayGamsNums() {
        List<SystemConfigDB> systemConfigDBList = DataSupport.where("key = ?", "playGameNumKey").find(SystemConfigDB.class);
        if (systemConfigDBList.size() > 0) {
            SystemConfigDB systemConfigDB = systemConfigDBList.get(0);
            if (systemConfigDB != null) {
                String value = systemConfigDB.getValue();
                if (EmptyUtil.IsNotEmpty(value)) {
                    CacheUtil.playGameNumValue = Integer.parseInt(value);
                }
            }
        }
    }

    /**
     * Increments the stored play count, or creates it as "1" when no row exists yet. For example,
     * a stored "2" becomes "3" and the cache becomes 3. The cache changes only when the database
     * write succeeds, and a row with an empty value is left as it is.
     */
    private void savePlayGameNums() {
        List<SystemConfigDB> systemConfigDBList = DataSupport.where("key = ?", "playGameNumKey").find(SystemConfigDB.class);
        if (systemConfigDBList.size() > 0) {
            SystemConfigDB systemConfigDB = systemConfigDBList.get(0);
            if (systemConfigDB != null) {
                String value = systemConfigDB.getValue();
                if (EmptyUtil.IsNotEmpty(value)) {
                    int playGameNum = Integer.parseInt(value);
                    playGameNum = playGameNum + 1;
                    systemConfigDB.setValue(playGameNum + "");
                    int updateCount = systemConfigDB.update(systemConfigDB.getId());
                    if (updateCount > 0) {
                        CacheUtil.playGameNumValue = playGameNum;
                    }
                }
            }
        } else {
            SystemConfigDB systemConfigDB = new SystemConfigDB();
            systemConfigDB.setKey("playGameNumKey");
            systemConfigDB.setValue("1");
            boolean flag = systemConfigDB.save();
            if (flag) {
                CacheUtil.playGameNumValue = 1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result is null when the user cancels or no data comes back. mUploadMessage is cleared
        // after use so the callback is answered only once.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Wall-clock version of the play record: it measures from the first page load to now,
     * including paused time. For example, 150000 ms gives 150 s and 2 minutes. Whole minutes go
     * into today's log row, and add_gold is posted when the seconds reach online_game_round_time.
     */
    private void doPlayTimes() {
        gameEndTime = System.currentTimeMillis();
        if (gameStartTime > 0) {
            int playTime = (int) (gameEndTime - gameStartTime)/1000;
            int playMinute = playTime/60;
            if (playTime > 0) {
                if (playMinute > 0) {
                    // Log rows are keyed by the "yyyy-MM-dd" date string, so each day keeps one
                    // running total, and the first matching row is the one updated.
                    String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
                    List<PlayGameLogDB> playGameLogDBList = DataSupport.where("datetime = ?", currentTime).find(PlayGameLogDB.class);
                    if (playGameLogDBList.size() > 0) {
                        PlayGameLogDB playGameLogDB = playGameLogDBList.get(0);
                        // A stored total above 0 is added to, and a zero or negative total is
                        // replaced by the new minutes.
                        if (playGameLogDBList.get(0).getTimes() > 0) {
                            playGameLogDB.setTimes(playGameLogDBList.get(0).getTimes() + playMinute);
                        } else {
                            playGameLogDB.setTimes(playMinute);
                        }
                        int updateCount = playGameLogDB.update(playGameLogDB.getId());
                        if (updateCount > 0) {
                            // The in-memory total follows the database only when the update
                            // touched a row.
                            CacheUtil.playGameTimes += playMinute;
                        }
                    } else {
                        PlayGameLogDB _playGameLogDB = new PlayGameLogDB();
                        _playGameLogDB.setTimes(playMinute);
                        _playGameLogDB.setDatetime(currentTime);
                        boolean flag = _playGameLogDB.save();
                        if (flag) {
                            CacheUtil.playGameTimes += playMinute;
                        }
                    }
                }
                // Checked separately from the minutes, so a session shorter than a minute can
                // still earn gold when the round time is under 60 seconds.
                if (playTime >= online_game_round_time) {
                    MessageEvent messageEvent = new MessageEvent("add_gold");
                    messageEvent.setGoldNum(addGoldNum + "");
                    messageEvent.setGamePlayTimes(playTime +"");
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }

    /**
     * Records the session from playTimes, the seconds the timer thread counted while the game was
     * not paused. For example, 130 seconds logs 2 minutes and drops the last 10 seconds. With a
     * 60-second round time, add_gold is posted carrying addGoldNum and "130". When
     * online_game_round_time is 0 because the settings are missing, any positive playTimes posts
     * add_gold.
     */
    private void doCountedPlayTimes() {
        if (playTimes > 0) {
            int playMinute = (int) (playTimes / 60);
            if (playTimes > 0) {
                if (playMinute > 0) {
                    String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
                    List<PlayGameLogDB> playGameLogDBList = DataSupport.where("datetime = ?", currentTime).find(PlayGameLogDB.class);
                    if (playGameLogDBList.size() > 0) {
                        PlayGameLogDB playGameLogDB = playGameLogDBList.get(0);
                        if (playGameLogDBList.get(0).getTimes() > 0) {
                            playGameLogDB.setTimes(playGameLogDBList.get(0).getTimes() + playMinute);
                        } else {
                            playGameLogDB.setTimes(playMinute);
                        }
                        int updateCount = playGameLogDB.update(playGameLogDB.getId());
                        if (updateCount > 0) {
                            CacheUtil.playGameTimes += playMinute;
                        }
                    } else {
                        PlayGameLogDB _playGameLogDB = new PlayGameLogDB();
                        _playGameLogDB.setTimes(playMinute);
                        _playGameLogDB.setDatetime(currentTime);
                        boolean flag = _playGameLogDB.save();
                        if (flag) {
                            CacheUtil.playGameTimes += playMinute;
                        }
                    }
                }
                // The seconds count is compared, not the minutes, so the reward can be posted even
                // when no whole minute was logged.
                if (playTimes >= online_game_round_time) {
                    MessageEvent messageEvent = new MessageEvent("add_gold");
                    messageEvent.setGoldNum(addGoldNum + "");
                    messageEvent.setGamePlayTimes(playTimes +"");
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }

    /**
     * Every exit button and the page's back() call lead here, so the session is recorded once per
     * exit; a close that does not go through this method records nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        doCountedPlayTimes();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The web view gets a blank page and has its history and cache cleared. It is then
        // detached from its parent before destroy(), and the field is nulled so the posted JS
        // callbacks see null and skip their work.
        if (webview != null) {
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            webview.clearCache(true);
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        if (timeThread != null) {
            // The flag is set before interrupt(): the interrupt wakes Thread.sleep, whose
            // exception is caught inside the loop, and the loop condition then sees stopThread and
            // ends the thread.
            stopThread = true;
            timeThread.interrupt();
            timeThread = null;
        }
        EventBus.getDefault().unregister(this);
        if (mCreativeButton != null) {
            mCreativeButton = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the download state of an app ad on the current creative button, and does nothing while
     * no button is bound. Progress is currBytes * 100 / totalBytes in long arithmetic; for
     * example, 5 MB of 20 MB shows 25. A totalBytes of 0 or less shows 0 rather than dividing.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if(mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if(mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中: 0");
                } else {
                    mCreativeButton.setText("下载中: " + currBytes * 100L / totalBytes);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if(mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停: 0");
                } else {
                    mCreativeButton.setText("下载暂停: " + currBytes * 100L / totalBytes);
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if(mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }

        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if(mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if(mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

    };

    /**
     * Timer loop that wakes once a second. With online_game_round_time 60, second s sets progress
     * to s * 99 / 60, so it reaches 99 at s = 60. On the next pass it resets to 0 and sends
     * message 100, which is one lap. Because s never passes the round time within a lap, the
     * progress never exceeds 99.
     */
    class ProgressRunable implements Runnable {

        public ProgressRunable() {
        }

        public void run() {
            int seconds = 0;//本圈已计时秒数
            while (currentProgress < totalProgress && !stopThread) {
                // The reset is checked before counting, so the pass that closes a lap also counts
                // the first second of the next one.
                if (currentProgress == totalProgress -1) {
                    currentProgress = 0;
                    seconds = 0;
                    handler.sendEmptyMessage(100);
                }
                if (!hasStop) {
                    seconds++;
                    // Math.max(1, ...) avoids dividing by zero: with a round time of 0, each
                    // counted second jumps to 99 and the next pass closes a lap, giving a lap per
                    // second.
                    currentProgress = seconds * (totalProgress - 1) / Math.max(1, online_game_round_time);//一圈 online_game_round_time 秒
                    circleProgressBar.setProgress(currentProgress);
                    playTimes=playTimes+1;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Methods the page calls as Android.name(...). Results go back through the Js2Android
     * callbacks that the toJS* helpers run.
     */
    public class AndroidAndJSInterface {
        @JavascriptInterface
        public void back() {
            gotoBack();
        }

        @JavascriptInterface
        public void getVedioAd(String coinQuantity) {
            getAppVedioAd();
            Log.w("getVedioAd", coinQuantity);
        }

        @JavascriptInterface
        public void requesAdBannerShow() {
            Log.w("requesAdBannerShow", "requesAdBannerShow");
            appRequesAdBannerShow();
        }

        @JavascriptInterface
        public void requesAdBannerClose() {
            Log.w("requesAdBannerClose", "requesAdBannerClose");
            appRequesAdBannerClose();
        }

        @JavascriptInterface
        public void requestUserToken() {
            Log.w("requestUserToken", "requestUserToken");
            String user_token = CacheUtil.noAuthorizeToken;
            if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                user_token = CacheUtil.token;
            }
            toJSToken(user_token);
        }

        @JavascriptInterface
        public void requestRebornGiftScore() {
            Log.w("requestRebornGiftScore", "requestRebornGiftScore");
            if (gameBean != null) {
                String redpackStr = gameBean.getRedpackStr();
                if (EmptyUtil.IsNotEmpty(redpackStr)) {
                    toJSRequestRebornGiftScore(redpackStr);
                } else {
                    toJSRequestRebornGiftScore("");
                }
            }
        }

        @JavascriptInterface
        public void requestRewardToUser(int coinQuantity) {
            Log.w("requestRewardToUser", "requestRewardToUser");
            showRedPackgeDialog(coinQuantity);
        }

        @JavascriptInterface
        public void vibrateShort() {
            Log.w("vibrateShort", "vibrateShort");
            // Short and long vibrations are 25 ms and 400 ms.
            appVibrate(25);
        }

        @JavascriptInterface
        public void vibrateLong() {
            Log.w("vibrateLong", "vibrateLong");
            appVibrate(400);
        }
    }

    private void getAppVedioAd() {
        Intent intent = new Intent(OutjoinX5Activity.this, RewardVideoActivity.class);
        intent.putExtra("type", "game_get_video_ad");
        startActivity(intent);
    }

    /**
     * A JS call leads here, so the back navigation is posted to the UI thread.
     */
    private void gotoBack() {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The runnable checks the web view again because onDestroy may null it after posting. The
     * token is sent only while OutjoinActivity.isGamePage accepts the current URL against h5Url.
     * The value is placed inside single quotes in a javascript: URL.
     */
    private void toJSToken(final String token) {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview == null || !OutjoinActivity.isGamePage(webview.getUrl(), h5Url)) {
                        return;
                    }
                    String url = "javascript:Js2Android.requestUserTokenBack('"+token+"')";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Tells the page the outcome of the reward video through Js2Android.requestVoideAdBack. Unlike
     * toJSToken, it does not check which page is loaded.
     */
    private void toJSRequestVoideAdBack(final String submit_falg) {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:Js2Android.requestVoideAdBack('"+submit_falg+"')";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Passes the redpack JSON string, possibly empty, to Js2Android.requestRebornGiftScoreBack
     * inside single quotes.
     */
    private void toJSRequestRebornGiftScore(final String requestRebornGiftScore) {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:Js2Android.requestRebornGiftScoreBack('"+requestRebornGiftScore+"')";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Each show request loads a fresh banner ad. The container becomes visible at once and is
     * filled when the ad arrives.
     */
    private void appRequesAdBannerShow() {
        if (mBannerContainer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd("YOUR_BANNER_CODE_ID");
                    mBannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Only hides the container; the loaded banner stays inside it and reappears on the next show
     * until it is replaced.
     */
    private void appRequesAdBannerClose() {
        if (mBannerContainer != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    private void appVibrate(final long VibrateTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipHelper.Vibrate(OutjoinX5Activity.this, VibrateTime);
            }
        });
    }

    /**
     * Both buttons only dismiss the dialog; any reward handling happens inside
     * RedPackgeGameCustomDialog.
     */
    private void showRedPackgeDialog(final int type) {
        RedPackgeGameCustomDialog.Builder builder = new RedPackgeGameCustomDialog.Builder(this);
        builder.setType(type);
        //设置是否可以点击外部隐藏dialog
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        RedPackgeGameCustomDialog dialog = builder.create();
        if(dialog!= null){
            dialog.show();
        }
    }

    /**
     * Picks the gold shown in the open dialog from the redpack JSON: type "1" reads the first
     * entry of "fraction", and type "2" reads the first entry of "level". For example,
     * {"fraction":[{"gold":"50"}]} with type "1" gives "50". A missing key, empty array, parse
     * error or null gameBean leaves "0".
     */
    private void showRedPackgeOpenDialog(String type) {
        String openGold = "0";
        if (gameBean != null) {
            if (EmptyUtil.IsNotEmpty(gameBean.getRedpackStr())) {
                try {
                    JSONObject redpackStrJson = new JSONObject(gameBean.getRedpackStr());
                    if ("1".equals(type)) {
                        if (redpackStrJson.has("fraction")) {
                            JSONArray fractionJsonArr = redpackStrJson.getJSONArray("fraction");
                            if (fractionJsonArr.length() > 0) {
                                JSONObject oneObject = fractionJsonArr.getJSONObject(0);
                                if (oneObject.has("gold")) {
                                    openGold = oneObject.getString("gold");
                                }
                            }
                        }
                    } else if ("2".equals(type)) {
                        if (redpackStrJson.has("level")) {
                            JSONArray levelJsonArr = redpackStrJson.getJSONArray("level");
                            if (levelJsonArr.length() > 0) {
                                JSONObject oneObject = levelJsonArr.getJSONObject(0);
                                if (oneObject.has("gold")) {
                                    openGold = oneObject.getString("gold");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        RedPackgeOpenGameCustomDialog.Builder builder = new RedPackgeOpenGameCustomDialog.Builder(this);
        builder.setGold(openGold);
        //设置是否可以点击外部隐藏dialog
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        RedPackgeOpenGameCustomDialog dialog = builder.create();
        if(dialog!= null){
            dialog.show();
        }
    }

    /**
     * Requests one native ad sized 600x257 for the given code id. An error is ignored, so the
     * container keeps whatever it held before.
     */
    private void loadBannerAd(String codeId) {
        //step4:创建feed广告请求类型参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true) //是否支持DeepLink
                .setImageAcceptedSize(600, 257)//feed广告的大小
                .setNativeAdType(1) //原生广告类型
                .setAdCount(1) //请求广告数量
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (ads.get(0) == null) {
                    return;
                }
                View bannerView = LayoutInflater.from(mContext).inflate(R.layout.native_ad, mBannerContainer, false);
                if (bannerView == null) {
                    return;
                }
                // The old button reference is dropped before the new banner replaces the old one,
                // so download updates never write to a view that has been removed.
                if (mCreativeButton != null) {
                    mCreativeButton = null;
                }
                //清除刷新的view，
                mBannerContainer.removeAllViews();
                //把bannerView 添加到容器中
                mBannerContainer.addView(bannerView);
                //填充数据，开发者可以自行处理
                setAdData(bannerView, ads.get(0));
            }
        });
    }

    /**
     * Fills the inflated banner with the ad's title, description, first valid image and creative
     * button, then registers it for clicks.
     */
    private void setAdData(View bannerView, TTNativeAd ad) {
        TextView titleView = bannerView.findViewById(R.id.tv_native_ad_title);
        titleView.setText(ad.getTitle());
        TextView descriptionTextView = bannerView.findViewById(R.id.tv_native_ad_desc);
        descriptionTextView.setText(ad.getDescription());
        ImageView dislikeIv = bannerView.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad, dislikeIv);

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView adImage = bannerView.findViewById(R.id.iv_native_image);
                mAQuery.id(adImage).image(image.getImageUrl());
            }
        }

        mCreativeButton = bannerView.findViewById(R.id.btn_native_creative);

        // Interaction types 2 and 3 show a "view details" label and 5 shows "call now". Type 4 is
        // an app download: the button text then comes only from mDownloadListener. Any other type
        // hides the button and shows an error toast.
        switch (ad.getInteractionType()) {
            case 2:
            case 3:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case 4:
                //如果初始化ttAdManager.createAdNative(getApplicationContext())没有传入activity 则需要在此传activity，否则影响使用Dislike逻辑
                ad.setActivityForDownloadApp(this);
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener);
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                TToast.show(mContext, "交互类型异常");

        }

        //注册事件
        //可以被点击的view, 也可以把convertView放进去，意味item可被点击
        List<View> clickViews = new ArrayList<>();
        // The whole banner counts as a click area, and both the banner and the creative button
        // trigger the ad's action.
        clickViews.add(bannerView);
        //触发创意广告的view（点击就可以使得图片或视频广告等替换成broswer或app下载等），视频广告也可以放此处开发者可根据实际需求进行放置
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(bannerView);
        creativeViews.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) bannerView, clickViews, creativeViews, dislikeIv, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }


        });
    }

    /**
     * Wires the ad's dislike dialog to the dislike icon. Picking a reason empties the banner
     * container, which stays visible but blank. When the ad has no dislike dialog, tapping the
     * icon does nothing.
     */
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //选择不感兴趣后移除广告
                    mBannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });


    }

    /**
     * A drag moves rl_time and rl_all together by the same delta, each kept on screen. For
     * example, with a screen width of 1080 and a view at left 1000 that is 120 wide, dx +10 gives
     * r = 1130, which is clamped to r = 1080, l = 960. A release within 20 px of the press counts
     * as a tap and toggles the tips panel.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();

        int screenWidth = dm.widthPixels;//获取屏幕宽
        int screenHeight = dm.heightPixels;//获取屏幕高
        if (v.getId() == R.id.rl_time) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    //记录第一次按下的位置
                    firstX = (int) event.getRawX();
                    firstY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx, dy, l, r, t, b;
                    // The delta is measured from the previous move event, not from the press, so
                    // each step moves the views by the finger's latest travel.
                    dx = (int) event.getRawX() - lastX;   // 偏移量
                    dy = (int) event.getRawY() - lastY;   // 偏移量

                    l = v.getLeft() + dx;
                    b = v.getBottom() + dy;
                    r = v.getRight() + dx;
                    t = v.getTop() + dy;

                    if (l < 0) {
                        l = 0;  // 控件左侧不出边界
                        r = l + v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;  // 控件上侧不出边界
                        b = t + v.getHeight();
                    }
                    if (r > screenWidth) {  // 控件右侧不出边界
                        r = screenWidth;
                        l = r - v.getWidth();
                    }
                    if (b > screenHeight) { // 控件下侧不出边界
                        b = screenHeight;
                        t = b - v.getHeight();
                    }

                    v.layout(l, t, r, b);

                    // last* are updated only on moves, so ACTION_UP compares the press point with
                    // the final move position.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    v.postInvalidate();

                    /**
                     * ----------start-------控制ll的滑动------------
                     */
                    l = rl_all.getLeft() + dx;
                    b = rl_all.getBottom() + dy;
                    r = rl_all.getRight() + dx;
                    t = rl_all.getTop() + dy;

                    if (l < 0) {
                        l = 0;  // 控件左侧不出边界
                        r = l + rl_all.getWidth();
                    }
                    if (t < 0) {
                        t = 0;  // 控件上侧不出边界
                        b = t + rl_all.getHeight();
                    }
                    if (r > screenWidth) {  // 控件右侧不出边界
                        r = screenWidth;
                        l = r - rl_all.getWidth();
                    }
                    if (b > screenHeight) { // 控件下侧不出边界
                        b = screenHeight;
                        t = b - rl_all.getHeight();
                    }

                    rl_all.layout(l, t, r, b);

                    rl_all.postInvalidate();
                    /**
                     * --------end---------控制ll的滑动-------------
                     */
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with no move events leaves last* at the press point, so the difference
                    // is 0 and it counts as a tap.
                    if (Math.abs(firstX - lastX) <= 20 && Math.abs(firstY - lastY) <= 20) {
                        if (timeOpenFalg) {
                            iv_time.setImageDrawable(getResources().getDrawable(R.mipmap.btn_close02));//点击关闭
                            ll_time_tips.setVisibility(View.VISIBLE);
                            timeOpenFalg = false;
                        } else {
                            iv_time.setImageDrawable(getResources().getDrawable(R.mipmap.img_hongbao));//点击打开
                            ll_time_tips.setVisibility(View.GONE);
                            timeOpenFalg = true;
                        }
                    }
                    break;
            }
        }
        // 如果要添加点击事件，一定要返回false，不拦截触摸消息，不拖动时，子view依旧可以处理点击事件
        return true;//此处为true时，想要监听的点击事件将不会被处理。
    }



    /**
     * Posts the token (when logged in), game id and version, and loads the page in every outcome
     * that has a body: error, status "1", other status, or bad JSON. An empty response body loads
     * nothing, so the timer never starts.
     */
    private void index_game(String game_id) {
        HashMap<String,String> params = new HashMap<>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token",CacheUtil.token);
        }
        params.put("game", game_id);
        params.put("version", CacheUtil.version);
        OkHttpUtils.post().url(HttpUrlConfig.index_game)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.print(e);
                        if (EmptyUtil.IsNotEmpty(h5Url)) {
                            initUI(1);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject dataJson = new JSONObject(response);
                                String status_falg = dataJson.getString("status");
                                if ("1".equals(status_falg)) {
                                    if (dataJson.has("data")) {
                                        // On success gameBean is replaced with the server's data.
                                        // redpack is kept as a raw JSON string for the red-packet
                                        // dialogs and requestRebornGiftScore.
                                        GameBean loadedGame = new Gson().fromJson(dataJson.getString("data"), GameBean.class);
                                        if (dataJson.getJSONObject("data").has("redpack")) {
                                            loadedGame.setRedpackStr(dataJson.getJSONObject("data").getString("redpack"));
                                        }
                                        if (loadedGame != null) {
                                            gameBean = loadedGame;
                                        }
                                        // Share fields stay as empty strings unless the response
                                        // has a share object, and each missing key keeps its
                                        // earlier value.
                                        if (dataJson.getJSONObject("data").has("share")) {
                                            JSONObject shareJson = dataJson.getJSONObject("data").getJSONObject("share");
                                            if (shareJson.has("imgs")) {
                                                share_imgs =  shareJson.getString("imgs");
                                            }
                                            if (shareJson.has("title")) {
                                                share_title =  shareJson.getString("title");
                                            }
                                            if (shareJson.has("description")) {
                                                share_description =  shareJson.getString("description");
                                            }
                                            if (shareJson.has("link")) {
                                                share_link =  shareJson.getString("link");
                                            }
                                        }
                                    }
                                    //显示H5数据
                                    if (EmptyUtil.IsNotEmpty(h5Url)) {
                                        initUI(1);
                                    }
                                } else {
                                    // A failure status only shows the server's msg as a toast; the
                                    // game still loads.
                                    if (dataJson.has("msg")) {
                                        Toast.makeText(
                                                OutjoinX5Activity.this,
                                                dataJson.getString("msg"), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    if (EmptyUtil.IsNotEmpty(h5Url)) {
                                        initUI(1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (EmptyUtil.IsNotEmpty(h5Url)) {
                                    initUI(1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds a web-link share from the share_* fields that index_game filled. Before that reply
     * they are empty strings.
     */
    private void shareWeixin() {
        UMImage image = new UMImage(this, share_imgs);//资源文件
        UMWeb web = new UMWeb(share_link);
        web.setTitle(share_title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(share_description);//描述
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    // 分享监听
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OutjoinX5Activity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OutjoinX5Activity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Filled from the share object in index_game's response and read by shareWeixin.
     */
    private String share_imgs = "";
    private String share_title = "";
    private String share_description = "";
    private String share_link = "";


    /**
     * 生命周期,处理游戏时间
     */

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("outjionActivity","onPause");
        // Pauses counting without stopping the thread; playTimes and the lap progress resume from
        // where they were in onResume. gameStartTime is not affected.
        hasStop = true;//标记为已经停止
    }
    @Override
    protected void onResume() {
        super.onResume();
        hasStop = false;
    }
}
