/*
 * Makes share posters in the background. saveImageToGallery counts the request on the calling
 * thread and queues makePoster on the single worker. makePoster fetches the base image with the
 * shared OkHttp client, draws the QR bitmap on it and writes a PNG. The resulting path goes back
 * through mainHandler, where a PostCardDB row is saved and pending drops. The count and the event
 * both live on the main thread, so saveImageToGallery must be called from it too.
 */
package com.ly.kaixinGame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ly.kaixinGame.EventBusBean.PostCardsEvent;
import com.ly.kaixinGame.bean.PostCardDB;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//海报生成：下载海报底图，画上二维码，保存到本地
public class ImageUtil {
    /**
     * One client for every fetch, sharing its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    // One worker, so the posters are made and stored in the order they were asked for.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Posters asked for and not yet finished. Only read and changed on the main thread.
    private static int pending = 0;

    /**
     * Fetches the poster at url off the main thread, draws qr on it at the place model stands for
     * (1 bottom centre, 2 bottom right, 3 bottom left; anything else as 1) and writes it as a PNG
     * under kaixinGame/postcard on external storage, named after name. Back on the main thread a
     * PostCardDB row gets the file's path; when no poster is left to make, PostCardsEvent
     * "post_card_add_success" is posted. A poster that cannot be fetched or written is skipped.
     * flag is not read: the only caller passes true.
     */
    public static void saveImageToGallery(Context context, final Bitmap qr, final String name, final String url,
                                          final int model, boolean flag) {
        // Counted before queueing: three calls in a row make pending 3, and the event fires only
        // when the third result is handled. It fires again each time a later batch brings the
        // count back to 0.
        pending++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String path = makePoster(qr, name, url, model);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed poster saves no row but still lowers the count, so the event is
                        // not held back.
                        if (path != null) {
                            PostCardDB postCardDB = new PostCardDB();
                            postCardDB.setPicSdPath(path);
                            postCardDB.save();
                        }
                        pending--;
                        if (pending == 0) {
                            EventBus.getDefault().post(new PostCardsEvent("post_card_add_success"));
                        }
                    }
                });
            }
        });
    }

    private static String makePoster(Bitmap qr, String name, String url, int model) {
        try {
            Bitmap poster;
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                InputStream in = response.body().byteStream();
                // Only a 2xx reply is decoded; anything else, or data BitmapFactory cannot read,
                // gives null and the poster is skipped.
                poster = response.isSuccessful() ? BitmapFactory.decodeStream(in) : null;
            } finally {
                response.close();
            }
            if (poster == null) {
                return null;
            }
            // Decoded bitmaps are immutable and Canvas needs a mutable one, hence the copy.
            poster = poster.copy(Bitmap.Config.ARGB_8888, true);
            // Example: a 1000x1600 poster with a 300x300 qr gives gap 50 and top 1250; left is 650
            // for model 2, 50 for model 3 and 350 otherwise.
            int gap = poster.getWidth() / 20;
            int top = poster.getHeight() - qr.getHeight() - gap;
            int left;
            if (model == 2) {
                left = poster.getWidth() - qr.getWidth() - gap;
            } else if (model == 3) {
                left = gap;
            } else {
                left = (poster.getWidth() - qr.getWidth()) / 2;
            }
            new Canvas(poster).drawBitmap(qr, left, top, null);
            File dir = new File(Environment.getExternalStorageDirectory(), "kaixinGame/postcard");
            dir.mkdirs();
            // Every poster comes with the same name, so the time keeps the files apart.
            File file = new File(dir, System.nanoTime() + "_" + name);
            FileOutputStream out = new FileOutputStream(file);
            try {
                poster.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
