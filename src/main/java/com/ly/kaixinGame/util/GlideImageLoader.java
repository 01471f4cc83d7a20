/*
 * Banner image loader: each entry is turned to text with toString, and Glide loads it into the
 * banner's image view, tying the load to the given context.
 */
package com.ly.kaixinGame.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

//轮播图加载器：path是网址或本地文件路径
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Glide reads a string starting with "/" as a local file and anything else as a URL.
        Glide.with(context).load(path.toString()).into(imageView);
    }
}
