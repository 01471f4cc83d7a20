// Stand-in for the CSJ (Pangle) ad SDK: a splash view of the plain ad with a skip button; it times
// over after 3 seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTSplashAd {
    private final TTNativeAd ad;
    private AdInteractionListener listener;

    TTSplashAd(TTNativeAd ad) {
        this.ad = ad;
    }

    public interface AdInteractionListener {
        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        Context context = ad.context;
        final LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageResource(ad.getImageResource());
        view.addView(image);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        view.addView(title);
        TextView description = new TextView(context);
        description.setText(ad.getDescription());
        view.addView(description);
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        };
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.removeCallbacks(timeOver);
                listener.onAdSkip();
            }
        });
        view.addView(skip);
        view.postDelayed(timeOver, 3000);
        return view;
    }
}
