/*
 * Lets the album picker show images through Glide, using one drawable both while an image loads
 * and when loading fails.
 */
package com.ly.kaixinGame.http;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // The file overload passes the file's path on, so both overloads share one Glide setup.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext())
                .load(imagePath)
                .error(R.mipmap.no_photo)
                .placeholder(R.mipmap.no_photo)
                .crossFade()
                .into(imageView);
    }
}
