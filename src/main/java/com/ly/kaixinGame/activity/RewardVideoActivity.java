/*
 * Loads one rewarded video ad when the activity is created and shows it as soon as it loads. The
 * reward is given only when the SDK reports it verified. The intent extra "type" is read first so
 * that doReward can route on it later: either it posts a GameEvent for the game screen, or
 * task_video_do sends the user's token and version to the server and toasts the gold earned. The
 * activity has no layout of its own. It finishes on a load error, on a video error or when the ad
 * closes, so it lives only as long as the ad.
 */
package com.ly.kaixinGame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ly.kaixinGame.EventBusBean.GameEvent;
import com.ly.kaixinGame.config.TTAdManagerHolder;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频：type 为 game_get_video_ad（游戏中看视频）或 daily_task_look_video（每日任务看视频），
 * 奖励验证后发放，视频关闭或出错时关闭页面
 */
public class RewardVideoActivity extends AppCompatActivity {
    /**
     * Stays null when the intent has no "type" extra; doReward then grants nothing.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(HttpUrlConfig.csjRewardVideoAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Shows the SDK's own error text, then closes, since there is no ad to show.
                Toast.makeText(RewardVideoActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // An unverified reward gives nothing, and onAdClose still finishes the
                        // activity.
                        if (rewardVerify) {
                            doReward();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        finish();
                    }

                    @Override
                    public void onVideoError() {
                        finish();
                    }
                });
                // Shown right after loading with this activity as host; closing the ad is what
                // ends the activity.
                ad.showRewardVideoAd(RewardVideoActivity.this);
            }
        });
    }

    private void doReward() {
        // Any other type grants nothing, and so does a missing one.
        if ("game_get_video_ad".equals(type)) { //游戏中看视频，通知游戏页面
            EventBus.getDefault().post(new GameEvent("game_get_video_ad"));
        } else if ("daily_task_look_video".equals(type)) { //每日任务看视频
            task_video_do();
        }
    }

    private void task_video_do() {
        // 页面随视频关闭，奖励提示用Application的context
        final Context context = getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.token);
        params.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(HttpUrlConfig.task_video_do)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only prints the error: the user sees no toast and the
                        // reward is not retried.
                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Status "1" means granted, and data.gold names the amount: for
                                // example, data {"gold":"50"} shows 恭喜获得50金币.
                                if ("1".equals(json.getString("status"))) {
                                    Toast.makeText(context, "恭喜获得" + json.getJSONObject("data").getString("gold") + "金币", Toast.LENGTH_LONG).show();
                                } else if (json.has("msg")) {
                                    // Reached for any status other than "1" when msg is present;
                                    // without msg nothing is shown.
                                    Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a missing status, data or gold field, ends
                                // here and shows nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
