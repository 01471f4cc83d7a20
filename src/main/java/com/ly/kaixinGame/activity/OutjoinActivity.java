/*
 * Hosts an H5 game in a WebView and runs the earning loop around it: a timer, a gold counter, a
 * play-time log, native banner ads and a JavaScript bridge. onCreate reads the stored round
 * settings and play count, picks the game URL, then asks the server for game details through
 * index_game. Every outcome of that request with a non-empty body, and every network error, calls
 * initUI(1), which loads the page. The first page finish starts ProgressRunable, which advances
 * the ring each second and posts message 100 to handler for every completed round. On back,
 * doCountedPlayTimes writes the counted minutes to today's log and posts the accumulated gold over
 * EventBus.
 */
package com.ly.kaixinGame.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.TimeUtil;
import com.ly.kaixinGame.util.TipHelper;
import com.ly.kaixinGame.utils.TToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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
 * Implements OnTouchListener only for the draggable timer widget rl_time; onTouch consumes every
 * event it gets.
 */
public class OutjoinActivity extends AppCompatActivity implements View.OnTouchListener{

    private TextView ivTitle;
    /**
     * Pending WebView upload callback; set by an openFileChooser overload and consumed once in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code shared by all three chooser launches, so onActivityResult cannot tell them
     * apart and treats each result as a single Uri.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private DisplayMetrics dm;
    private String h5Url = "";
    private String title = "";
    /**
     * Starts as the intent's game and may be replaced by the server copy in index_game; the URL is
     * taken only from the intent copy, so the replacement changes red packet data but never the
     * loaded page.
     */
    private GameBean gameBean = null;
    private Context mContext;
    private LinearLayout llBack;
    private ImageView iv_f5;
    private ImageView iv_close;
    private RelativeLayout rl_close;
    private RelativeLayout rl_f5;

    private CircleProgressbar circleProgressBar;
    private int totalProgress = 100; //最大进度
    private int currentProgress = 0; //当前进度
    /**
     * Created in onCreate but started only by the first onPageFinished of initUI(1); onDestroy
     * stops it and sets it to null.
     */
    private Thread timeThread = null;
    /**
     * Main-thread handler that receives message 100 from the timer thread, so the gold text is
     * updated on the UI thread.
     */
    private Handler handler = null;
    /**
     * Counted in whole seconds, one per unpaused tick of ProgressRunable; it is written on the
     * timer thread and read on the main thread, hence volatile.
     */
    private volatile long playTimes = 0;//游戏玩的时间

    /**
     * Set in onPause and cleared in onResume; while true the timer thread keeps sleeping but
     * neither advances the ring nor counts seconds.
     */
    private volatile boolean hasStop = false; // 是否暂停
    /**
     * Checked by the timer loop on each pass; onDestroy also interrupts the thread so a sleeping
     * tick ends early.
     */
    private volatile boolean stopThread = false; // 是否退出线程

    private int online_game_round_gold = 0; //每局送的金币 配置
    private int online_game_round_time = 0; //多少时间一局 配置
    /**
     * Grows by online_game_round_gold per completed round, e.g. 10 gold per round over 3 rounds
     * gives 30, shown as "+30".
     */
    private int addGoldNum = 0; //自增金币

    private ImageView iv_time;
    private TextView tv_gold;
    private RelativeLayout rl_time;
    private RelativeLayout rl_all;
    /**
     * Toggled on each tap of the timer widget; it starts false, so the first tap takes the branch
     * that hides ll_time_tips.
     */
    private boolean timeOpenFalg = false;
    private TextView tv_menu_share;
    private TextView tv_menu_out;
    private TextView tv_menu_more_task;
    private TextView tv_hide_time;
    private LinearLayout ll_time_tips;

    private ImageView iv_game_tips;

    private WebView webview;
    /**
     * gameStartTime stays 0 until the first finished load of initUI(1), which both blocks a second
     * thread start and tells doPlayTimes whether timing ever began.
     */
    private long gameStartTime, gameEndTime; // 游戏开始和结束时间


    /**
     * 拖动坐标
     */
    private int lastX,lastY;
    /**
     * 初始坐标
     */
    private int firstX,firstY;

    /**
     * Share fields stay empty unless index_game returns a share object; shareWeixin reads them as
     * they stand at click time.
     */
    private String share_imgs = "";
    private String share_title = "";
    private String share_description = "";
    private String share_link = "";

    /**
     * Only error and cancel are reported to the user, as long toasts; start and success are
     * ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OutjoinActivity.this, "失败" + t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OutjoinActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs on the main thread for every GameEvent, including "hide_game_tips", which this activity
     * posts to itself from onCreate. The video-ad case tells the page with "1"; the two open cases
     * choose the fraction or level entry of the red packet data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(GameEvent event){
        if(EmptyUtil.IsNotEmpty(event.getMessage())){
            if("game_get_video_ad".endsWith(event.getMessage())){
                toJSRequestVoideAdBack("1");
            }else if("game_red_packge_score_open".endsWith(event.getMessage())){ //分数红包开奖
                showRedPackgeOpenDialog("1");
            }else if("game_red_packge_level_open".endsWith(event.getMessage())){ //等级红包开奖
                showRedPackgeOpenDialog("2");
            }else if("hide_game_tips".equals(event.getMessage())){
                iv_game_tips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads round gold and round length from the stored settings JSON; keys that are absent leave
     * the fields at 0, and any parse error is swallowed with the same result.
     */
    private void getSettingData() {
        List<SystemConfigDB> systemConfigDBS = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
        // Only the first row with the key is used; an empty table or an empty value leaves both
        // settings at 0.
        if(systemConfigDBS.size()> 0 && EmptyUtil.IsNotEmpty(systemConfigDBS.get(0).getValue())){
            try {
                // With online_game_round_time left at 0, the timer loop divides by Math.max(1, 0)
                // = 1, so a round lasts about two seconds, and every non-zero play time passes the
                // gold threshold in doCountedPlayTimes.
                JSONObject jsonObject = new JSONObject(systemConfigDBS.get(0).getValue());
                if(jsonObject.has("online_game_round_gold")){
                    online_game_round_gold = jsonObject.getInt("online_game_round_gold");
                }
                if(jsonObject.has("online_game_round_time")){
                    online_game_round_time = jsonObject.getInt("online_game_round_time");
                }

            }catch (Exception e){

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outjoin);
        mContext = getApplicationContext();
        // The extra may be missing, in which case gameBean is null and the fallback URL and an
        // empty game id are used.
        gameBean = (GameBean) getIntent().getSerializableExtra("gameBean");
        // Registration must come before the delayed "hide_game_tips" post below, or that event
        // would have no receiver; onDestroy unregisters.
        EventBus.getDefault().register(this);

        dm = getResources().getDisplayMetrics();

        // Settings and the stored play count are read before any UI depends on them: the count
        // drives the tips check below, and the round settings drive the timer.
        getSettingData();
        getPlayGamsNums();

        // The fixed fallback URL covers both a null game and a game without a URL, so h5Url is
        // never empty and the later initUI(1) calls always run.
        if(gameBean != null){
            if(EmptyUtil.IsNotEmpty(gameBean.getUrl())){
                h5Url = gameBean.getUrl();
            }else{
                h5Url = "https://app.game-host.example/game/shuangnao/1.0.0/index.html";
            }
        }else{
            h5Url = "https://app.game-host.example/game/shuangnao/1.0.0/index.html";
        }
        // Only what == 100 changes state; all other messages are consumed with no effect.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if(message.what == 100){ //每局 得到金币
                    addGoldNum = addGoldNum + online_game_round_gold;
                    tv_gold.setText("+"+addGoldNum);
                }
                return true;
            }
        });

        title = getIntent().getStringExtra("title");
        ll_time_tips = (LinearLayout) findViewById(R.id.ll_time_tips);
        iv_game_tips = (ImageView) findViewById(R.id.iv_game_tips);

        // playGameNumValue still holds the count from before this visit, because savePlayGameNums
        // runs later in initUI; with 2 stored visits the tips show, and the load then raises the
        // count to 3.
        if(CacheUtil.playGameNumValue >= 3){
            iv_game_tips.setVisibility(View.GONE);
        }else{
            iv_game_tips.setVisibility(View.VISIBLE);
            Handler handler = new Handler();

            // Posts through EventBus rather than hiding the view directly, so the hide runs
            // through the same Event handler as other game events.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GameEvent("hide_game_tips"));
                }
            },8*1000);
        }


        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_game_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        iv_f5 = (ImageView) findViewById(R.id.iv_f5);
        iv_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 reloads the page but can never start the timer, because onPageFinished
                // only does that for type 1.
                initUI(2);
            }
        });

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rl_f5 = (RelativeLayout) findViewById(R.id.rl_f5);
        rl_f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUI(2);
            }
        });

        ivTitle = (TextView) findViewById(R.id.iv_title);
        circleProgressBar = (CircleProgressbar)findViewById(R.id.circleProgressbar);
        // Built here but not started; onPageFinished starts it, and Thread.start may run only
        // once, which gameStartTime == 0 guarantees.
        timeThread = new Thread(new ProgressRunable());

        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_hide_time = (TextView) findViewById(R.id.tv_hide_time);
        tv_hide_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the "no" choice by deleting any old row and saving a new one, and
                // updates the cached value, so later visits open with rl_time hidden.
                ll_time_tips.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);
                DataSupport.deleteAll(SystemConfigDB.class,"key=?","showTimeFalgKey");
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
                // Posts the navigation request first and then leaves through onBackPressed, so the
                // play time of this visit is still logged.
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
        rl_time.setOnTouchListener(this);
        // The widget shows only when the cached flag is exactly "yes"; any other value, including
        // an empty one, hides it.
        if("yes".equals(CacheUtil.showTimeFalgValue)){
            rl_time.setVisibility(View.VISIBLE);
        }else{
            rl_time.setVisibility(View.GONE);
        }

        webview = (WebView) findViewById(R.id.mWebView);
        if(EmptyUtil.IsNotEmpty(title)){
            ivTitle.setText(title);
        }

        //在初始化的时候，先查询游戏的配置
        // 回复H5游戏页面，先等查询到提示，再打开H5页面
        index_game(gameBean != null ? gameBean.getId() : "");


        // Ad objects are created after the game request is sent; the banner is loaded only when
        // the page calls requesAdBannerShow.
        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        mAQuery = new AQuery2(OutjoinActivity.this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(OutjoinActivity.this);
    }



    /**
     * Called with 1 for the first load after index_game and with 2 for manual refresh; each call
     * reapplies settings, installs new clients and a new bridge, reloads h5Url and raises the
     * stored play count.
     */
    @SuppressLint("JavascriptInterface")
    private void initUI(final int type) {
        webview.getSettings().setJavaScriptEnabled(true);
        //设置是否允许js弹出窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        String userAgent = webview.getSettings().getUserAgentString();


        // Appends to the default agent string rather than replacing it, so the engine's own
        // identification stays in the header.
        webview.getSettings().setUserAgentString(userAgent + ";" + "type=" + "wmh");
        // Exposes the bridge to page scripts as the global object "Android"; every public
        // @JavascriptInterface method below can be called from JS.
        webview.addJavascriptInterface(new AndroidAndJSInterface(), "Android");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);

        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true); //重点：设置自适应
        settings.setLoadWithOverviewMode(true); //重点：设置自适应
        settings.setSupportZoom(false);//用于设置webview是否支持缩放
        settings.setBuiltInZoomControls(false);//是否启用内置缩放机制

        // A new client is built on each call, so the onPageFinished closure always holds the type
        // of the latest call.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view,url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request.getUrl().toString());
            }

            // Every navigation, including links to other hosts, is loaded inside this WebView;
            // returning true stops the system from handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished load of a type-1 call records the start time and starts
                // the timer; later page finishes, refreshes and redirects skip it.
                if(type == 1 && gameStartTime == 0){ //第一次加载完成
                    gameStartTime = System.currentTimeMillis();

                    if(timeThread != null){
                        timeThread.start();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

        });

        // The openFileChooser overloads carry no @Override, so the compiler does not check their
        // signatures against WebChromeClient.
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view,newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // Each overload stores the callback and starts a chooser; the result comes back
            // through onActivityResult under FILECHOOSER_RESULTCODE.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                OutjoinActivity.this.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                OutjoinActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"),FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                OutjoinActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"),FILECHOOSER_RESULTCODE);
            }
        });
        // Loaded before the counter is raised, so the page starts loading even if the database
        // write below fails.
        webview.loadUrl(h5Url);


        // Runs on every initUI call, so a refresh counts as another play.
        savePlayGameNums();
    }

    /**
     * Copies the stored visit count into CacheUtil; with no row or an empty value the cached count
     * stays as it was.
     */
    private void getPlayGamsNums() {
        List<SystemConfigDB> systemConfigDBS = DataSupport.where("key = ?", "playGameNumKey").find(SystemConfigDB.class);
        if (systemConfigDBS.size()>0){
            SystemConfigDB systemConfigDB = systemConfigDBS.get(0);
            if(systemConfigDB != null){
                String playGameNumValue = systemConfigDB.getValue();
                if (EmptyUtil.IsNotEmpty(playGameNumValue)){
                    int playGameNum = Integer.parseInt(playGameNumValue);
                    CacheUtil.playGameNumValue = playGameNum;
                }
            }
        }
    }

    /**
     * Increments the stored count, or creates it with "1" on first use; the cache changes only
     * after the write succeeds, so cache and table stay equal.
     */
    private void savePlayGameNums() {
        List<SystemConfigDB> systemConfigDBS = DataSupport.where("key = ?", "playGameNumKey").find(SystemConfigDB.class);
        if (systemConfigDBS.size()>0){
            SystemConfigDB systemConfigDB = systemConfigDBS.get(0);
            if(systemConfigDB != null){
                String playGameNumValue = systemConfigDB.getValue();
                if (EmptyUtil.IsNotEmpty(playGameNumValue)){
                    int playGameNum = Integer.parseInt(playGameNumValue);
                    playGameNum = playGameNum+1;
                    systemConfigDB.setValue(playGameNum+"");
                    // update returns the number of rows changed, so 0 means nothing was written
                    // and the cache is left alone.
                    if(systemConfigDB.update(systemConfigDB.getId()) > 0){
                        CacheUtil.playGameNumValue = playGameNum;
                    }

                }
            }
        }else{
            SystemConfigDB db = new SystemConfigDB();
            db.setKey("playGameNumKey");
            db.setValue("1");
            if(db.save()){
                CacheUtil.playGameNumValue = 1;
            }
        }
    }

    /**
     * Ignores other request codes and any result arriving while no upload is pending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage){
                return;
            }

            // A cancelled pick or a missing intent delivers null, which still completes the
            // pending upload for the page.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared after delivery so a second result for the same request hits the null check
            // and is dropped.
            mUploadMessage = null;

        }
    }

    /**
     * Wall-clock version of doCountedPlayTimes: it measures from gameStartTime to now, so time
     * spent paused counts too.
     */
    private void doPlayTimes() {
        gameEndTime = System.currentTimeMillis();
        if(gameStartTime > 0){ //计算游戏时间
            // The cast binds before the division, so the long difference is cut to int first and
            // then divided, e.g. 125000 ms becomes 125 seconds.
            int totalSeconds = (int) (gameEndTime - gameStartTime)/1000; //得到游戏进行了多少秒

            // Whole minutes only: 125 seconds gives 2, and 59 seconds gives 0, which skips the log
            // update but can still award gold.
            int minute = totalSeconds/60;//得到游戏进行了多少分钟

            if(totalSeconds > 0){
                if(minute > 0){
                    String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
                    List<PlayGameLogDB> playGameLogDBS = DataSupport.where("datetime = ?", currentTime).find(PlayGameLogDB.class);
                    if(playGameLogDBS.size() > 0){ //已经有当前记录
                        PlayGameLogDB playGameLogDB = playGameLogDBS.get(0);
                        // Adds to today's stored minutes when there are any; a stored 0 or
                        // negative value is replaced by this visit's minutes.
                        if(playGameLogDBS.get(0).getTimes() > 0){
                            playGameLogDB.setTimes(playGameLogDBS.get(0).getTimes()+minute);
                        }else{
                            playGameLogDB.setTimes(minute);
                        }
                        if(playGameLogDB.update(playGameLogDB.getId()) > 0){
                            CacheUtil.playGameTimes = CacheUtil.playGameTimes + minute;
                        }
                    }else{ //当前没有记录
                        PlayGameLogDB playGameLogDB = new PlayGameLogDB();
                        playGameLogDB.setTimes(minute);
                        playGameLogDB.setDatetime(currentTime);
                        if(playGameLogDB.save()){
                            CacheUtil.playGameTimes = CacheUtil.playGameTimes + minute;
                        }
                    }
                }

                // Gold is reported only after at least one round length of play; the event carries
                // the accumulated addGoldNum and the seconds as text.
                if(totalSeconds >= online_game_round_time){//增加金币
                    MessageEvent messageEvent = new MessageEvent("add_gold");
                    messageEvent.setGoldNum(addGoldNum+"");
                    messageEvent.setGamePlayTimes(totalSeconds+"");
                    EventBus.getDefault().post(messageEvent);
                }
            }

        }

    }

    /**
     * Logs the ticked seconds of playTimes, which skip paused periods, as whole minutes under
     * today's date and then reports gold; with playTimes at 0 nothing happens.
     */
    private void doCountedPlayTimes() {
        if(playTimes > 0){ //计算游戏时间
            // E.g. 150 counted seconds give 2 minutes; the leftover 30 seconds are not logged.
            int minute = (int) (playTimes/60);//得到游戏进行了多少分钟

            if(playTimes > 0){
                if(minute > 0){
                    String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
                    List<PlayGameLogDB> playGameLogDBS = DataSupport.where("datetime = ?", currentTime).find(PlayGameLogDB.class);
                    if(playGameLogDBS.size() > 0){ //已经有当前记录
                        PlayGameLogDB playGameLogDB = playGameLogDBS.get(0);
                        if(playGameLogDBS.get(0).getTimes() > 0){
                            playGameLogDB.setTimes(playGameLogDBS.get(0).getTimes()+minute);
                        }else{
                            playGameLogDB.setTimes(minute);
                        }
                        if(playGameLogDB.update(playGameLogDB.getId()) > 0){
                            CacheUtil.playGameTimes = CacheUtil.playGameTimes + minute;
                        }
                    }else{ //当前没有记录
                        PlayGameLogDB playGameLogDB = new PlayGameLogDB();
                        playGameLogDB.setTimes(minute);
                        playGameLogDB.setDatetime(currentTime);
                        if(playGameLogDB.save()){
                            CacheUtil.playGameTimes = CacheUtil.playGameTimes + minute;
                        }
                    }
                }

                // With 150 counted seconds and a 120-second round the event is posted; with a
                // 180-second round it is not, even if addGoldNum is above 0.
                if(playTimes >= online_game_round_time){//增加金币
                    MessageEvent messageEvent = new MessageEvent("add_gold");
                    messageEvent.setGoldNum(addGoldNum+"");
                    messageEvent.setGamePlayTimes(playTimes+"");
                    EventBus.getDefault().post(messageEvent);
                }
            }

        }

    }

    /**
     * Every exit path of this screen, whether the back key, the close buttons, the menu items or
     * the JS back call, goes through here, so play time is logged once per exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reads playTimes after super.onBackPressed has begun finishing the activity; the timer
        // thread still runs until onDestroy stops it.
        doCountedPlayTimes();

        finish();
    }

    /**
     * Tears the WebView down before the timer and EventBus, so no late page callback reaches a
     * destroyed view.
     */
    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Loads an empty document first so the running game stops before history, cache and
            // the view itself are released.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            webview.clearCache(true);
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }

        if(timeThread != null){
            // Sets the stop flag before interrupting, so a thread woken from sleep sees the flag
            // and leaves its loop.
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
     * Replaces all stored cookies with the given string for url and returns whether the manager
     * now reports any cookie for it; passing null stores the text "null".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean syncCookie(String url,String cookies) {
        if (Build.VERSION.SDK_INT < 21){
            CookieSyncManager.createInstance(OutjoinActivity.this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webview,true);
        cookieManager.setAcceptCookie(true);
        // Both remove calls run before setCookie, so cookies from earlier sessions or other sites
        // do not survive.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url,cookies+"");
        CookieSyncManager.getInstance().sync();
        // True means some cookie exists for url after the sync, not that it equals the given
        // string.
        String setCookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(setCookie)){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the reward video screen tagged "game_get_video_ad"; the page hears back only when a
     * matching GameEvent reaches Event.
     */
    private void getAppVedioAd() {
        Intent it = new Intent(this,RewardVideoActivity.class);
        it.putExtra("type", "game_get_video_ad");
        startActivity(it);
    }

    /**
     * Bridge calls arrive off the main thread, so the exit is posted to the UI thread; after
     * onDestroy the null webview skips it.
     */
    private void gotoBack() {
        if(webview != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Passes the token to the page's Js2Android.requestUserTokenBack only while the WebView still
     * shows the game's own origin.
     */
    private void toJSToken(final String value) {
        if(webview != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread right before sending, so if a navigation has left
                    // the game's scheme, host or port, the token is not injected.
                    if(webview == null || !isGamePage(webview.getUrl(), h5Url)){
                        return;
                    }
                    // JSONObject.quote wraps the value in double quotes and escapes quotes,
                    // backslashes and control characters, so the token arrives as one JS string
                    // literal.
                    String url = "javascript:Js2Android.requestUserTokenBack(" + JSONObject.quote(value) + ")";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /** Whether url is on the game page's own scheme, host and port (the X5 screen asks too). */
    static boolean isGamePage(String url, String h5Url) {
        // Either URL being null or empty means no match.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(h5Url)){
            return false;
        }
        Uri page = Uri.parse(url);
        Uri game = Uri.parse(h5Url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(game.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(game.getHost())
                && page.getPort() == game.getPort();
    }

    /**
     * Calls the page's Js2Android.requestVoideAdBack with the value inside single quotes; Event
     * passes the constant "1".
     */
    private void toJSRequestVoideAdBack(final String value) {
        if(webview != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:Js2Android.requestVoideAdBack('" + value + "'" + ")";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Sends the game's raw red packet JSON text, or an empty string, to
     * Js2Android.requestRebornGiftScoreBack as one quoted JS string.
     */
    private void toJSRequestRebornGiftScore(final String value) {
        if(webview != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:Js2Android.requestRebornGiftScoreBack(" + JSONObject.quote(value) + ")";
                    webview.loadUrl(url);
                }
            });
        }
    }

    /**
     * Requests a fresh banner on each call and shows the container at once; it stays empty until
     * the ad loads.
     */
    private void appRequesAdBannerShow() {
        if(mBannerContainer != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String adid = "YOUR_BANNER_AD_CODE_ID";
                    loadBannerAd(adid);
                    mBannerContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Only hides the container; the last ad view stays inside it and shows again on the next
     * request.
     */
    private void appRequesAdBannerClose() {
        if(mBannerContainer != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posted to the UI thread because the bridge calls it from a non-UI thread; the duration is in
     * milliseconds.
     */
    private void appVibrate(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TipHelper.Vibrate(OutjoinActivity.this,time);
            }
        });
    }

    /**
     * Shows the reward dialog for the type the page passed; both buttons only dismiss it, and a
     * tap outside does not close it.
     */
    private void showRedPackgeDialog(int type_index) {
        RedPackgeGameCustomDialog.Builder builder = new RedPackgeGameCustomDialog.Builder(OutjoinActivity.this);
        builder.setType(type_index);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        RedPackgeGameCustomDialog alertDialog = builder.create();
        if (alertDialog != null)
            alertDialog.show();
    }

    /**
     * Finds the gold for an opened red packet in the game's red packet JSON: "1" reads the first
     * "fraction" entry and "2" the first "level" entry, e.g. {"fraction":[{"gold":"50"}]} with "1"
     * gives "50". Missing data, other types or a parse error leave "0".
     */
    private void showRedPackgeOpenDialog(String type_index) {
        String gold = "0";

        if(gameBean != null && EmptyUtil.IsNotEmpty(gameBean.getRedpackStr())){

            try {
                JSONObject jsonObject = new JSONObject(gameBean.getRedpackStr());
                // Only the first array element is read; later entries never affect the amount
                // shown.
                if("1".equals(type_index)){
                    //分数
                    if(jsonObject.has("fraction")){
                        JSONArray jsonArray = jsonObject.getJSONArray("fraction");
                        if(jsonArray.length() > 0){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            if(jsonObject1.has("gold")){
                                gold = jsonObject1.getString("gold");
                            }
                        }
                    }
                }else if("2".equals(type_index)){
                    //等级
                    if(jsonObject.has("level")){
                        JSONArray jsonArray = jsonObject.getJSONArray("level");
                        if(jsonArray.length() > 0){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            if(jsonObject1.has("gold")){
                                gold = jsonObject1.getString("gold");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The dialog is shown even when gold stayed "0"; its buttons only dismiss.
        RedPackgeOpenGameCustomDialog.Builder builder = new RedPackgeOpenGameCustomDialog.Builder(OutjoinActivity.this);
        builder.setGold(gold);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        RedPackgeOpenGameCustomDialog alertDialog = builder.create();
        if (alertDialog != null)
            alertDialog.show();
    }




    /**
     * Methods here run on a thread owned by the WebView rather than the main thread, which is why
     * most of them hand UI work to runOnUiThread helpers.
     */
    public class AndroidAndJSInterface{
        @JavascriptInterface
        public void back(){
            gotoBack();
        }

        @JavascriptInterface
        public void getVedioAd(String type){
            getAppVedioAd();
            Log.w("getVedioAd",type);
        }

        @JavascriptInterface
        public void requesAdBannerShow(){
            Log.w("requesAdBannerShow","requesAdBannerShow");
            appRequesAdBannerShow();
        }

        @JavascriptInterface
        public void requesAdBannerClose(){
            Log.w("requesAdBannerClose","requesAdBannerClose");
            appRequesAdBannerClose();
        }

        @JavascriptInterface
        public void requestUserToken(){
            Log.w("requestUserToken","requestUserToken");
            // Falls back to the unauthorized token when no user token is cached.
            String token = CacheUtil.noAuthorizeToken;
            if(EmptyUtil.IsNotEmpty(CacheUtil.token)){
                token = CacheUtil.token;
            }
            toJSToken(token);
        }

        @JavascriptInterface
        public void requestRebornGiftScore(){
            Log.w("requestRebornGiftScore","requestRebornGiftScore");
            // With no game loaded the page gets no answer at all; with a game but no red packet
            // data it gets an empty string.
            if(gameBean != null){
                String redpack = gameBean.getRedpackStr();
                if(EmptyUtil.IsNotEmpty(redpack)){
                    toJSRequestRebornGiftScore(redpack);
                }else{
                    toJSRequestRebornGiftScore("");
                }


            }

        }

        @JavascriptInterface
        public void requestRewardToUser(int type){
            Log.w("requestRewardToUser","requestRewardToUser");
            showRedPackgeDialog(type);
        }

        @JavascriptInterface
        public void vibrateShort(){
            Log.w("vibrateShort","vibrateShort");
            // Short and long vibrations are 25 ms and 400 ms.
            appVibrate(25);
        }

        @JavascriptInterface
        public void vibrateLong(){
            Log.w("vibrateLong","vibrateLong");
            appVibrate(400);
        }
    }


    /**
     * Banner state shared by loadBannerAd, setAdData and the download listener; mCreativeButton
     * points at the button of the banner shown most recently.
     */
    private FrameLayout mBannerContainer;
    private Button mCreativeButton;
    private TTAdNative mTTAdNative;
    private AQuery2 mAQuery;
    //获取--广告
    private void loadBannerAd(String adid) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600,257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        //请求广告，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad is used, since the slot asks for one.
                TTNativeAd ad = ads.get(0);
                if(ad == null){
                    return;
                }
                // Inflated against the container for layout params but not attached; attaching
                // happens after the old banner is removed.
                View adView = LayoutInflater.from(mContext).inflate(R.layout.native_ad, mBannerContainer, false);
                if(adView == null){
                    return;
                }
                if (mCreativeButton != null) {
                    mCreativeButton = null;
                }
                // Replaces any earlier banner, so repeated show requests never stack ads.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(adView);

                //将广告视图添加到广告容器中，并设置广告数据
                setAdData(adView,ads.get(0));
            }

        });
    }

    /**
     * Fills the ad layout with title, text, first valid image and a button whose label depends on
     * the ad's interaction type, then registers the views with the SDK so it tracks clicks and
     * shows.
     */
    private void setAdData(View adView, TTNativeAd ad) {
        //设置广告渲染数据
        ((TextView)adView.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView)adView.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        ImageView mDislike = (ImageView) adView.findViewById(R.id.img_native_dislike);
        bindDislikeAction(ad,mDislike);

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if(image != null && image.isValid()) {
                mAQuery.id(adView.findViewById(R.id.iv_native_image)).image(image.getImageUrl());
            }
        }

        mCreativeButton = ((Button)adView.findViewById(R.id.btn_native_creative));
        // Types 2 and 3 share one label and 5 has its own; an unknown type hides the button and
        // shows a toast, but the button is still registered below.
        switch (ad.getInteractionType()) {
            case 2:
            case 3:

                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case 4:
                // Only this case registers mDownloadListener, so only this kind of ad gets
                // download progress text on its button.
                ad.setActivityForDownloadApp(this);
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener); // 注册下载监听器
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                TToast.show(mContext, "交互类型异常");
        }

        // The whole ad view counts as a normal click target, while both the view and the button
        // count as creative targets.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adView);
        creativeViews.add(mCreativeButton);
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, mDislike, new TTNativeAd.AdInteractionListener() {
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

    //给dislike图标增加事件监听
    private void bindDislikeAction(TTNativeAd ad, View dislikeView) {
        // The dislike dialog is built once per ad; choosing a reason empties the banner container,
        // and a cancel leaves it as is.
        final TTAdDislike ttAdDislike = ad.getDislikeDialog(this);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {

                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                        mBannerContainer.removeAllViews();

                }

                @Override
                public void onCancel() {
                }
            });
        }

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    // APP下载状态回调
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // Guards the percentage against a zero or unknown total; e.g. 50 of 200 bytes
                // shows 25, using integer division.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中: 0");
                } else {
                    mCreativeButton.setText("下载中: " + currBytes * 100 / totalBytes);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停: 0");
                } else {
                    mCreativeButton.setText("下载暂停: " + currBytes * 100 / totalBytes);
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }
    };

    /**
     * Drags the timer widget and its surrounding layout together by the same offset, each clamped
     * to the screen, and treats a gesture that ends within 20 px of where it began as a tap that
     * toggles the tips panel.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();

        // Bounds come from the display metrics read in onCreate, so the clamp uses the full
        // display size rather than the parent layout's size.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        switch(view.getId()){
            case R.id.rl_time:

                switch (action) {
                    case MotionEvent.ACTION_DOWN://如果是点击
                        //获取其坐标
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        firstX = (int) motionEvent.getRawX();
                        firstY = (int) motionEvent.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        //新的坐标
                        int dx = (int) motionEvent.getRawX() - lastX;
                        int dy = (int) motionEvent.getRawY() - lastY;
                        //获取view的左、上、右、下角边距
                        int left = view.getLeft() + dx;
                        int bottom = view.getBottom() + dy;
                        int right = view.getRight() + dx;
                        int top = view.getTop() + dy;
                        // Left and top clamps run before right and bottom ones, so a view wider or
                        // taller than the screen ends up pinned to the right or bottom edge.
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + view.getHeight();
                        }
                        //限制右侧、底部越出边界
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }
                        //更新位置
                        view.layout(left, top, right, bottom);
                        // Stored after each move, so on ACTION_UP lastX and lastY hold the final
                        // pointer position used by the tap check.
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        view.postInvalidate();

                        // rl_all gets the same dx and dy but its own clamp, so near an edge the
                        // two views can stop at different points.
                        int all_left = rl_all.getLeft() + dx;
                        int all_bottom = rl_all.getBottom() + dy;
                        int all_right = rl_all.getRight() + dx;
                        int all_top = rl_all.getTop() + dy;
                        if (all_left < 0) {
                            all_left = 0;
                            all_right = all_left + rl_all.getWidth();
                        }
                        if (all_top < 0) {
                            all_top = 0;
                            all_bottom = all_top + rl_all.getHeight();
                        }
                        //限制右侧、底部越出边界
                        if (all_right > screenWidth) {
                            all_right = screenWidth;
                            all_left = all_right - rl_all.getWidth();
                        }
                        if (all_bottom > screenHeight) {
                            all_bottom = screenHeight;
                            all_top = all_bottom - rl_all.getHeight();
                        }

                        rl_all.layout(all_left, all_top, all_right, all_bottom);
                        rl_all.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // E.g. down at (100,100) and last move at (110,115) is within 20 px on
                        // both axes and counts as a tap; a release with no move in between also
                        // counts.
                        if(Math.abs(firstX - lastX ) <=20 && Math.abs(firstY - lastY) <= 20){
                            // When the flag is true the tips show and the flag becomes false;
                            // otherwise they hide and it becomes true.
                            if(timeOpenFalg){
                                //操作主布局
                                iv_time.setImageDrawable(getResources().getDrawable(R.mipmap.btn_close02));
                                ll_time_tips.setVisibility(View.VISIBLE);
                                timeOpenFalg =false;
                            }else{
                                //操作主布局
                                iv_time.setImageDrawable(getResources().getDrawable(R.mipmap.img_hongbao));
                                ll_time_tips.setVisibility(View.GONE);
                                timeOpenFalg =true;
                            }
                        }

                        break;
                    default:
                        break;
                }
                break;
        }

        // Always true, so the widget consumes every touch and nothing below it receives the
        // gesture.
        return true;
    }


    /**
     * 计时线程：每秒推进进度，一圈结束时通知发放金币
     */
    class ProgressRunable implements Runnable{

        /**
         * With a 60-second round, progress rises as seconds*99/60 and reaches 99 at the sixtieth
         * tick; on the next pass it resets and sends message 100, so one round takes one extra
         * tick. The loop also ends once stopThread is set.
         */
        @Override
        public void run() {
            int seconds = 0; //本圈已计时秒数
            //根据当前进度，延时循环检查
            while (currentProgress < totalProgress && !stopThread) {

                // The reset happens at the top of the pass, before that pass's tick, so the ring
                // starts the new round at 1, not 0.
                if(currentProgress == 99){ //表示一圈结束 走一次循环赠送金币
                    currentProgress = 0;
                    seconds = 0;
                    handler.sendEmptyMessage(100);
                }
                if (!hasStop) {
                    seconds++;
                    // Integer maths keeps progress between 0 and 99 while seconds is at most the
                    // round length, so the loop's < 100 test keeps holding.
                    currentProgress = seconds * 99 / Math.max(1, online_game_round_time); //一圈 online_game_round_time 秒
                    circleProgressBar.setProgress(currentProgress);
                    // Counts only unpaused seconds; a paused pass still sleeps but adds nothing.
                    playTimes =playTimes + 1;
                }
                try {
                    // An interrupt from onDestroy ends the sleep early; the loop then sees
                    // stopThread and exits.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 微信分享
    private void shareWeixin(){
        // Builds a web-link share from the fields filled by index_game; if the request never
        // returned them, the share holds empty strings.
        UMImage image = new UMImage(OutjoinActivity.this, share_imgs);
        UMWeb web = new UMWeb(share_link);
        web.setTitle(share_title);
        web.setThumb(image);
        web.setDescription(share_description);

        new ShareAction(OutjoinActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Posts the game id, version and token (when present) to the game endpoint, stores the
     * returned game and share data, and then loads the page through initUI(1) whatever the
     * outcome, except when the response body is empty.
     */
    private void index_game(String game){
        HashMap<String, String> params = new HashMap<>();
        if(EmptyUtil.IsNotEmpty(CacheUtil.token)){
            params.put("token", CacheUtil.token);
        }

        // An empty id is still sent when the activity started without a game.
        params.put("game", game);

        params.put("version", CacheUtil.version);

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(HttpUrlConfig.index_game);
        // The page load waits for this request, so it starts only after the game details have
        // arrived or the request has failed.
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if(EmptyUtil.IsNotEmpty(response)){
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            if(jsonObject.has("data")){ // 处理data
                                Gson gson = new Gson();
                                // The data object is read twice, once by Gson into a GameBean and
                                // once as raw JSON for its redpack and share parts.
                                GameBean loadedGame = gson.fromJson(jsonObject.getString("data"), GameBean.class);
                                // redpack is kept as its raw JSON text so showRedPackgeOpenDialog
                                // and requestRebornGiftScore can read it later.
                                if(jsonObject.getJSONObject("data").has("redpack")){
                                    loadedGame.setRedpackStr(jsonObject.getJSONObject("data").getString("redpack"));
                                }

                                if(loadedGame != null){
                                    gameBean = loadedGame;
                                }

                                if(jsonObject.getJSONObject("data").has("share")){
                                    JSONObject shareObj = jsonObject.getJSONObject("data").getJSONObject("share");
                                    if(shareObj.has("imgs")){
                                        share_imgs = shareObj.getString("imgs");
                                    }

                                    if(shareObj.has("title")){
                                        share_title = shareObj.getString("title");
                                    }

                                    if(shareObj.has("description")){
                                        share_description = shareObj.getString("description");
                                    }

                                    if(shareObj.has("link")){
                                        share_link = shareObj.getString("link");
                                    }
                                }
                            }


                            // h5Url was fixed in onCreate from the intent's game, so the loaded
                            // GameBean does not change which page opens.
                            if(EmptyUtil.IsNotEmpty(h5Url)){
                                initUI(1);
                            }


                        }else{
                            // A failure status still opens the game after showing the server's
                            // message.
                            if(jsonObject.has("msg")){
                                Toast.makeText(OutjoinActivity.this, jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            }

                            if(EmptyUtil.IsNotEmpty(h5Url)){
                                initUI(1);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        if(EmptyUtil.IsNotEmpty(h5Url)){
                            initUI(1);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e);
                // Network failures also open the game, so a missing server answer only leaves the
                // red packet and share data unset.
                if(EmptyUtil.IsNotEmpty(h5Url)){
                    initUI(1);
                }
            }

        });

    }

    /**
     * Pausing the timer here keeps background time out of playTimes; it resumes from the same
     * progress in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("outjionActivity","onPause");
        hasStop = true;
    }

    /**
     * Clearing the flag lets the next timer pass count again; before the thread starts this has no
     * effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hasStop = false;
    }
}
