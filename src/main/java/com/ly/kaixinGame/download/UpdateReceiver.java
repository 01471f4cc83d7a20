/*
 * Handles the same download broadcasts for the download list's RVAdapter. A progress update
 * forwards the file id and length, and ACTION_FINISH forwards the bean's id with -1 so the row
 * switches to install.
 */
package com.ly.kaixinGame.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新UI操作
 */
public class UpdateReceiver extends BroadcastReceiver {

    private RVAdapter mAdapter;

    public UpdateReceiver(RVAdapter adapter) {
        this.mAdapter = adapter;
    }

    public UpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            // A missing length defaults to 0, which updateProgress ignores.
            int loadedLen = intent.getIntExtra("send_loaded_length", 0);// 已下载长度
            int fileId = intent.getIntExtra("SEND_FILE_ID", 0);// 下载的是哪个文件的id
            mAdapter.updateProgress(fileId, loadedLen);
        } else if ("ACTION_FINISH".equals(intent.getAction())) {
            FileBean fileBean = (FileBean) intent.getSerializableExtra("send_file_bean");
            mAdapter.updateProgress(fileBean.getId(), -1);
        }
    }


}
