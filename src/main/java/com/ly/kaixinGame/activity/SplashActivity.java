/*
 * Shows a splash ad inside the layout's splash container, then moves on to MainActivity when the
 * ad is done. The ad loads asynchronously. When it loads, its view replaces whatever the container
 * held, and the interaction listener moves on once the ad is skipped or its countdown ends. A load
 * error moves on at once instead of waiting. goToMainActivity starts MainActivity and finishes
 * this activity.
 */
package com.ly.kaixinGame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.config.TTAdManagerHolder;
import com.ly.kaixinGame.http.HttpUrlConfig;

/**
 * 开屏广告：展示结束（跳过、倒计时结束或加载失败）后进入首页
 */
public class SplashActivity extends AppCompatActivity {
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(HttpUrlConfig.csjSplashAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Clears the container first so that only the ad view is shown.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMainActivity();
                    }
                });
            }
        });
    }

    private void goToMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing keeps the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
