/*
 * Runs on its own thread to learn the size of the FileBean's download and prepare a local file for
 * it. It sends a GET to the bean's URL, and it continues only when the reply is 200 with a
 * positive Content-Length. It then creates the download directory, sizes a .apk file named after
 * the bean to that length, stores the length on the bean and posts the bean to the handler as
 * message 0. In every other case, including exceptions, nothing is posted, and finally closes the
 * connection and the file either way.
 */
package com.ly.kaixinGame.download;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 链接服务器的线程
 */
public class LinkURLThread extends Thread {
    private FileBean mFileBean;
    private Handler mHandler;

    public LinkURLThread(FileBean fileBean, Handler handler) {
        this.mFileBean = fileBean;
        this.mHandler = handler;

    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;// 随机访问文件
        try {
            URL url = new URL(mFileBean.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long contentLen = connection.getContentLength();// 文件总大小
                if (contentLen > 0) {
                    File dir = new File(Cons.DOWNLOAD_DIR);
                    if (!dir.exists()) {
                        dir.mkdir();// 建目录
                    }
                    File file = new File(dir, mFileBean.getFileName() + ".apk");
                    // The file name comes from the bean, so a name such as ../x would resolve
                    // outside the download directory; the thread then returns without creating the
                    // file.
                    if (!isInsideDir(dir, file)) {
                        return;
                    }
                    raf = new RandomAccessFile(file, "rwd");
                    // Preallocates the whole file so later writes can land at any offset.
                    raf.setLength(contentLen);// 设置本地文件长度

                    // 把文件长度赋值给FileBean
                    mFileBean.setLength(contentLen);
                    mHandler.obtainMessage(0, mFileBean).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();// 断开服务器的连接
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // Appending the separator stops a sibling such as /a/dl2 from passing the prefix test for
        // /a/dl.
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
