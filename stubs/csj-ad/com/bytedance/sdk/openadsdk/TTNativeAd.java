// Stand-in for the CSJ (Pangle) ad SDK: the one plain ad it serves (a title, a description and one
// image, the app's own icon, so nothing is fetched); a landing-page ad (interaction type 3).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    final Context context;

    TTNativeAd(Context context) {
        this.context = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "Stand-in ad";
    }

    public String getDescription() {
        return "A plain ad served by the ad SDK stand-in";
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("android.resource://" + context.getPackageName()
                + "/" + getImageResource()));
    }

    int getImageResource() {
        return context.getApplicationInfo().icon;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /** Clicks on clickViews and creativeViews reach the listener; the dislike view is the app's. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                }
            });
        }
        listener.onAdShow(this);
    }
}
