/*
 * Shows a list of help entries, fetched from HttpUrlConfig.help_system, in an XRecyclerView. The
 * request callbacks parse each array element into a HelpBean, append it to newsList and then post
 * to a Handler. That Handler either redraws the list and ends the refresh indicator, or only ends
 * the indicator. Pull refresh and load more are turned off, so the one request issued from
 * onCreate fills the list.
 */
package com.ly.kaixinGame.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.HelpListAdapter;
import com.ly.kaixinGame.bean.HelpBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助页面
 */

public class HelpActivity extends BaseActivity {
    private TextView iv_next;
    private RelativeLayout llBack;
    private XRecyclerView recyclerview;
    private HelpListAdapter mAdapter = null;
    private TextView tvNoDataTips;
    /**
     * The same list is passed to HelpListAdapter, so adding to it and calling notifyDataSetChanged
     * shows the new rows.
     */
    private ArrayList<HelpBean> newsList = new ArrayList<>();
    private Handler handler;
    /**
     * Reset to 1 on refresh and raised by one on load more.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Message what 0 only ends the refresh indicator; what 1 also redraws the rows from
        // newsList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        recyclerview.refreshComplete();
                        break;
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        recyclerview.refreshComplete();
                        break;
                }
            }
        };
        // The request starts before initUI finds the views; the handler touches recyclerview and
        // mAdapter only when a message arrives.
        initData();
        initUI();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.mipmap.icon_refesh);
        recyclerview.setPullRefreshEnabled(false);
        // With both pull refresh and load more disabled, the listener below fires only if one of
        // them is turned on again.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUserRecord();
            }

            @Override
            public void onLoadMore() {
                page ++;
                getUserRecord();
            }
        });
        mAdapter = new HelpListAdapter(newsList, this);
        recyclerview.setAdapter(mAdapter);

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
        iv_next = (TextView)findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        llBack  = (RelativeLayout)findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerview = (XRecyclerView)findViewById(R.id.recyclerview);
        tvNoDataTips = (TextView)findViewById(R.id.tv_no_data_tips);

    }

    /**
     * Sends only the version param; page is not part of the request.
     */
    private void getUserRecord() {
        String url = HttpUrlConfig.help_system;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.sendEmptyMessage(0);
                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(EmptyUtil.IsNotEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                if("1".equals(status)){
                                    if(json.has("data")){
                                        JSONArray array = json.getJSONArray("data");
                                        // Each element becomes a HelpBean whose id is its index as
                                        // a string, so the third item gets "2"; items are appended
                                        // without clearing newsList first.
                                        for(int i = 0;i<array.length();i ++){
                                            String data = array.getString(i);
                                            HelpBean helpBean = new Gson().fromJson(data, HelpBean.class);
                                            helpBean.setId(i+"");
                                            newsList.add(helpBean);
                                        }
                                    }
                                    // Status "1" triggers a redraw even when data is absent, which
                                    // leaves the list unchanged.
                                    handler.sendEmptyMessage(1);
                                }else{
                                    // Any other status ends the refresh indicator and shows the
                                    // server's msg when there is one.
                                    handler.sendEmptyMessage(0);
                                    if(json.has("msg")){
                                        Toast.makeText(HelpActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } catch (JSONException e) {
                                // A JSON error or an empty body sends no message, so neither the
                                // redraw nor refreshComplete happens on those paths.
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


}
