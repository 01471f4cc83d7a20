/*
 * Lets the user pick a withdrawal amount from a two-column grid filled by the server, enter a
 * payee name and submit a withdrawal request. onCreate sets up a handler, then initUI binds the
 * views and shows the cached balance, and initData requests the amount list and restores the last
 * payee name from the local LitePal config table. The list callback refills newsList and posts
 * message 1 so the handler refreshes the adapter. Submitting checks the selection, the name, phone
 * binding and balance, then calls extract_do; on success useAccount reloads the user into the
 * static CacheUtil fields and saveCashName stores the name. newsList is shared by the adapter, the
 * list callback and the submit handler.
 */
package com.ly.kaixinGame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.CashTypeListAdapter;
import com.ly.kaixinGame.bean.CashBean;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.customview.CashTipsCustomDialog;
import com.ly.kaixinGame.customview.CashTipsNoPhoneCustomDialog;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CashActivity extends BaseActivity {
    /**
     * Assigned only at the end of onCreate, after initData has already started the list request,
     * so handling message 1 relies on the list response being processed after onCreate returns.
     */
    private CashTypeListAdapter mAdapter = null;
    private Handler handler;
    private ImageView iv_back;
    /**
     * The same instance is handed to the adapter, refilled by getUserRecord and scanned by the
     * submit click to find the selected amount.
     */
    private ArrayList<CashBean> newsList = new ArrayList<>();
    /**
     * Reset to 1 by the refresh callback and incremented by the load-more callback of the loading
     * listener.
     */
    private int page = 1;
    private XRecyclerView recyclerview;
    private TextView tvNoDataTips;
    private EditText tv_cash_name;
    private TextView tv_cash_submit;
    private TextView iv_recode;
    private RelativeLayout rl_back;
    private TextView tv_gold_money;
    private TextView tv_gold;
    private NestedScrollView nsvScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        // Message code 1 is the only one handled; it is how list changes made in the network
        // callback reach the view, by notifying the adapter and ending the refresh indicator.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mAdapter.notifyDataSetChanged();
                        recyclerview.refreshComplete();
                        break;
                }
            }
        };
        // initUI must run first: initData writes into tv_cash_name, and the code below uses
        // nsvScroll and recyclerview, all of which initUI looks up.
        initUI();
        initData();
        // The inner list's nested scrolling is switched off whenever the outer view moves up or
        // down and switched on only when the outer view sits at its bottom, where scrollY equals
        // child height minus viewport height; for example, with content 2400 px tall in a 1600 px
        // viewport, that happens at scrollY 800.
        if (nsvScroll != null) {
            nsvScroll.setOnScrollChangeListener(
                    new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                                   int oldScrollX, int oldScrollY) {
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
                            if (scrollY == 0) {
                                Log.i("Constraints", "TOP SCROLL");
                            }

                            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                Log.i("Constraints", "BOTTOM SCROLL");
                                if (recyclerview != null) {
                                    recyclerview.setNestedScrollingEnabled(true);
                                }
                            }
                        }
                    });
        }
        // Starts disabled so that drags scroll the outer view first; the scroll listener above
        // turns it on once the outer view is at its bottom.
        recyclerview.setNestedScrollingEnabled(false);
        // Two columns per row, so six amounts fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setRefreshProgressStyle(22);
        recyclerview.setLoadingMoreProgressStyle(7);
        recyclerview.setArrowImageView(R.mipmap.icon_refesh);
        // With pull-to-refresh and load-more both off, the listener below is not triggered by
        // gestures; the list is loaded once through initData.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUserRecord();
            }

            @Override
            public void onLoadMore() {
                page = page + 1;
                getUserRecord();
            }
        });
        mAdapter = new CashTypeListAdapter(newsList, this);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Starts the list request, then copies the saved payee name from the rows keyed cashNameKey;
     * if several rows exist, each non-empty value overwrites the text, so the last one is shown.
     */
    private void initData() {
        getUserRecord();
        List<SystemConfigDB> mConfigs = DataSupport.where("key = ?", "cashNameKey").find(SystemConfigDB.class);
        if (mConfigs.size() > 0) {
            for (int i = 0; i < mConfigs.size(); i++) {
                SystemConfigDB systemConfigDB = mConfigs.get(i);
                if (tv_cash_name != null) {
                    if (EmptyUtil.IsNotEmpty(systemConfigDB.getValue())) {
                        tv_cash_name.setText(systemConfigDB.getValue());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds views and click handlers and fills the balance labels from CacheUtil.userDB; if no
     * user is cached, the balance views are left unchanged.
     */
    private void initUI() {
        tv_cash_name = findViewById(R.id.tv_cash_name);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_cash_submit = findViewById(R.id.tv_cash_submit);
        tv_cash_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first item whose selectState is "yes" and stops there; an empty result
                // means no amount is selected and leads to the "choose an amount" toast.
                String money_str = "";
                for (int i = 0; i < newsList.size(); i++) {
                    if ("yes".equals(newsList.get(i).getSelectState())) {
                        money_str = newsList.get(i).getMoney();
                        break;
                    }
                }
                if (EmptyUtil.IsNotEmpty(money_str)) {
                    String cash_name = tv_cash_name.getText().toString().trim();
                    if (EmptyUtil.IsNotEmpty(cash_name)) {
                        //检查绑定手机
                        if (CacheUtil.userDB != null && "1".equals(CacheUtil.userDB.getBind_mobile())) {
                            float money = Float.parseFloat(money_str);
                            //检查用户余额
                            float user_have_money = 0;
                            if (CacheUtil.userDB != null && EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_money())) {
                                user_have_money = Float.parseFloat(CacheUtil.userDB.getGold_money());
                            }
                            if (user_have_money >= money) {
                                // The amount is sent as the original string from the list, not the
                                // parsed float.
                                extract_do(money_str, cash_name);
                            } else {
                                showCashTipsDialog();
                            }
                        } else {
                            showCashTipsNoPhoneDialog();
                        }
                    } else {
                        Toast.makeText(CashActivity.this, "请输入收款人姓名", Toast.LENGTH_SHORT).show();
                        // Makes the name field focusable and focuses it so the user can type the
                        // missing name right away.
                        tv_cash_name.setFocusable(true);
                        tv_cash_name.setFocusableInTouchMode(true);
                        tv_cash_name.requestFocus();
                        tv_cash_name.findFocus();
                    }
                } else {
                    Toast.makeText(CashActivity.this, "请您选择提现金额类型", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_gold_money = findViewById(R.id.tv_gold_money);
        tv_gold = findViewById(R.id.tv_gold);
        if (CacheUtil.userDB != null) {
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold())) {
                try {
                    // Groups digits with commas, so "1234567" becomes "1,234,567"; a value that
                    // Integer.parseInt rejects, such as a decimal, falls into the catch and is
                    // shown as is.
                    DecimalFormat df = new DecimalFormat("###,###");
                    String useMoney = df.format(Integer.parseInt(CacheUtil.userDB.getGold()));
                    tv_gold.setText(useMoney + "");
                } catch (Exception exception) {
                    tv_gold.setText(CacheUtil.userDB.getGold() + "");
                }
            } else {
                tv_gold.setText("");
            }
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_money())) {
                // Shows the cash equivalent in parentheses, for example "(约12.5元)" for a
                // gold_money of "12.5".
                tv_gold_money.setText("(约" + CacheUtil.userDB.getGold_money() + "元)");
            } else {
                tv_gold_money.setText("");
            }
        }
        nsvScroll = findViewById(R.id.nsv_scroll);
        recyclerview = findViewById(R.id.recyclerview);
        tvNoDataTips = findViewById(R.id.tv_no_data_tips);
        iv_recode = findViewById(R.id.iv_recode);
        iv_recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CashActivity.this, CashListActivity.class);
                startActivity(intent);
            }
        });
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts the token, only when non-empty, and the version to user_extract. On status "1" the
     * list is rebuilt from data.goods_list: each entry copies money as a string and is marked as a
     * new-user item only when papaw is "1". Any other status shows the server msg as a toast; JSON
     * errors are printed and the list stays as it was.
     */
    private void getUserRecord() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        params.put("version", CacheUtil.version);
        OkHttpUtils.post().url(HttpUrlConfig.user_extract).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // Cleared on every status-1 response before refilling, so a response
                            // replaces the list rather than appending to it, whatever the page
                            // value.
                            newsList.clear();
                            if (jsonObject.has("data")) {
                                JSONObject record = jsonObject.getJSONObject("data");
                                if (record.has("goods_list")) {
                                    JSONArray arr = record.getJSONArray("goods_list");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject itemJSONObj = arr.getJSONObject(i);
                                        CashBean itemRecord = new CashBean();
                                        if (itemJSONObj.has("money")) {
                                            itemRecord.setMoney(itemJSONObj.getString("money"));
                                        }
                                        if (itemJSONObj.has("papaw") && "1".equals(itemJSONObj.getString("papaw"))) {
                                            itemRecord.setNewsUser(true);
                                        }
                                        newsList.add(itemRecord);
                                    }
                                }
                                // Sent only when a data object exists; the adapter is refreshed
                                // through the handler rather than here.
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            if (jsonObject.has("msg")) {
                                Toast.makeText(CashActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e);
            }
        });
    }

    /**
     * Sends token, money, name and version to user_extract_do. Status "1" starts useAccount and
     * stores the name; a failure status, a JSON error or a network error all leave the screen
     * through onBackPressed, while an empty response does nothing.
     */
    private void extract_do(String money, final String cash_name) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        params.put("money", money);
        params.put("name", cash_name);
        params.put("version", CacheUtil.version);
        OkHttpUtils.post().url(HttpUrlConfig.user_extract_do).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // useAccount is asynchronous, so saveCashName runs straight away
                            // without waiting for the user reload.
                            useAccount();
                            saveCashName(cash_name);
                        } else {
                            if (jsonObject.has("msg")) {
                                Toast.makeText(CashActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            onBackPressed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e);
                onBackPressed();
            }
        });
    }

    /**
     * Writes the name into every row keyed cashNameKey, or inserts one row if none exists, so
     * initData can prefill the field on the next visit.
     */
    private void saveCashName(String cash_name) {
        List<SystemConfigDB> mConfigs = DataSupport.where("key = ?", "cashNameKey").find(SystemConfigDB.class);
        if (mConfigs.size() > 0) {
            for (int i = 0; i < mConfigs.size(); i++) {
                SystemConfigDB systemConfigDB = mConfigs.get(i);
                systemConfigDB.setValue(cash_name);
                systemConfigDB.update(systemConfigDB.getId());
            }
        } else {
            SystemConfigDB systemConfigDB = new SystemConfigDB();
            systemConfigDB.setKey("cashNameKey");
            systemConfigDB.setValue(cash_name);
            systemConfigDB.save();
        }
    }

    /**
     * Reloads the user with token and uuid from login_weixin. On status "1" the parsed user, with
     * safe_data copied on as a raw string, replaces CacheUtil.userDB and CacheUtil.token, and then
     * the record list opens and this screen finishes. A failure status only shows a toast and
     * stays here; JSON or network errors leave the screen.
     */
    private void useAccount() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        params.put("uuid", CacheUtil.uuid);
        OkHttpUtils.post().url(HttpUrlConfig.login_weixin).params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            UserDB userDB = gson.fromJson(jsonObject.getString("data"), UserDB.class);
                            JSONObject allData = jsonObject.getJSONObject("data");
                            if (allData.has("safe_data")) {
                                String safe_data = allData.getString("safe_data");
                                userDB.setSafe_data_str(safe_data);
                            }
                            if (userDB != null) {
                                CacheUtil.userDB = userDB;
                                CacheUtil.token = userDB.getToken();
                                // Deleting all rows before saving keeps at most one stored UserDB
                                // row.
                                DataSupport.deleteAll(UserDB.class);
                                userDB.save();
                                // Posts an event so that subscribers elsewhere can refresh their
                                // user display.
                                EventBus.getDefault().post(new MessageEvent("main_update_user"));
                            }
                            // Runs for any status-1 response, so the record list opens even when
                            // the user object is null.
                            Intent intent = new Intent(CashActivity.this, CashListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (jsonObject.has("msg")) {
                                Toast.makeText(CashActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onBackPressed();
            }
        });
    }

    /**
     * Used when the balance is too low. Confirm posts the my_goto_task_center event and closes
     * this screen; cancel only dismisses, and touching outside does not close the dialog.
     */
    private void showCashTipsDialog() {
        CashTipsCustomDialog.Builder builder = new CashTipsCustomDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new MessageEvent("my_goto_task_center"));
                onBackPressed();
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        CashTipsCustomDialog mCashTipsDialog = builder.create();
        if (mCashTipsDialog != null) {
            mCashTipsDialog.show();
        }
    }

    /**
     * Used when no phone is bound. Confirm opens BindPhoneActivity and closes this screen, so
     * returning from binding lands on the previous screen, not here.
     */
    private void showCashTipsNoPhoneDialog() {
        CashTipsNoPhoneCustomDialog.Builder builder = new CashTipsNoPhoneCustomDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CashActivity.this, BindPhoneActivity.class);
                startActivity(intent);
                onBackPressed();
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        CashTipsNoPhoneCustomDialog mCashTipsNoPhoneDialog = builder.create();
        if (mCashTipsNoPhoneDialog != null) {
            mCashTipsNoPhoneDialog.show();
        }
    }

    /**
     * 1 shows the name field and 2 hides it; any other value leaves its visibility unchanged.
     */
    public void showCashName(int show) {
        if (show == 1) {
            tv_cash_name.setVisibility(View.VISIBLE);
        } else if (show == 2) {
            tv_cash_name.setVisibility(View.GONE);
        }
    }
}
