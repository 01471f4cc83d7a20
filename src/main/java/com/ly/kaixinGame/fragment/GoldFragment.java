/*
 * Builds the earn-gold page: a seven-column grid of daily check-ins, a newbie task list, a daily
 * task list, and a play-time timeline with four gold steps. taskIndex sends the token (when there
 * is one) and the version to the task endpoint. It rebuilds the three shared lists in place from
 * the JSON reply, redraws the timeline through updatePlayGameUI, and then sends message 1 to the
 * handler, which refreshes the adapters and shows or hides the newbie section. onCreateView must
 * run before any load, since it creates the handler, adapters and views the reply handling writes
 * to. Loads start on view creation, on F5Data and on scrolling back to the top, and events go out
 * over EventBus to open the game center, refresh gold and report a guest's first check-in reward.
 */
package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.ClockListAdapter;
import com.ly.kaixinGame.adapter.TaskListAdapter;
import com.ly.kaixinGame.bean.ClockBean;
import com.ly.kaixinGame.bean.TaskBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚金币
 */

public class GoldFragment extends Fragment {

    /**
     * Its nested scrolling is turned off at creation and then switched by the outer scroll
     * listener, off on any movement and on at the bottom.
     */
    private RecyclerView recyclerview_clock;    //打卡
    private RecyclerView recyclerview_news_task;    //新手任务
    private RecyclerView recyclerview_day_task; //日常任务
    private TextView tv_play_action;    //玩游戏按钮
    /**
     * Its listener starts a reload whenever the page scrolls back to offset 0.
     */
    private NestedScrollView nsvScroll;

    private ClockListAdapter clockAdapter = null;   //打卡列表
    /**
     * Handed to clockAdapter by reference, so taskIndex clears and refills this same list;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ClockBean> clockList = new ArrayList<>();

    private TaskListAdapter newsTaskAdapter = null;  //新手任务
    /**
     * Shared with newsTaskAdapter in the same way; its size also decides whether the newbie
     * header, line and list are shown.
     */
    private ArrayList<TaskBean> newsTaskList = new ArrayList<>();

    /**
     * Holds the first playgame_data entry and is kept across loads, so a reply with an empty
     * playgame_data leaves the earlier task in place for updatePlayGameUI to draw.
     */
    private TaskBean playGameTask = null;   //玩游戏赚金币的任务

    private TaskListAdapter dayTaskAdapter = null;  //日常任务
    /**
     * Shared with dayTaskAdapter and refilled in place by taskIndex.
     */
    private ArrayList<TaskBean> dayTaskList = new ArrayList<>();

    /**
     * Created in onCreateView, so it is null until the view exists; taskIndex sends it 1 after a
     * successful status and 0 otherwise.
     */
    private Handler handler;

    private TextView tv_play_game_name;     //玩游戏赚金币的游戏名称, 比如玩游戏赚金币
    private TextView tv_desc;   //玩游戏赚金币的描述， 比如每天试玩10个指定游戏可领取当天任务奖励并累计试玩通关最大的游戏累计试玩时间。
    private TextView tv_game_time;  //今日游戏时间
    //时间线及下面的view
    private View view_01, view_02, view_03, view_04, view_05, view_06;
    /**
     * Filled from each detail entry's otime with the 分钟 suffix, or cleared when otime is empty.
     */
    private TextView tv_game_time_01, tv_game_time_02, tv_game_time_03, tv_game_time_04;    //时间线上的时间
    /**
     * Filled from each detail entry's gold value, or cleared when it is empty.
     */
    private TextView tv_game_gold_01, tv_game_gold_02, tv_game_gold_03, tv_game_gold_04;    //时间线下的金币数量
    //时间线上的标记
    private ImageView iv_game_gold_01, iv_game_gold_02, iv_game_gold_03, iv_game_gold_04;
    /**
     * Visibility is set in the handler together with news_task_view_line and the newbie list.
     */
    private RelativeLayout rl_news_user;    //当是新手任务时，显示这个layout
    private View news_task_view_line;
    private View play_time_view;
    private RelativeLayout play_time_rl;
    private LinearLayout play_time_ll;

    /**
     * Keeps tagName in the argument bundle, which Android restores when it re-creates the
     * fragment.
     */
    public static GoldFragment newInstance(String tagName) {
        GoldFragment fragment = new GoldFragment();
        Bundle b = new Bundle();
        b.putString("tagName", tagName);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Every reload goes through here: view creation, F5Data and the scroll listener on reaching
     * the top.
     */
    private void initData() {
        taskIndex();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_gold, container, false);
        // Built on the thread running onCreateView, the main thread, so its callback may touch
        // views.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 1 does work; the 0 sent after a non-success status falls through
                // and is just consumed.
                if (msg.what == 1) {
                    //列表
                    clockAdapter.notifyDataSetChanged();
                    newsTaskAdapter.notifyDataSetChanged();
                    dayTaskAdapter.notifyDataSetChanged();
                    // An empty newbie list hides the header, divider and list together, so no
                    // blank section is left on the page.
                    if (newsTaskList.size() == 0) {
                        rl_news_user.setVisibility(View.GONE);
                        news_task_view_line.setVisibility(View.GONE);
                        recyclerview_news_task.setVisibility(View.GONE);
                    } else {
                        rl_news_user.setVisibility(View.VISIBLE);
                        news_task_view_line.setVisibility(View.VISIBLE);
                        recyclerview_news_task.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
        recyclerview_clock = (RecyclerView) root.findViewById(R.id.recyclerview_clock);
        recyclerview_news_task = (RecyclerView) root.findViewById(R.id.recyclerview_news_task);
        tv_play_action = (TextView) root.findViewById(R.id.tv_play_action);
        tv_play_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the game center is left to an EventBus subscriber; the button's text
                // comes from the play-game task's buts field.
                EventBus.getDefault().post(new MessageEvent("task_goto_game_center"));
            }
        });
        recyclerview_day_task = (RecyclerView) root.findViewById(R.id.recyclerview_day_task);
        nsvScroll = (NestedScrollView) root.findViewById(R.id.nsv_scroll);
        // Guarded because the listener can only be set if the layout holds nsv_scroll.
        if (nsvScroll != null) {
            nsvScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 向下滚动
                    if (scrollY > oldScrollY) {
                        // Movement in either direction turns the clock grid's own nested scrolling
                        // off; only reaching the bottom turns it back on.
                        Log.i("Constraints", "Scroll DOWN");
                        if (recyclerview_clock != null)
                            recyclerview_clock.setNestedScrollingEnabled(false);
                    }
                    // 向上滚动
                    if (scrollY < oldScrollY) {
                        Log.i("Constraints", "Scroll UP");
                        if (recyclerview_clock != null)
                            recyclerview_clock.setNestedScrollingEnabled(false);
                    }
                    // 滑动到顶部
                    if (scrollY == 0) {
                        // Each scroll change that lands on offset 0 starts a new request, so
                        // settling at the top more than once can send several loads.
                        Log.i("Constraints", "TOP SCROLL");
                        initData();// 获取新数据

                    }
                    // 滑动到底部
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        // The bottom is where scrollY equals the child's height minus the viewport
                        // height. For example, a 2400-pixel child in a 1600-pixel viewport reaches
                        // it at 800. The match must be exact, so an offset that skips that value
                        // does not count.
                        Log.i("Constraints", "BOTTOM SCROLL");
                        if (recyclerview_clock != null)
                            recyclerview_clock.setNestedScrollingEnabled(true);
                    }
                }
            });
        }

        //打卡
        recyclerview_clock.setNestedScrollingEnabled(false);
        // Seven columns put seven check-in days on one row; further days wrap to new rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 7);//参数2 为了决定 每行显示多少个Item
        recyclerview_clock.setLayoutManager(gridLayoutManager);
        clockAdapter = new ClockListAdapter(clockList, getActivity());
        recyclerview_clock.setAdapter(clockAdapter);

        //新手任务
        recyclerview_news_task.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview_news_task.setLayoutManager(linearLayoutManager);
        newsTaskAdapter = new TaskListAdapter(newsTaskList, getActivity());
        recyclerview_news_task.setAdapter(newsTaskAdapter);

        //日常任务
        recyclerview_day_task.setNestedScrollingEnabled(false);
        // Each RecyclerView gets its own manager, because a LayoutManager can belong to only one
        // RecyclerView at a time.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerview_day_task.setLayoutManager(linearLayoutManager1);
        dayTaskAdapter = new TaskListAdapter(dayTaskList, getActivity());
        recyclerview_day_task.setAdapter(dayTaskAdapter);


        tv_play_game_name = (TextView) root.findViewById(R.id.tv_play_game_name);
        tv_desc = (TextView) root.findViewById(R.id.tv_desc);
        tv_game_time = (TextView) root.findViewById(R.id.tv_game_time);
        // Initial minutes come from the cache; F5PlayGameTimes rewrites the same text later.
        tv_game_time.setText("（今日游戏时间" + CacheUtil.playGameTimes + "分钟)");
        //time line
        view_01 = root.findViewById(R.id.view_01);
        view_02 = root.findViewById(R.id.view_02);
        view_03 = root.findViewById(R.id.view_03);
        view_04 = root.findViewById(R.id.view_04);
        view_05 = root.findViewById(R.id.view_05);
        view_06 = root.findViewById(R.id.view_06);
        tv_game_time_01 = (TextView) root.findViewById(R.id.tv_game_time_01);
        tv_game_time_02 = (TextView) root.findViewById(R.id.tv_game_time_02);
        tv_game_time_03 = (TextView) root.findViewById(R.id.tv_game_time_03);
        tv_game_time_04 = (TextView) root.findViewById(R.id.tv_game_time_04);
        tv_game_gold_01 = (TextView) root.findViewById(R.id.tv_game_gold_01);
        tv_game_gold_02 = (TextView) root.findViewById(R.id.tv_game_gold_02);
        tv_game_gold_03 = (TextView) root.findViewById(R.id.tv_game_gold_03);
        tv_game_gold_04 = (TextView) root.findViewById(R.id.tv_game_gold_04);
        iv_game_gold_01 = (ImageView) root.findViewById(R.id.iv_game_gold_01);
        iv_game_gold_02 = (ImageView) root.findViewById(R.id.iv_game_gold_02);
        iv_game_gold_03 = (ImageView) root.findViewById(R.id.iv_game_gold_03);
        iv_game_gold_04 = (ImageView) root.findViewById(R.id.iv_game_gold_04);

        rl_news_user = (RelativeLayout) root.findViewById(R.id.rl_news_user);
        news_task_view_line = root.findViewById(R.id.news_task_view_line);
        play_time_view = root.findViewById(R.id.play_time_view);
        play_time_rl = (RelativeLayout) root.findViewById(R.id.play_time_rl);
        play_time_ll = (LinearLayout) root.findViewById(R.id.play_time_ll);

        // The first load starts only after every view and adapter above exists, because the reply
        // handling writes to them.
        initData();
        return root;
    }

    //刷新数据
    public void F5Data() {
        // Posts gold_dataF5 right after starting the load, so the gold refresh does not wait for
        // the task reply.
        initData();
        //重新获取玩家的金币数量
        EventBus.getDefault().post(new MessageEvent("gold_dataF5"));
    }

    /**
     * 任务列表
     */
    private void taskIndex() {
        // The token is added only when it is not empty, so a guest request carries just the
        // version.
        HashMap<String, String> map = new HashMap<String, String>();
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            map.put("token", CacheUtil.token);
        }
        map.put("version", CacheUtil.version);
        OkHttpUtils.post().url(HttpUrlConfig.task_index).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only logs, so the lists and views keep their previous
                // contents.
                Log.e("goldFragment", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response sends no handler message and changes nothing.
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject oj = new JSONObject(response);
                        // status is compared as the string "1"; if status is missing, getString
                        // throws and the catch below runs.
                        if ("1".equals(oj.getString("status"))) { //正常
                            if (oj.has("data")) {
                                JSONObject dataJo = oj.getJSONObject("data");
                                // sign_data is read only when present and its string form is not
                                // empty; otherwise clockList keeps its earlier entries.
                                if (dataJo.has("sign_data") && EmptyUtil.IsNotEmpty(dataJo.getString("sign_data"))) {
                                    JSONArray array = dataJo.getJSONArray("sign_data");
                                    clockList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        ClockBean bean = new ClockBean();
                                        JSONObject jo = array.getJSONObject(i);
                                        // Ids and day labels come from the position alone, so
                                        // entry 0 becomes id "0" with label "1天" and entry 6
                                        // becomes id "6" with label "7天".
                                        bean.setId(i + "");
                                        bean.setState((i + 1) + "天");
                                        bean.setSign(jo.getString("sign"));  //打卡签到 0：否 1：是
                                        // Only "1" marks the day as checked in; any other value
                                        // leaves it unchecked.
                                        if ("1".equals(bean.getSign())) {
                                            bean.setHasclock(true);
                                        } else {
                                            bean.setHasclock(false);
                                        }
                                        bean.setGold(jo.getString("gold"));
                                        bean.setGoldExt(jo.getString("added"));
                                        clockList.add(bean);
                                    }
                                    //游客
                                    if (!EmptyUtil.IsNotEmpty(CacheUtil.token) && clockList.size() > 0) {
                                        MessageEvent messageEvent = new MessageEvent("not_login_sing_gold");
                                        messageEvent.setGoldNum(clockList.get(0).getGold());
                                        if (EmptyUtil.IsNotEmpty(clockList.get(0).getGoldExt())) {
                                            messageEvent.setGoldNum((Integer.parseInt(clockList.get(0).getGold()) + Integer.parseInt(clockList.get(0).getGoldExt())) + "");
                                        }
                                        EventBus.getDefault().post(messageEvent);
                                    }
                                }
                                if (dataJo.has("newbie_data") && EmptyUtil.IsNotEmpty(dataJo.getString("newbie_data"))) {  //新手任务
                                    JSONArray array = dataJo.getJSONArray("newbie_data");
                                    Gson gson = new Gson();
                                    newsTaskList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        // array.getString(i) gives the element's JSON text, which
                                        // Gson maps onto TaskBean.
                                        TaskBean bean = gson.fromJson(array.getString(i), TaskBean.class);
                                        newsTaskList.add(bean);
                                    }
                                }
                                // Only the first entry is used. updatePlayGameUI runs whenever the
                                // key exists, even if the array is empty, and then draws from the
                                // task kept from an earlier load or does nothing when there is
                                // none.
                                if (dataJo.has("playgame_data")) {  //玩游戏赚金币
                                    if (EmptyUtil.IsNotEmpty(dataJo.getString("playgame_data"))) {
                                        JSONArray array = dataJo.getJSONArray("playgame_data");
                                        Gson gson = new Gson();
                                        if (array.length() > 0) {
                                            playGameTask = gson.fromJson(array.getString(0), TaskBean.class);
                                        }
                                    }
                                    updatePlayGameUI();
                                }
                                if (dataJo.has("daily_data") && EmptyUtil.IsNotEmpty(dataJo.getString("daily_data"))) {  //日常任务
                                    // Rebuilt the same way as the newbie list, one Gson-parsed
                                    // TaskBean per element.
                                    JSONArray array = dataJo.getJSONArray("daily_data");
                                    Gson gson = new Gson();
                                    dayTaskList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        TaskBean bean = gson.fromJson(array.getString(i), TaskBean.class);
                                        dayTaskList.add(bean);
                                    }
                                }
                            }
                            // Sent even when data is absent, so the adapters redraw from whatever
                            // the lists hold.
                            handler.sendEmptyMessage(1);
                        } else {
                            // The toast needs the fragment attached, since getActivity is null
                            // otherwise.
                            handler.sendEmptyMessage(0);
                            if (oj.has("msg") && getActivity() != null) {
                                Toast.makeText(getActivity(), oj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error can stop a loop after its list was cleared, so that list
                        // may hold only the entries read before the error until the next
                        // successful load. The adapters are told, as after a success.
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //根据游戏赚金币的数据，更新当前页面（赚金币fragment）
    private void updatePlayGameUI() {
        //根据playGameTask更新
        if (playGameTask != null) {
            // The timeline is drawn only when there are exactly four steps, each with a time. The
            // otime values must be integer strings in ascending order, since the ranges run
            // [t0,t1), [t1,t2), [t2,t3) and t3 and above.
            if (playGameTask.getDetail().size() == 4 && EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(0).getOtime())
                    && EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(1).getOtime())
                    && EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(2).getOtime())
                    && EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(3).getOtime())) {
                // Ranges are tested in order against today's minutes. With otimes 0, 30, 60, 90
                // and 40 minutes played, 40 falls in [30,60). Markers 1 and 2 get img_tips04,
                // markers 3 and 4 get img_tips06, segments 01 and 02 take the time_line colour,
                // and since 40 >= 30 + 5, segment 03 does too.
                if (CacheUtil.playGameTimes >= Integer.parseInt(playGameTask.getDetail().get(0).getOtime()) && CacheUtil.playGameTimes < Integer.parseInt(playGameTask.getDetail().get(1).getOtime())) {
                    //处于1-2号之间
                    if (isAdded()) {
                        // isAdded guards getResources, which throws when the fragment is not
                        // attached to an Activity.
                        iv_game_gold_01.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_02.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_03.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_04.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        // The segment after a reached marker lights only once five minutes past
                        // that step have been played; with t0 = 0 that takes 5 minutes.
                        if (CacheUtil.playGameTimes >= (Integer.parseInt(playGameTask.getDetail().get(0).getOtime()) + 5)) //起始时间加上5，显示
                            view_01.setBackgroundColor(getResources().getColor(R.color.time_line));
                    }
                } else if (CacheUtil.playGameTimes >= Integer.parseInt(playGameTask.getDetail().get(1).getOtime()) && CacheUtil.playGameTimes < Integer.parseInt(playGameTask.getDetail().get(2).getOtime())) {
                    //处于2-3号之间
                    if (isAdded()) {
                        iv_game_gold_01.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_02.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_03.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_04.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        view_01.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_02.setBackgroundColor(getResources().getColor(R.color.time_line));
                        if (CacheUtil.playGameTimes >= (Integer.parseInt(playGameTask.getDetail().get(1).getOtime()) + 5))
                            view_03.setBackgroundColor(getResources().getColor(R.color.time_line));
                    }
                } else if (CacheUtil.playGameTimes >= Integer.parseInt(playGameTask.getDetail().get(2).getOtime()) && CacheUtil.playGameTimes < Integer.parseInt(playGameTask.getDetail().get(3).getOtime())) {
                    //处于3-4号之间
                    if (isAdded()) {
                        iv_game_gold_01.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_02.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_03.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_04.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        // In the third range, four segments light for the two markers already
                        // passed, and the fifth lights after t2 + 5.
                        view_01.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_02.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_03.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_04.setBackgroundColor(getResources().getColor(R.color.time_line));
                        if (CacheUtil.playGameTimes >= (Integer.parseInt(playGameTask.getDetail().get(2).getOtime()) + 5))
                            view_05.setBackgroundColor(getResources().getColor(R.color.time_line));
                    }
                } else if (CacheUtil.playGameTimes >= Integer.parseInt(playGameTask.getDetail().get(3).getOtime())) {
                    //都亮
                    if (isAdded()) {
                        // At or beyond the last time, all four markers and all six segments light.
                        iv_game_gold_01.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_02.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_03.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        iv_game_gold_04.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips04));
                        view_01.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_02.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_03.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_04.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_05.setBackgroundColor(getResources().getColor(R.color.time_line));
                        view_06.setBackgroundColor(getResources().getColor(R.color.time_line));
                    }
                } else {
                    //都不亮, 默认值
                    if (isAdded()) {
                        // Reached when the minutes are below the first time. Only the markers are
                        // reset here, and no branch sets a segment back from time_line, so
                        // segments coloured by an earlier call stay coloured.
                        iv_game_gold_01.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_02.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_03.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                        iv_game_gold_04.setImageDrawable(getResources().getDrawable(R.mipmap.img_tips06));
                    }
                }
            }
            //根据playGameTask更新
            if (EmptyUtil.IsNotEmpty(playGameTask.getName())) {
                // The texts below are filled whether or not the timeline branch ran, and an empty
                // field clears its view.
                tv_play_game_name.setText(playGameTask.getName());
            } else {
                tv_play_game_name.setText("");
            }
            if (EmptyUtil.IsNotEmpty(playGameTask.getExplain())) {
                tv_desc.setText(playGameTask.getExplain());
            } else {
                tv_desc.setText("");
            }
            if (EmptyUtil.IsNotEmpty(playGameTask.getButs())) {
                tv_play_action.setText(playGameTask.getButs());
            } else {
                tv_play_action.setText("");
            }
            // Labels are filled only as far as the detail list reaches: a two-step task sets the
            // first two pairs and leaves pairs 3 and 4 as they were, and an otime of "30" shows as
            // "30分钟".
            if (playGameTask.getDetail().size() >= 1) {
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(0).getGold())) {
                    tv_game_gold_01.setText(playGameTask.getDetail().get(0).getGold());
                } else {
                    tv_game_gold_01.setText("");
                }
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(0).getOtime())) {
                    tv_game_time_01.setText(playGameTask.getDetail().get(0).getOtime() + "分钟");
                } else {
                    tv_game_time_01.setText("");
                }
            }
            if (playGameTask.getDetail().size() >= 2) {
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(1).getGold())) {
                    tv_game_gold_02.setText(playGameTask.getDetail().get(1).getGold());
                } else {
                    tv_game_gold_02.setText("");
                }
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(1).getOtime())) {
                    tv_game_time_02.setText(playGameTask.getDetail().get(1).getOtime() + "分钟");
                } else {
                    tv_game_time_02.setText("");
                }
            }
            if (playGameTask.getDetail().size() >= 3) {
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(2).getGold())) {
                    tv_game_gold_03.setText(playGameTask.getDetail().get(2).getGold());
                } else {
                    tv_game_gold_03.setText("");
                }
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(2).getOtime())) {
                    tv_game_time_03.setText(playGameTask.getDetail().get(2).getOtime() + "分钟");
                } else {
                    tv_game_time_03.setText("");
                }
            }
            if (playGameTask.getDetail().size() >= 4) {
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(3).getGold())) {
                    tv_game_gold_04.setText(playGameTask.getDetail().get(3).getGold());
                } else {
                    tv_game_gold_04.setText("");
                }
                if (EmptyUtil.IsNotEmpty(playGameTask.getDetail().get(3).getOtime())) {
                    tv_game_time_04.setText(playGameTask.getDetail().get(3).getOtime() + "分钟");
                } else {
                    tv_game_time_04.setText("");
                }
            }
        }
    }

    //刷新今日游戏时间
    public void F5PlayGameTimes() {
        // Null until onCreateView has found the view, so a call made before the view exists does
        // nothing.
        if (tv_game_time != null) {
            tv_game_time.setText("（今日游戏时间" + CacheUtil.playGameTimes + "分钟)");
        }
    }
}
