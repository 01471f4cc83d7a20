/*
 * Shows the daily wheel page from the app's assets in a WebView and connects it to the server. The
 * page calls Android.turntable() to spin, and the activity posts the token to task_turntable_do.
 * It then returns the raw answer, or a locally built status "0" error on network failure, by
 * calling the page's Js2Android.turntableBack. Android.back() closes the screen.
 */
package com.ly.kaixinGame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 每日转盘：assets 里的 H5 页面，通过 "Android" 接口抽奖
 */
public class LucklyH5Activity extends BaseActivity {
    private WebView webview;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckly_h5);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new AndroidAndJSInterface(), "Android");
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("file:///android_asset/luckly.html");
    }

    private void turntable() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.token);
        OkHttpUtils.post()
                .url(HttpUrlConfig.task_turntable_do)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toJSTurntable("{\"status\":\"0\",\"msg\":\"访问接口异常\"}");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        toJSTurntable(response);
                    }
                });
    }

    // The answer arrives on the main thread.
    private void toJSTurntable(String value) {
        // JSONObject.quote turns the whole answer into one JavaScript string literal, escaping
        // quotes and line breaks, so the page receives text that it must parse itself.
        webview.loadUrl("javascript:Js2Android.turntableBack(" + JSONObject.quote(value) + ")");
    }

    public class AndroidAndJSInterface {
        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public void turntable() {
            // JavaScript interface methods run on the WebView's bridge thread, not the main
            // thread; this one only starts the asynchronous request and touches no view.
            LucklyH5Activity.this.turntable();
        }
    }
}
