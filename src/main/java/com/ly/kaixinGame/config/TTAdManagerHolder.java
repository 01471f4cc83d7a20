/*
 * Wraps the ad SDK's setup and access. init registers the app id from HttpUrlConfig with the given
 * context. get returns the SDK's ad manager, whose createAdNative the splash and rewarded-video
 * screens call. init must run before those screens ask for ads.
 */
package com.ly.kaixinGame.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ly.kaixinGame.http.HttpUrlConfig;

/**
 * 穿山甲广告sdk：Application中初始化，之后用get()取得广告管理
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(HttpUrlConfig.csjAppId).build());
    }
}
