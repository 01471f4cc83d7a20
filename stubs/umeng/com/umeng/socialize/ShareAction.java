// Stand-in for the Umeng share service (not served here): shares nothing and reports success to the listener, written from the app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    /** The media of the last share() (a UMImage or UMWeb), so a run can see what was handed over. */
    public static Object lastShared;

    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    /**
     * The activity is ignored in this stub, while Umeng uses it to open the chosen app.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Keeps the media in lastShared, then calls onStart and onResult on the main thread. */
    public void share() {
        lastShared = media;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
