/*
 * Runs the user's "my" tab. It shows cached gold figures, the app version, a display switch and a
 * mini-program list fetched from the server. Most rows open an activity when CacheUtil.token is
 * non-empty; otherwise they post a "weixin_login_ui" MessageEvent on EventBus and leave the
 * handling to a subscriber. The three network calls send form parameters through OkHttpUtils and
 * act only when the response has status "1". They then write shared static state in CacheUtil or
 * post further events such as "main_update_user" and "my_appUpdate". onCreateView assigns every
 * view field before it starts useAccount and getRecord, because their callbacks write to those
 * fields.
 */
package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.HelpActivity;
import com.ly.kaixinGame.activity.InviteFriendActivity;
import com.ly.kaixinGame.activity.MyFriendActivity;
import com.ly.kaixinGame.activity.RecommendListActivity;
import com.ly.kaixinGame.activity.WalletActivity;
import com.ly.kaixinGame.adapter.MiniProgramListAdapter;
import com.ly.kaixinGame.bean.MiniProgramBean;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.bean.VersionBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.AppUtil;
import com.ly.kaixinGame.util.EmptyUtil;
import com.suke.widget.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MyFragment extends Fragment {

    /**
     * Kept as a field because the useAccount response toggles its visibility. It is assigned in
     * onCreateView just before useAccount is first called, so the callback finds it set.
     */
    private RelativeLayout rl_safe_tips;
    private NestedScrollView nsvScroll;
    /**
     * Held as a field so the scroll listener can switch the list's nested scrolling on and off.
     */
    private RecyclerView recyclerview_news_task;
    //更新版本
    String version = "";
    int versionCode = 0;
    /**
     * Replaced by each successful update_android response that carries data.
     */
    private VersionBean versionBean = null;
    private MiniProgramListAdapter newsTaskAdapter = null;
    /**
     * The adapter holds this same list instance, so getRecord refills it in place and then
     * notifies the adapter rather than creating a new list.
     */
    private ArrayList<MiniProgramBean> newsTaskList = new ArrayList<>();

    public MyFragment() {
    }

    /**
     * Stores tagName in the arguments bundle so it survives the fragment being recreated; nothing
     * in this class reads it back.
     */
    public static MyFragment newInstance(String tagName) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString("tagName", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_my, container, false);

        recyclerview_news_task = (RecyclerView) view.findViewById(R.id.recyclerview_news_task);
        // Starts with nested scrolling off so the outer NestedScrollView drives scrolling; the
        // listener below turns it back on only at the bottom of the page.
        recyclerview_news_task.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());     //创建布局管理
        recyclerview_news_task.setLayoutManager(layoutmanager);


        newsTaskAdapter = new MiniProgramListAdapter(newsTaskList, getActivity());
        recyclerview_news_task.setAdapter(newsTaskAdapter);

        nsvScroll = (NestedScrollView) view.findViewById(R.id.nsv_scroll);
        if (nsvScroll != null) {
            nsvScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Both scroll directions turn nested scrolling off, so any move away from the
                    // bottom hands scrolling back to the outer view.
                    if (scrollY > oldScrollY) {
                        Log.i("Constraints", "Scroll DOWN");
                        if (recyclerview_news_task != null) {
                            recyclerview_news_task.setNestedScrollingEnabled(false);
                        }
                    }
                    if (scrollY < oldScrollY) {
                        Log.i("Constraints", "Scroll UP");
                        if (recyclerview_news_task != null) {
                            recyclerview_news_task.setNestedScrollingEnabled(false);
                        }
                    }

                    // Every time the page comes to rest at the very top, a new list request is
                    // sent. Repeated returns to the top therefore send repeated requests.
                    if (scrollY == 0) {
                        Log.i("Constraints", "TOP SCROLL");
                        getRecord();
                    }

                    // The bottom offset is the content height minus the viewport height. For
                    // example, a child 2400 px tall in a 1600 px viewport is at the bottom when
                    // scrollY is 800. Only an exact match counts.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i("Constraints", "BOTTOM SCROLL");
                        if (recyclerview_news_task != null) {
                            recyclerview_news_task.setNestedScrollingEnabled(true);
                        }

                    }
                }
            });
        }

        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);

        // With versionName "1.2.0" the label reads "V1.2.0". An empty name leaves the layout's
        // default text.
        version = AppUtil.versionName(getActivity());
        versionCode = AppUtil.versionCode(getActivity());
        if (EmptyUtil.IsNotEmpty(version)) {
            tv_version.setText("V" + version);
        }


        RelativeLayout rl_more_golds = (RelativeLayout) view.findViewById(R.id.rl_more_golds);
        rl_more_golds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login gate used by most rows: a non-empty token opens the screen, and an empty
                // one only posts the login event.
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), RecommendListActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });

        RelativeLayout rl_pay = (RelativeLayout) view.findViewById(R.id.rl_pay);
        rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), WalletActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });
        RelativeLayout rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_android();
            }
        });
        RelativeLayout rl_invite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), InviteFriendActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });

        RelativeLayout rl_friend = (RelativeLayout) view.findViewById(R.id.rl_friend);
        rl_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), MyFriendActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });
        RelativeLayout rl_task = (RelativeLayout) view.findViewById(R.id.rl_task);
        rl_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task row posts its event whether or not a token is present.
                EventBus.getDefault().post(new MessageEvent("my_goto_task_center"));
            }
        });
        RelativeLayout rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
        final SwitchButton sb = (SwitchButton) view.findViewById(R.id.switch_button);
        // Only the exact string "yes" checks the switch; null or any other value leaves it
        // unchecked.
        if ("yes".equals(CacheUtil.showTimeFalgValue)) {
            sb.setChecked(true);
        } else {
            sb.setChecked(false);
        }

        // The returned state is discarded.
        sb.isChecked();

        // These calls run before the change listener is attached, so whatever they do to the
        // checked state is neither saved to the database nor copied into CacheUtil.
        sb.toggle();     //switch state
        sb.toggle(true);//switch without animation
        sb.setShadowEffect(true);//enable shadow effect
        sb.setEnabled(true);//enable button
        sb.setEnableEffect(true);//enable the switch animation
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Deletes any stored row with this key before saving a fresh one, so repeated
                // toggles do not pile up rows. CacheUtil is updated too, so readers of the
                // in-memory value see the change without querying the database.
                DataSupport.deleteAll(SystemConfigDB.class, "key=?", "showTimeFalgKey");
                SystemConfigDB configDB = new SystemConfigDB();
                configDB.setKey("showTimeFalgKey");
                if (isChecked) {
                    configDB.setValue("yes");
                    CacheUtil.showTimeFalgValue = "yes";
                } else {
                    configDB.setValue("no");
                    CacheUtil.showTimeFalgValue = "no";
                }
                configDB.save();
            }
        });


        tv_game_time = (TextView) view.findViewById(R.id.tv_game_time);

        // The count is written only when positive, so zero keeps the layout's default text;
        // F5PlayGameTimes writes it even when it is zero.
        if (CacheUtil.playGameTimes > 0) {
            tv_game_time.setText(CacheUtil.playGameTimes + "");
        }
        // The inflated view is passed in because getView() does not return it until onCreateView
        // has finished.
        showUser(view);
        final TextView tv_safe_tips = (TextView) view.findViewById(R.id.tv_safe_tips);
        // Being selected is what lets a TextView with marquee ellipsizing scroll its text.
        tv_safe_tips.setSelected(true);
        RelativeLayout rl_gold = (RelativeLayout) view.findViewById(R.id.rl_gold);
        rl_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), WalletActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });
        RelativeLayout rl_gold_today = (RelativeLayout) view.findViewById(R.id.rl_gold_today);
        rl_gold_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                    Intent gotoactivity = new Intent(getActivity(), WalletActivity.class);
                    startActivity(gotoactivity);
                } else {
                    EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                }

            }
        });
        rl_safe_tips = (RelativeLayout) view.findViewById(R.id.rl_safe_tips);
        rl_safe_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent("main_show_safe_tips"));
            }
        });


        // The user data is refreshed only when logged in, but the list is requested either way,
        // with the token added only when one exists.
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            useAccount();
        }
        getRecord();
        return view;
    }

    /**
     * Shows the cached user's figures in view, this tab's layout; MainActivity calls it again on
     * main_update_user.
     */
    public void showUser(View view) {
        // Each field is overwritten only when its cached value is non-empty; with no cached user,
        // nothing changes. A gold_money of "12.5" is shown as "约12.5元".
        final TextView tv_gold_all = (TextView) view.findViewById(R.id.tv_gold_all);
        final TextView tv_gold_today = (TextView) view.findViewById(R.id.tv_gold_today);
        final TextView tv_gold_money = (TextView) view.findViewById(R.id.tv_gold_money);
        if (CacheUtil.userDB != null) {
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold())) {
                tv_gold_all.setText(CacheUtil.userDB.getGold());
            }
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_today())) {
                tv_gold_today.setText(CacheUtil.userDB.getGold_today());
            }
            if (EmptyUtil.IsNotEmpty(CacheUtil.userDB.getGold_money())) {
                tv_gold_money.setText("约" + CacheUtil.userDB.getGold_money() + "元");
            }
        }
    }

    /**
     * Sends the token (when present), uuid and version to the login endpoint. On status "1" it
     * replaces CacheUtil.userDB and CacheUtil.token with the returned user and posts
     * "main_update_user".
     */
    public void useAccount() {
        HashMap<String, String> userMap = new HashMap();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            userMap.put("token", CacheUtil.token);
        }
        userMap.put("uuid", CacheUtil.uuid);
        userMap.put("version", CacheUtil.version);


        OkHttpUtils.post().url(HttpUrlConfig.login_weixin).params(userMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // The same "data" object is read twice: Gson builds the UserDB, and
                            // the raw JSONObject supplies safe_data as a string plus its status.
                            UserDB userBean = new Gson().fromJson(jsonObject.getString("data"), UserDB.class);
                            JSONObject json = jsonObject.getJSONObject("data");
                            if (json.has("safe_data")) {
                                userBean.setSafe_data_str(json.getString("safe_data"));
                                // If safe_data is present but is not a JSON object, this throws a
                                // JSONException. The catch below then runs, and the user is not
                                // cached. A status other than "0" or "1" leaves the tip's
                                // visibility unchanged.
                                JSONObject safeJsonbject = json.getJSONObject("safe_data");
                                if ("0".equals(safeJsonbject.getString("status"))) {
                                    //未验证
                                    rl_safe_tips.setVisibility(View.VISIBLE);
                                } else if ("1".equals(safeJsonbject.getString("status"))) {
                                    //已经验证
                                    rl_safe_tips.setVisibility(View.GONE);
                                }

                            }
                            if (userBean != null) {
                                CacheUtil.userDB = userBean;
                                // The token is taken from the server's user record, which replaces
                                // the one that was sent.
                                CacheUtil.token = CacheUtil.userDB.getToken();
                                EventBus.getDefault().post(new MessageEvent("main_update_user"));
                            }

                        } else {
                            // getActivity() is checked because the response can arrive after the
                            // fragment has been detached, when there is no context for the toast.
                            if (jsonObject.has("msg") && getActivity() != null) {
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Appends key unencoded to the end of the fixed URI and tries to open it. It returns false
     * when startActivity throws, for example when no installed app handles that URI.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Asks the server for the latest Android release and compares its version_code with the
     * installed versionCode.
     */
    private void update_android() {
        HashMap<String, String> userMap = new HashMap();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            userMap.put("token", CacheUtil.token);
        }
        OkHttpUtils.post().url(HttpUrlConfig.update_android).params(userMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e);

            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // A missing or empty "data" field ends the check silently, with no
                            // toast.
                            if (jsonObject.has("data") && EmptyUtil.IsNotEmpty(jsonObject.getString("data"))) {
                                Gson gson = new Gson();
                                versionBean = gson.fromJson(jsonObject.getString("data"), VersionBean.class);
                                if (EmptyUtil.IsNotEmpty(versionBean.getVersion_code())) {
                                    // For example, a server code of "12" against an installed 11
                                    // posts "my_appUpdate" carrying the raw data JSON as its
                                    // description. A server code of 11 or lower shows the
                                    // up-to-date toast instead.
                                    if (Integer.parseInt(versionBean.getVersion_code()) > versionCode) {
                                        //更新版本
                                        MessageEvent messageEvent = new MessageEvent("my_appUpdate");
                                        messageEvent.setMessageDesc(jsonObject.getString("data"));
                                        EventBus.getDefault().post(messageEvent);
                                    } else if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "您当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                                    }
                                }


                            }
                        } else {
                            if (jsonObject.has("msg") && getActivity() != null) {
                                Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * The null check covers calls made before onCreateView has assigned the label.
     */
    public void F5PlayGameTimes() {
        if (tv_game_time != null) {
            tv_game_time.setText(CacheUtil.playGameTimes + "");
        }
    }

    /**
     * Assigned in onCreateView; both the initial display and F5PlayGameTimes write to it.
     */
    private TextView tv_game_time;

    /**
     * Loads the mini-program list. The rows replace the previous ones, since every arrival at the
     * top of the page calls this again.
     */
    private void getRecord() {
        HashMap<String, String> userMap = new HashMap();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            userMap.put("token", CacheUtil.token);
        }
        OkHttpUtils.post().url(HttpUrlConfig.getUserRecord).params(userMap).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.print(e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any status other than "1" leaves the current rows and the adapter
                        // untouched.
                        if ("1".equals(jsonObject.getString("status"))) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            newsTaskList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is read back as a JSON string and parsed by
                                // Gson into a MiniProgramBean, in server order.
                                newsTaskList.add(gson.fromJson(jsonArray.getString(i), MiniProgramBean.class));
                            }
                            // A single full refresh is issued after the whole list is rebuilt,
                            // because rows can be both removed and added.
                            newsTaskAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
