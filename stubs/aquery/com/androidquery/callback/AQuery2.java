// Replacement for AQuery2 (not served here): id(view).image(url) loads the url into that ImageView through Glide, written from the app's calls.
package com.androidquery.callback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AQuery2 {
    private final Context context;
    private View view;

    public AQuery2(Context context) {
        this.context = context;
    }

    /** Picks the view the next call works on. */
    public AQuery2 id(View view) {
        this.view = view;
        return this;
    }

    public AQuery2 image(String url) {
        Glide.with(context).load(url).into((ImageView) view);
        return this;
    }
}
