// Replacement for the UltraViewPager library (not served here): a page transformer that shrinks and turns side pages, written from the app's calls.
package com.tmall.ultraviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The centred page is full size; pages beside it are smaller and turned away. */
public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_ROTATION = 30f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setRotationY(position < 0 ? MAX_ROTATION * offset : -MAX_ROTATION * offset);
    }
}
