/*
 * Shows a paged list of records fetched from HttpUrlConfig.user_extract_log, each parsed into a
 * CashBean and drawn by CashListAdapter in an XRecyclerView. The field page holds the page being
 * asked for. A swipe on the SwipeRefreshLayout resets it to 1, and the recycler's load-more adds
 * one. Each reply is parsed in getUserRecord, which fills the shared newsList and sets which of
 * the list, the divider and the empty-state tip are visible. It then posts message 0 or 1 to the
 * Handler, which ends the loading indicators; message 1 also redraws the list.
 */
package com.ly.kaixinGame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.CashListAdapter;
import com.ly.kaixinGame.bean.CashBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashListActivity extends BaseActivity {
    private RelativeLayout llBack;
    private SwipeRefreshLayout swiperereshlayout;
    private XRecyclerView recyclerview;
    private CashListAdapter mAdapter = null;
    /**
     * Rows shown by the adapter, which is given this list in onCreate; page 1 replies replace its
     * contents, later pages append, and the adapter learns of changes only through message 1.
     */
    private ArrayList<CashBean> newsList = new ArrayList<>();
    private TextView tvNoDataTips;
    private Handler handler;
    /**
     * 1-based page number sent as the "page" parameter; it is set back to 1 by refresh, raised by
     * load-more and lowered again when a page above 1 fails.
     */
    private int page = 1;
    private LinearLayout ll_no_data_tips;
    private TextView tv_no_ten_tips;
    private View view_line;

    /**
     * Stops the swipe layout's spinner, and does nothing if that layout has not been looked up
     * yet.
     */
    private void updateLodingState() {
        if (swiperereshlayout != null) {
            swiperereshlayout.setRefreshing(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_list);
        // Built in onCreate, so it is bound to the main thread's looper: message 0 only ends the
        // refresh and load-more indicators, message 1 also tells the adapter to redraw newsList.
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
                        mAdapter.notifyDataSetChanged();
                        recyclerview.refreshComplete();
                        updateLodingState();
                        break;
                }
            }
        };
        // Must run before the recycler setup below, because it is what assigns recyclerview and
        // swiperereshlayout.
        initUI();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.mipmap.icon_refesh);
        // Pull-to-refresh on the recycler is off, so a reload comes from the SwipeRefreshLayout
        // set up in initUI and the recycler only drives load-more.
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
                // The page is raised before the request, so a reply always describes the current
                // value of page; failure paths lower it again.
                page++;
                getUserRecord();
            }
        });
        // The adapter is set before the first request starts, so a message 1 never finds mAdapter
        // null.
        mAdapter = new CashListAdapter(newsList, this);
        recyclerview.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        getUserRecord();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initUI() {
        tv_no_ten_tips = findViewById(R.id.tv_no_ten_tips);
        llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        tvNoDataTips = findViewById(R.id.tv_no_data_tips);
        ll_no_data_tips = findViewById(R.id.ll_no_data_tips);
        view_line = findViewById(R.id.view_line);
        swiperereshlayout = findViewById(R.id.swiperereshlayout);
        swiperereshlayout.setColorSchemeResources(android.R.color.holo_orange_light);
        // Spinner start and end offsets in pixels from the top of the layout.
        swiperereshlayout.setProgressViewOffset(false, 100, 220);
        swiperereshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }
        });
    }

    /**
     * Posts the current page (and the token and version) and handles the reply in the callback;
     * every path that gets a non-empty reply, or an error, ends by posting a Handler message so
     * the indicators stop. An empty reply posts nothing.
     */
    private void getUserRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        // The token is sent only when one is cached; the version is always sent.
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) map.put("token", CacheUtil.token);
        map.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(HttpUrlConfig.user_extract_log)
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
                                // Only status "1" counts as success; a reply with no status makes
                                // getString throw and lands in the catch block below.
                                if ("1".equals(jsonObject.getString("status"))) {
                                    if (page == 1) {
                                        // A first page replaces the list instead of adding to it,
                                        // so a refresh does not duplicate rows.
                                        newsList.clear();
                                    }
                                    if (jsonObject.has("data") && EmptyUtil.IsNotEmpty(jsonObject.getString("data"))) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Each array element is read back as JSON text and
                                            // mapped onto CashBean by Gson, one row at a time.
                                            CashBean cashBean = new Gson().fromJson(jsonArray.getString(i), CashBean.class);
                                            newsList.add(cashBean);
                                        }
                                        // The empty or non-empty layout is chosen only for page 1;
                                        // later pages just append rows.
                                        if (page == 1) {
                                            if (newsList.size() == 0) {
                                                ll_no_data_tips.setVisibility(View.VISIBLE);
                                                view_line.setVisibility(View.GONE);
                                                recyclerview.setVisibility(View.GONE);
                                            } else {
                                                recyclerview.setVisibility(View.VISIBLE);
                                                view_line.setVisibility(View.VISIBLE);
                                                ll_no_data_tips.setVisibility(View.GONE);
                                                //只有一页
                                                if (newsList.size() < 10) {
                                                    // Shown when page 1 holds fewer than 10 rows, e.g. 7
                                                    // rows shows this tip and 12 rows hides it.
                                                    tv_no_ten_tips.setVisibility(View.VISIBLE);
                                                } else {
                                                    tv_no_ten_tips.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        // No rows in the reply: page 1 is now empty.
                                        if (page == 1) {
                                            ll_no_data_tips.setVisibility(View.VISIBLE);
                                            view_line.setVisibility(View.GONE);
                                            recyclerview.setVisibility(View.GONE);
                                        }
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    // A rejected page above 1 is undone, so the next load-more
                                    // asks for the same page again; the list itself is left as it
                                    // was.
                                    if (page > 1) page--;
                                    handler.sendEmptyMessage(0);
                                    if (jsonObject.has("msg")) {
                                        Toast.makeText(CashListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                    // This test runs after the decrement above, so a rejected page
                                    // 2 arrives here with page already 1 and also updates the
                                    // empty-state tip from the current list size.
                                    if (page == 1) {
                                        if (newsList.size() == 0) {
                                            ll_no_data_tips.setVisibility(View.VISIBLE);
                                        } else {
                                            ll_no_data_tips.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or has no status, still updates
                                // the empty-state tip when on page 1, and ends the indicators.
                                if (page == 1) {
                                    if (newsList.size() == 0) {
                                        ll_no_data_tips.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_data_tips.setVisibility(View.GONE);
                                    }
                                }
                                // Message 1 redraws whatever rows were added before the parse
                                // error.
                                handler.sendEmptyMessage(1);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
