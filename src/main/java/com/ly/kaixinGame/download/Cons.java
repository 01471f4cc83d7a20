package com.ly.kaixinGame.download;

import android.os.Environment;

/**
 * 下载常量
 */
public class Cons {
    // 下载目录, one level under external storage so LinkURLThread's mkdir can create it
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kaixinGame/";
}
