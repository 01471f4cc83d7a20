// Stand-in for the CSJ (Pangle) ad SDK: a reward "video" that is the plain ad in a dialog; closing
// it counts as watched to the end, so the reward is verified and then the ad closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TTRewardVideoAd {
    private final TTNativeAd ad;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(TTNativeAd ad) {
        this.ad = ad;
    }

    public interface RewardAdInteractionListener {
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();

        void onVideoError();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new AlertDialog.Builder(activity)
                .setIcon(ad.getImageResource())
                .setTitle(ad.getTitle())
                .setMessage(ad.getDescription())
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRewardVerify(true, 1, "reward");
                        listener.onAdClose();
                    }
                })
                .show();
    }
}
