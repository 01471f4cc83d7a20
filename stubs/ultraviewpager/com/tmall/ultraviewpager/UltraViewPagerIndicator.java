// Replacement for the UltraViewPager library (not served here): a row of page dots over the pager, written from the app's calls.
package com.tmall.ultraviewpager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

/** One dot per page of the given adapter, the shown page in the focus colour. */
public class UltraViewPagerIndicator extends View {
    private final UltraViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int focusColor;
    private int normalColor;
    private int radius;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int padding;

    UltraViewPagerIndicator(UltraViewPager pager) {
        super(pager.getContext());
        this.pager = pager;
    }

    /**
     * Ignored in this stub, so the dots are always laid out in a row, unlike the library, which
     * can also stack them vertically.
     */
    public UltraViewPagerIndicator setOrientation(UltraViewPager.Orientation orientation) {
        return this;
    }

    public UltraViewPagerIndicator setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    public UltraViewPagerIndicator setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public UltraViewPagerIndicator setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public UltraViewPagerIndicator setIndicatorPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** Puts the dots on the pager. */
    public void build() {
        pager.addView(this, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager.getRealCount();
        if (count == 0 || radius <= 0) {
            return;
        }
        Rect row = new Rect();
        Gravity.apply(gravity, radius * (3 * count - 1), radius * 2,
                new Rect(padding, padding, getWidth() - padding, getHeight() - padding), row);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? focusColor : normalColor);
            canvas.drawCircle(row.left + radius + i * 3 * radius, row.centerY(), radius, paint);
        }
    }
}
