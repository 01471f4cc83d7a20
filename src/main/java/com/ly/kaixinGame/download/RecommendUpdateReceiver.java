/*
 * Receives download broadcasts and passes them to a RecommendListAdapter. ACTION_UPDATE carries a
 * file id and a loaded length, and ACTION_FINISH carries the finished FileBean, whose id is
 * forwarded with -1.
 */
package com.ly.kaixinGame.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ly.kaixinGame.adapter.RecommendListAdapter;

/**
 * 更新UI操作
 */
public class RecommendUpdateReceiver extends BroadcastReceiver {

    private RecommendListAdapter mAdapter;

    public RecommendUpdateReceiver(RecommendListAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Leaves mAdapter unset, and onReceive calls the adapter, so the receiver to register is one
     * built with the adapter constructor.
     */
    public RecommendUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_UPDATE".equals(intent.getAction())) {
            // Missing extras default to 0.
            int loadedLen = intent.getIntExtra("send_loaded_length", 0);// 已下载长度
            int fileId = intent.getIntExtra("SEND_FILE_ID", 0);// 下载的是哪个文件的id
            mAdapter.updateProgress(fileId, loadedLen);
        } else if ("ACTION_FINISH".equals(intent.getAction())) {
            FileBean fileBean = (FileBean) intent.getSerializableExtra("send_file_bean");
            mAdapter.updateProgress(fileBean.getId(), -1);
        }
    }

}
