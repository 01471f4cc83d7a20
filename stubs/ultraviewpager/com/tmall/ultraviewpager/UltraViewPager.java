// Replacement for the UltraViewPager library (not served here): a ViewPager with page width, loop, auto scroll and dots, written from the app's calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The given adapter is wrapped: each page is setMultiScreen of the width, and with setInfiniteLoop
 * the pages repeat many times both ways (the wrapped adapter is asked for position % count, so it
 * must make a new view per call). Its height is width * setRatio, at most setMaxHeight.
 * setScrollMode (horizontal only), setItemRatio and setAutoMeasureHeight are accepted and unused.
 */
public class UltraViewPager extends RelativeLayout {
    private static final int LOOP_ROUNDS = 300;

    public enum ScrollMode {HORIZONTAL}

    public enum Orientation {HORIZONTAL}

    private final ViewPager viewPager;
    private final LoopAdapter loopAdapter = new LoopAdapter();
    private PagerAdapter adapter;
    private float multiScreen = 1f;
    private boolean infiniteLoop;
    private float ratio;
    private int maxHeight;
    private int autoScrollInterval;
    private UltraViewPagerIndicator indicator;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int count = loopAdapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0, true);
            }
            postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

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

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(null);
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(loopAdapter.observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(loopAdapter.observer);
        viewPager.setAdapter(loopAdapter);
        viewPager.setCurrentItem(firstItem(), false);
    }

    public void setMultiScreen(float multiScreen) {
        this.multiScreen = multiScreen;
        loopAdapter.notifyDataSetChanged();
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

    /** Shows the page at this position of the given adapter. */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(firstItem() + item, false);
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        int item = getCurrentItem();
        this.infiniteLoop = infiniteLoop;
        loopAdapter.notifyDataSetChanged();
        setCurrentItem(item);
    }

    /** Moves to the next page every interval milliseconds. */
    public void setAutoScroll(int interval) {
        autoScrollInterval = interval;
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, interval);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public IUltraIndicatorBuilder initIndicator() {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = new UltraViewPagerIndicator(this);
        return indicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return indicator;
    }

    /** The shown page's position in the given adapter. */
    int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    private int firstItem() {
        return infiniteLoop ? getRealCount() * (LOOP_ROUNDS / 2) : 0;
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

    private class LoopAdapter extends PagerAdapter {
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        @Override
        public int getCount() {
            return infiniteLoop ? getRealCount() * LOOP_ROUNDS : getRealCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, realPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, realPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public float getPageWidth(int position) {
            return multiScreen;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
