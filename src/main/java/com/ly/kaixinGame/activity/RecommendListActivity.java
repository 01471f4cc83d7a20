/*
 * Lists recommended apps and mini programs and keeps each app row's download state current.
 * initData posts the token and version to task_recom and turns each entry of data.list into a
 * FileBean whose id is its row index. Apps already on disk or installed are marked through
 * loadedLen. Download progress arrives as ACTION_UPDATE and ACTION_FINISH broadcasts, which
 * RecommendUpdateReceiver applies through the same adapter. The receiver lives from onCreate to
 * onDestroy.
 */
package com.ly.kaixinGame.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.RecommendListAdapter;
import com.ly.kaixinGame.download.Cons;
import com.ly.kaixinGame.download.FileBean;
import com.ly.kaixinGame.download.RecommendUpdateReceiver;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.AppUtil;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品推荐: the task/recom list, apps (type "0") and mini programs (type "1"). App rows follow
 * their downloads through RecommendUpdateReceiver broadcasts.
 */
public class RecommendListActivity extends BaseActivity {
    private RelativeLayout llBack;
    private RecyclerView recyclerview;
    private RecommendListAdapter mAdapter = null;
    /**
     * Rebuilt completely on each successful load; entry i is the row whose FileBean id is i.
     */
    private ArrayList<FileBean> datas = new ArrayList<>();
    private RecommendUpdateReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecommendListAdapter(datas, this);
        recyclerview.setAdapter(mAdapter);
        // 注册下载进度广播, until onDestroy
        updateReceiver = new RecommendUpdateReceiver(mAdapter);
        IntentFilter filter = new IntentFilter();
        // These are bare action strings, so the sender must use exactly these names for its
        // broadcasts to reach the receiver.
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISH");
        // The receiver is registered at runtime, so it hears broadcasts only while this screen
        // exists.
        registerReceiver(updateReceiver, filter);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Each registration needs a matching unregister, or Android reports a leaked receiver; the
        // null check matters only if onCreate stopped before creating it.
        super.onDestroy();
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", CacheUtil.token);
        map.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(HttpUrlConfig.task_recom)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only status "1" clears and rebuilds the rows; any other status
                                // keeps the old rows and toasts msg if there is one.
                                if ("1".equals(jsonObject.getString("status"))) {
                                    datas.clear();
                                    // Here the array sits under data.list, while share_team
                                    // returns the array directly as data.
                                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        FileBean fileBean = new FileBean();
                                        // the row index, which the download broadcasts carry back
                                        fileBean.setId(i);
                                        // optString returns "" for a missing key, so no field is
                                        // null; a missing type skips the download checks below.
                                        fileBean.setType(item.optString("type"));
                                        fileBean.setFileName(item.optString("name"));
                                        fileBean.setExplain(item.optString("explain"));
                                        fileBean.setIcon(item.optString("icon"));
                                        fileBean.setMoney(item.optString("money"));
                                        fileBean.setButs(item.optString("buts"));
                                        fileBean.setPackage_name(item.optString("package_name"));
                                        // package_url becomes the row's download URL.
                                        fileBean.setUrl(item.optString("package_url"));
                                        fileBean.setXcx_appid(item.optString("xcx_appid"));
                                        fileBean.setXcx_path(item.optString("xcx_path"));
                                        // Only apps get a local state; mini program rows keep
                                        // whatever loadedLen a new FileBean starts with.
                                        if ("0".equals(fileBean.getType())) {
                                            // -1 已下载待安装, -2 已安装
                                            if (FileUtils.isExists(Cons.DOWNLOAD_DIR + fileBean.getFileName() + ".apk")) {
                                                fileBean.setLoadedLen(-1L);
                                            }
                                            // This runs after the file check, so installed wins:
                                            // an app that is both downloaded and installed ends
                                            // with -2. It is skipped when the package name is
                                            // empty.
                                            if (EmptyUtil.IsNotEmpty(fileBean.getPackage_name()) && AppUtil.isAppInstalled(RecommendListActivity.this, fileBean.getPackage_name())) {
                                                fileBean.setLoadedLen(-2L);
                                            }
                                        }
                                        datas.add(fileBean);
                                    }
                                    // The adapter is refreshed once, after all rows are built.
                                    mAdapter.notifyDataSetChanged();
                                } else if (jsonObject.has("msg")) {
                                    Toast.makeText(RecommendListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
