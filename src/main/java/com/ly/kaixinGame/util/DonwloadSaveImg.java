/*
 * Copies a local image file into the public DCIM/Camera folder, asks the media scanner to index
 * the copy and toasts the outcome. Call it on a thread with a looper, such as the main thread,
 * since it shows toasts.
 */
package com.ly.kaixinGame.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//保存海报到相册
public class DonwloadSaveImg {

    /**
     * Copies the poster file at path into DCIM/Camera under its own name, has the media scanner
     * pick the copy up, and says with a toast whether it was saved.
     */
    public static void donwloadImg(Context context, String path) {
        File source = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // If the folder cannot be made, opening the output throws and the failure toast shows.
        dir.mkdirs();
        // Same name as the source, so an existing file of that name in Camera is overwritten.
        File file = new File(dir, source.getName());
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            // A failure gets no scan and no success toast.
            return;
        }
        //通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }
}
