/*
 * Shows a paged list of downloadable apps from HttpUrlConfig.task_download, building a FileBean
 * for each row and drawing them with RVAdapter in an XRecyclerView. Before adding a row, it marks
 * whether the apk is already in the download directory (-1) or the app is already installed (-2).
 * An UpdateReceiver built around the adapter listens for "ACTION_UPDATE" and "ACTION_FINISH"
 * broadcasts from registration in onCreate until onDestroy. Paging works through the field page:
 * swipe refresh resets it to 1, load-more adds one, and a failed page above 1 is undone. The reply
 * handler posts Handler messages on the main thread that end the indicators, and message 1 also
 * shows the server's tips and redraws the list.
 */
package com.ly.kaixinGame.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.download.Cons;
import com.ly.kaixinGame.download.FileBean;
import com.ly.kaixinGame.download.RVAdapter;
import com.ly.kaixinGame.download.UpdateReceiver;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.http.RuntimeRationale;
import com.ly.kaixinGame.util.AppUtil;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.FileUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppListActivity extends BaseActivity {
    private RelativeLayout llBack;
    private SwipeRefreshLayout swiperereshlayout;
    private XRecyclerView recyclerview;
    private RVAdapter mAdapter = null;
    private ArrayList<FileBean> newsList = new ArrayList<>();
    private TextView tvNoDataTips, tv_tips;
    /**
     * Tip text from the last reply that carried one; message 1 writes it to tv_tips only when it
     * is not empty, so an empty value leaves the previous text on screen.
     */
    private String tips = "";
    private Handler handler;
    private int page = 1;
    private UpdateReceiver updateReceiver;

    private void updateLodingState() {
        if (swiperereshlayout != null) {
            swiperereshlayout.setRefreshing(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        // Asks for the storage permission group; the result is only printed, and the list loads
        // whether or not it is granted.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        System.out.print("ok");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        System.out.print("no");
                    }
                })
                .start();

        // Bound to the main thread's looper because it is built in onCreate: message 0 ends the
        // indicators, message 1 also shows tips and redraws the list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        recyclerview.refreshComplete();
                        updateLodingState();
                        break;
                    case 1:
                        if (EmptyUtil.IsNotEmpty(tips)) {
                            tv_tips.setText(tips);
                        }
                        mAdapter.notifyDataSetChanged();
                        recyclerview.refreshComplete();
                        updateLodingState();
                        break;
                }
            }
        };
        initData();
        initUI();
        // Turns off nested scrolling for the recycler, so its scrolling is not passed up to the
        // SwipeRefreshLayout that contains it.
        recyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.mipmap.icon_refesh);
        // Pull-to-refresh on the recycler is off; a full reload comes from the SwipeRefreshLayout,
        // and the recycler only handles load-more.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(true);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUserRecord();
            }

            @Override
            public void onLoadMore() {
                page++;
                getUserRecord();
            }
        });
        mAdapter = new RVAdapter(this, newsList);
        recyclerview.setAdapter(mAdapter);
        // The receiver is given the adapter so it can act on the broadcasts; it stays registered
        // until onDestroy unregisters it, and the two calls must stay paired.
        updateReceiver = new UpdateReceiver(mAdapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISH");
        registerReceiver(updateReceiver, filter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the top edge of the first child on screen, or 0 when there is none; the
                // swipe layout is turned on only when this is at least 0. For example, a top of
                // -40 while scrolled down disables swipe refresh, and a top of 0 at the start of
                // the list enables it.
                int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swiperereshlayout.setEnabled(top >= 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was created, since onCreate may not have reached the
        // registration.
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
    }

    /**
     * Used by swipe refresh as well as the first load: it always starts over from page 1.
     */
    public void initData() {
        page = 1;
        getUserRecord();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initUI() {
        tv_tips = findViewById(R.id.tv_tips);
        llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        tvNoDataTips = findViewById(R.id.tv_no_data_tips);
        swiperereshlayout = findViewById(R.id.swiperereshlayout);
        swiperereshlayout.setColorSchemeResources(android.R.color.holo_orange_light);
        // Spinner start and end offsets in pixels from the top of the layout.
        swiperereshlayout.setProgressViewOffset(false, 50, 170);
        swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    private void getUserRecord() {
        Map<String, String> map = new HashMap<>();
        // The token is put in even when none is cached, unlike the cash list request, which leaves
        // it out.
        map.put("token", CacheUtil.token);
        map.put("version", CacheUtil.version);
        map.put("page", "" + page);
        OkHttpUtils.post()
                .url(HttpUrlConfig.task_download)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.print(e);
                        // A page that failed to load is asked for again by the next load-more.
                        if (page > 1) page--;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.getString("status"))) {
                                    // A first page replaces the list; later pages append.
                                    if (page == 1) newsList.clear();
                                    if (jsonObject.has("data")) {
                                        // "data" must be an object holding "tips" and "list"; any
                                        // other shape throws and goes to the catch block.
                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                        if (jsonObject1.has("tips"))
                                            tips = jsonObject1.getString("tips");
                                        if (jsonObject1.has("list")) {
                                            JSONArray jsonArray = jsonObject1.getJSONArray("list");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                                FileBean fileBean = new FileBean();
                                                // The id is the row's index within this page, so it
                                                // starts again at 0 on every page; e.g. the first
                                                // row of page 2 also gets id 0.
                                                fileBean.setId(i);
                                                // Every one of these fields is required: a missing
                                                // one throws, which skips this row and the rest of
                                                // the page, while rows already added stay.
                                                fileBean.setFileName(jsonObject2.getString("name"));
                                                fileBean.setExplain(jsonObject2.getString("explain"));
                                                fileBean.setIcon(jsonObject2.getString("icon"));
                                                fileBean.setPackage_name(jsonObject2.getString("package_name"));
                                                fileBean.setSize(jsonObject2.getString("size"));
                                                fileBean.setGold(jsonObject2.getString("gold"));
                                                fileBean.setUrl(jsonObject2.getString("package_url"));
                                                // -1: the apk is already in the download directory
                                                if (FileUtils.isExists(Cons.DOWNLOAD_DIR + fileBean.getFileName() + ".apk")) {
                                                    fileBean.setLoadedLen(-1L);
                                                }
                                                // -2: the app is already installed
                                                if (EmptyUtil.IsNotEmpty(fileBean.getPackage_name()) && AppUtil.isAppInstalled(DownloadAppListActivity.this, fileBean.getPackage_name())) {
                                                    // This check runs after the file check, so an app
                                                    // that is both downloaded and installed ends up with
                                                    // -2.
                                                    fileBean.setLoadedLen(-2L);
                                                }
                                                newsList.add(fileBean);
                                            }

                                        }
                                    }
                                    // Sent even when "data" or "list" is absent, so a first page
                                    // with no rows clears the list on screen.
                                    handler.sendEmptyMessage(1);

                                } else {
                                    // A rejected request ends the indicators and shows msg if
                                    // present. The list is left unchanged, and a rejected page is
                                    // asked for again on the next load-more.
                                    if (page > 1) page--;
                                    handler.sendEmptyMessage(0);
                                    if (jsonObject.has("msg")) {
                                        Toast.makeText(DownloadAppListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Shows the rows read before the error and ends the indicators.
                                handler.sendEmptyMessage(1);
                                // The stack trace is only printed; nothing on screen reports the
                                // error.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
