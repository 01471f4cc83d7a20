/*
 * An X5 WebView that turns on JavaScript, DOM storage and sound without a tap in both
 * constructors, so it is set up whether built in code or inflated from a layout.
 */
package com.ly.kaixinGame.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view the X5 play screen declares in its layout, set up for H5 games.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        // DOM storage gives pages localStorage and sessionStorage.
        webSetting.setDomStorageEnabled(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);//游戏音效无需点击即可播放
    }
}
