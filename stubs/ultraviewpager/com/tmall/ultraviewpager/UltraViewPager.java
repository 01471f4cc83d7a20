// Replacement for the UltraViewPager library (not served here): a ViewPager with page width, auto scroll and dots, written from the app's calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Each page of the given adapter is setMultiScreen of the width; auto scroll goes on from the last
 * page to the first. The height is width * setRatio, at most setMaxHeight.
 * setScrollMode (horizontal only), setItemRatio, setAutoMeasureHeight and setInfiniteLoop are
 * accepted and unused.
 */
public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode {HORIZONTAL}

    public enum Orientation {HORIZONTAL}

    private final ViewPager viewPager;
    private float multiScreen = 1f;
    private float ratio;
    private int maxHeight;
    private int autoScrollInterval;
    private UltraViewPagerIndicator indicator;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = getRealCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.invalidate();
                }
            }
        });
    }

    public void setScrollMode(ScrollMode mode) {
    }

    public void setItemRatio(double itemRatio) {
    }

    public void setAutoMeasureHeight(boolean autoMeasureHeight) {
    }

    /**
     * Ignored in this stub, so paging stops at the first and last page, unlike UltraViewPager,
     * where it lets the pages wrap around without end.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
    }

    /** Shows the adapter's pages, each as wide as setMultiScreen says when it is made. */
    public void setAdapter(final PagerAdapter adapter) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public float getPageWidth(int position) {
                return multiScreen;
            }
        });
    }

    public void setMultiScreen(float multiScreen) {
        this.multiScreen = multiScreen;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }

    /** Moves to the next page every interval milliseconds. */
    public void setAutoScroll(int interval) {
        autoScrollInterval = interval;
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, interval);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    public UltraViewPagerIndicator initIndicator() {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = new UltraViewPagerIndicator(this);
        return indicator;
    }

    public UltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    int getRealCount() {
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio > 0 && width > 0) {
            int height = (int) (width * ratio);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }
}
