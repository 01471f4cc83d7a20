/*
 * Feeds a ViewPager one ImageView per entry of images. Each view is built fresh in instantiateItem
 * and removed in destroyItem. The page key returned for each position is the view itself, which is
 * why isViewFromObject compares by identity. getCount follows the list's size at the moment it is
 * asked.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The invite screen's poster pages: one ImageView per entry of images, a URL or a local path.
 * isMultiScreen is kept but not read: the only caller passes false.
 */
public class UltraPagerAdapter extends PagerAdapter {
    private List images;
    private Context context;

    public UltraPagerAdapter(boolean isMultiScreen, List images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView as the key, so the key and the page view are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Each call builds a new view, and the entry becomes a Glide source through toString, so a
        // null entry throws.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide reads a string starting with "/" as a local file and anything else as a URL.
        Glide.with(context).load(images.get(position).toString()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
