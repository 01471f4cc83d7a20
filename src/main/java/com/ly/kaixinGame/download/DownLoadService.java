/*
 * Downloads one file per start request over two threads. onStartCommand passes the bean to
 * LinkURLThread with mHandler, and once that thread sends message 0 the handler starts a
 * DownLoadThread that streams the URL into the prepared file. The handler is created with the
 * service on the main thread, so the hand-off between the two threads always passes through it.
 * Each request gets its own threads; nothing here tracks, pauses or stops them.
 */
package com.ly.kaixinGame.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务. ACTION_START with "send_file_bean": LinkURLThread prepares the file, then the
 * download fills it, broadcasting ACTION_UPDATE (SEND_FILE_ID, send_loaded_length in percent
 * for the row's progress bar) and finally ACTION_FINISH with the bean.
 */
public class DownLoadService extends Service {

    // LinkURLThread sends 0 with the bean once the file is ready
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new DownLoadThread((FileBean) msg.obj).start();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a restarted service can get, is ignored.
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            FileBean fileBean = (FileBean) intent.getSerializableExtra("send_file_bean");
            new LinkURLThread(fileBean, mHandler).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载线程
     */
    private class DownLoadThread extends Thread {
        private FileBean mFileBean;

        DownLoadThread(FileBean fileBean) {
            this.mFileBean = fileBean;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            RandomAccessFile raf = null;
            InputStream is = null;
            try {
                URL url = new URL(mFileBean.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setRequestMethod("GET");
                // the file LinkURLThread created
                raf = new RandomAccessFile(new File(Cons.DOWNLOAD_DIR, mFileBean.getFileName() + ".apk"), "rwd");
                is = connection.getInputStream();
                byte[] buffer = new byte[1024 * 4];
                long loadedLen = 0;
                int progress = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    loadedLen += len;
                    // 每变化1%通知一次
                    int percent = (int) (loadedLen * 100 / mFileBean.getLength());
                    // progress starts at 0, so 0% is never sent, and at most one broadcast goes
                    // out per percent however many reads there are.
                    if (percent != progress) {
                        progress = percent;
                        Intent intent = new Intent("ACTION_UPDATE");
                        intent.putExtra("SEND_FILE_ID", mFileBean.getId());
                        intent.putExtra("send_loaded_length", progress);
                        sendBroadcast(intent);
                    }
                }
                Intent intent = new Intent("ACTION_FINISH");
                intent.putExtra("send_file_bean", mFileBean);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleanup runs on success and failure alike; each resource is closed only if it
                // was opened.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
