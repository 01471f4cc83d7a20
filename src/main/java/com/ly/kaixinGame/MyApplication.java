/*
 * Runs once per process before any screen opens. It initializes the LitePal database, the ad SDK
 * through TTAdManagerHolder, the X5 web core, and the album library. The album library gets
 * MediaLoader as its image loader and the device's default locale, read at this moment.
 */
package com.ly.kaixinGame;

import android.app.Application;

import com.ly.kaixinGame.config.TTAdManagerHolder;
import com.ly.kaixinGame.http.MediaLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import org.litepal.LitePal;

import java.util.Locale;

/**
 * Sets up, before the first screen, the database, the ad SDK, the X5 web core and the album's
 * image loader.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        TTAdManagerHolder.init(this);
        // X5 set-up; the game grid opens the X5 play screen when the core can be loaded.
        QbSdk.preInit(this);
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build());
    }
}
