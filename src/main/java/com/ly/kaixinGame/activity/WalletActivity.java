/*
 * Shows the user's gold balance, today's gold, total gold and an approximate cash value, all read
 * from the cached user record, and lists wallet records fetched from the server. onCreate creates
 * the Handler, starts the record request through initData, then calls initUI to bind views and
 * fill the balance texts, and finally sets up the list and its adapter over newsList. The request
 * callback fills newsList and sends message 1, and the handler then refreshes the adapter and ends
 * the list's refresh state. Scrolling the outer NestedScrollView to its top requests records
 * again, and reaching its bottom lets the list scroll itself.
 */
package com.ly.kaixinGame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.GoldListAdapter;
import com.ly.kaixinGame.bean.GoldBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity {

    /**
     * Receives message 1 from the request callback once newsList holds the parsed records.
     */
    private Handler handler;
    private RelativeLayout rl_back;
    private TextView tv_gold_money; //约合金额
    private TextView tv_gold,tv_gold_all,tv_gold_today; //金币
    private TextView tv_cash; //提现


    private ImageView iv_back;
    private NestedScrollView nsvScroll;
    private XRecyclerView recyclerview;
    private TextView iv_recode;
    private GoldListAdapter mAdapter = null;
    /**
     * The same instance is handed to GoldListAdapter, so changes made in the callback show up on
     * the next notifyDataSetChanged.
     */
    private ArrayList<GoldBean> newsList = new ArrayList<>();
    /**
     * Only decides whether the callback clears newsList before appending; the request parameters
     * carry just token and version.
     */
    private int page = 1;
    /**
     * Becomes true at the end of initUI, so onResume calls setValus only after the TextViews are
     * bound. On the first start initUI has already filled them.
     */
    private boolean firstLoadedUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Redraws the list from newsList and stops any running refresh or load-more
                // indicator.
                if(msg.what == 1){
                    mAdapter.notifyDataSetChanged();
                    recyclerview.refreshComplete();

                }
            }
        };
        initData();
        initUI();
        // nsvScroll was bound by initUI just above, so this check only fails if the layout lacks
        // that id.
        if (nsvScroll != null) {
            nsvScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Upward and downward scrolling both keep the list's nested scrolling off, so
                    // drag gestures move the outer scroll view.
                    if (scrollY > oldScrollY) {
                        Log.i("Constraints", "Scroll DOWN");
                        if (recyclerview != null) {
                            recyclerview.setNestedScrollingEnabled(false);
                        }
                    }
                    if (scrollY < oldScrollY) {
                        Log.i("Constraints", "Scroll UP");
                        if (recyclerview != null) {
                            recyclerview.setNestedScrollingEnabled(false);
                        }
                    }

                    // At the top the request runs again with page unchanged: at page 1 the list is
                    // replaced, otherwise the new records are appended.
                    if (scrollY == 0) {
                        Log.i("Constraints", "TOP SCROLL");
                        initData();
                    }

                    // Bottom is reached when the offset equals the child's height minus the
                    // viewport's height, e.g. 2400 - 1800 = 600. The match must be exact, so an
                    // overshoot does not count.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i("Constraints", "BOTTOM SCROLL");
                        if (recyclerview != null) {
                            recyclerview.setNestedScrollingEnabled(true);
                        }
                    }
                }
            });
        }

        // Off at start, and turned on only once the outer view reaches its bottom.
        recyclerview.setNestedScrollingEnabled(false);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setRefreshProgressStyle(22);//下拉刷新进度样式
        recyclerview.setLoadingMoreProgressStyle(7);//上拉加载进度样式
        recyclerview.setArrowImageView(R.mipmap.icon_refesh);//设置下拉刷新箭头图片
        recyclerview.setPullRefreshEnabled(false);//下拉刷新
        recyclerview.setLoadingMoreEnabled(false);//上拉加载更多
        // onRefresh sets page to 1 so the next response replaces the list. onLoadMore raises page
        // so the next response is appended.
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

        mAdapter = new GoldListAdapter(newsList, this);
        recyclerview.setAdapter(mAdapter);


    }

    /**
     * Only starts the record request. The balance texts come from setValus, which reads the cache
     * instead.
     */
    private void  initData(){
      getUserRecord();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both back buttons call this method, so every exit path goes through the default back
        // handling and finish().
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoadedUI) {
            setValus();
        }
    }

    /**
     * Fills the four gold texts from CacheUtil.userDB and leaves them unchanged when it is null.
     * Integer strings get group separators: in a comma locale "1234567" becomes "1,234,567".
     * Values that Integer.parseInt rejects, such as "12.5" or numbers beyond int range, are shown
     * raw. Empty values clear the text.
     */
    private void setValus(){
        if(CacheUtil.userDB!=null){
            if(EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold())){
                try {
                    DecimalFormat df = new DecimalFormat("###,###");
                    String str=df.format(Integer.parseInt(CacheUtil.userDB.getGold()));
                    tv_gold.setText(str);
                }catch (Exception e){
                    tv_gold.setText(CacheUtil.userDB.getGold());
                }
            }else {
                tv_gold.setText("");
            }
            // The cash line appears only when gold_money is set. The rate is formatted if it
            // parses and kept raw otherwise. For example, money "3.5" and rate "10000" give
            // "约3.5元（10,000金币=1元）".
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_money())) {
                String gold_rate= CacheUtil.userDB.getGold_rate();
                if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_rate())){
                    try {
                        DecimalFormat df = new DecimalFormat("###,###");
                        gold_rate =df.format(Integer.parseInt(CacheUtil.userDB.getGold_rate()));
                    }catch (Exception e){}
                }
                tv_gold_money.setText("约"+CacheUtil.userDB.getGold_money()+"元（"+gold_rate+"金币=1元）");
            }else {
                tv_gold_money.setText("");
            }
            if(EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_today())){
                try {
                    DecimalFormat df = new DecimalFormat("###,###");
                    String str=df.format(Integer.parseInt(CacheUtil.userDB.getGold_today()));
                    tv_gold_today.setText(str);
                }catch (Exception e){
                    tv_gold_today.setText(CacheUtil.userDB.getGold_today());
                }
            }else {
                tv_gold_today.setText("");
            }
            if(EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_all())){
                try {
                    DecimalFormat df = new DecimalFormat("###,###");
                    String str=df.format(Integer.parseInt(CacheUtil.userDB.getGold_all()));
                    tv_gold_all.setText(str);
                }catch (Exception e){
                    tv_gold_all.setText(CacheUtil.userDB.getGold_all());
                }
            }else {
                tv_gold_all.setText("");
            }
        }

    }
    /**
     * The four gold TextViews must be bound before setValus runs. nsvScroll and recyclerview must
     * be bound before onCreate goes on to configure them.
     */
    private void initUI() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WalletActivity.this.onBackPressed();
            }
        });

        tv_gold_money = (TextView) findViewById(R.id.tv_gold_money);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_gold_all = (TextView) findViewById(R.id.tv_gold_all);
        tv_gold_today = (TextView) findViewById(R.id.tv_gold_today);
        setValus();
        tv_cash=(TextView)findViewById(R.id.tv_cash);
        tv_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WalletActivity.this, CashActivity.class);
                startActivity(intent);
            }
        });

        nsvScroll = (NestedScrollView) findViewById(R.id.nsv_scroll);

        recyclerview = (XRecyclerView) findViewById(R.id.recyclerview);

        iv_recode = (TextView) findViewById(R.id.iv_recode);
        iv_recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, CashListActivity.class);
                startActivity(intent);

            }
        });

        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.this.onBackPressed();
            }
        });


        firstLoadedUI = true;
    }


    /**
     * Posts token and version to the wallet URL. A response with status "1" turns each element of
     * "data" into a GoldBean through Gson. Any other status shows errorMsg as a toast. An empty
     * response is ignored.
     */
    private void getUserRecord() {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("token", CacheUtil.token);
        parmas.put("version",CacheUtil.version);


        OkHttpUtils.post()
                .url(HttpUrlConfig.user_wallet)
                .params(parmas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if(EmptyUtil.IsNotEmpty(response)){
                            try {
                                JSONObject result = new JSONObject(response);
                                // A missing status, data or errorMsg key makes getString or
                                // getJSONArray throw JSONException, so the list is left unchanged.
                                if ("1".equals(result.getString("status"))) {
                                    if(page == 1){
                                        newsList.clear();
                                    }
                                    JSONArray array = result.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        GoldBean item = new Gson().fromJson(array.getString(i), GoldBean.class);
                                        newsList.add(item);
                                    }
                                    // Sent only after every element has been added, so the adapter
                                    // refreshes once per response.
                                    handler.sendEmptyMessage(1);

                                } else {
                                    Toast.makeText(WalletActivity.this, result.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only printed, so the list and its refresh indicator stay as
                        // they were.
                        System.out.print(e);
                    }
                });
    }

}
