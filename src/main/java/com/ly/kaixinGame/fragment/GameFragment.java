/*
 * Shows a three-column grid of game entries fetched from a POST request, plus a sign-in tip
 * banner. The list field is the same list object the grid adapter holds. The request callback
 * clears and refills that list, then sends a message to the handler, which tells the adapter to
 * redraw. A reload starts when the view is created, whenever the outer scroll view reaches its
 * top, and when F5Data is called. Tapping the banner posts a "task_sign" event and hides it.
 */
package com.ly.kaixinGame.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.DecorationStageListAdapter;
import com.ly.kaixinGame.bean.GameBean;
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

public class GameFragment extends Fragment {
    private RecyclerView recyclerview_head;
    private DecorationStageListAdapter dsAdapter = null;
    /**
     * The adapter keeps this exact list, so getRecord refills it in place and the grid only shows
     * the change after notifyDataSetChanged.
     */
    private ArrayList<GameBean> dsList = new ArrayList<>();
    private NestedScrollView nsvScroll;
    /**
     * Set in onCreateView; getRecord's callback sends messages to it, so a load must not start
     * before the view is created.
     */
    private Handler handler;

    /**
     * Puts tagName into the fragment arguments; nothing here reads it back.
     */
    public static GameFragment newInstance(String tagName) {
        final GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putString("tagName", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        getRecord();
    }

    /**
     * The event is posted right after the request is queued, because OkHttpUtils runs execute
     * asynchronously, so listeners hear of it before the new data arrives.
     */
    public void F5Data() {
        initData();
        EventBus.getDefault().post(new MessageEvent("game_dataF5"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        // Created with no Looper argument while onCreateView runs on the main thread, so it binds
        // to that thread's looper. Both message codes only refresh the grid: 1 follows a
        // successful load, 0 follows a non-"1" status.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        dsAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 1: {
                        dsAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };
        final LinearLayout game_tips_ll = (LinearLayout) view.findViewById(R.id.game_tips_ll);
        game_tips_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent("task_sign"));
                game_tips_ll.setVisibility(View.GONE);
            }
        });
        // The banner is hidden when CacheUtil.hasSign is already true, so it only shows for a user
        // who has not signed.
        if (CacheUtil.hasSign) {
            game_tips_ll.setVisibility(View.GONE);
        } else {
            game_tips_ll.setVisibility(View.VISIBLE);
        }

        recyclerview_head = (RecyclerView) view.findViewById(R.id.recyclerview_head);
        nsvScroll = (NestedScrollView) view.findViewById(R.id.nsv_scroll);
        if (nsvScroll != null) {
            nsvScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Nested scrolling of the grid is only enabled at the bottom; reaching the top reloads the data.
                    if (scrollY > oldScrollY) {
                        Log.i("Constraints", "Scroll DOWN");
                        if (recyclerview_head != null) {
                            recyclerview_head.setNestedScrollingEnabled(false);
                        }
                    }

                    if (scrollY < oldScrollY) {
                        Log.i("Constraints", "Scroll UP");
                        if (recyclerview_head != null) {
                            recyclerview_head.setNestedScrollingEnabled(false);
                        }
                    }

                    if (scrollY == 0) {
                        Log.i("Constraints", "TOP SCROLL");
                        initData();
                    }

                    // The bottom is the child's height minus the viewport height, for example 2400
                    // minus 1800 gives a scrollY of 600. This needs an exact match.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        Log.i("Constraints", "BOTTOM SCROLL");
                        if (recyclerview_head != null) {
                            recyclerview_head.setNestedScrollingEnabled(true);
                        }
                    }
                }
            });
        }
        // Nested scrolling starts off, so the grid moves together with the outer scroll view until
        // the bottom is reached.
        recyclerview_head.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerview_head.setLayoutManager(layoutManager);
        dsAdapter = new DecorationStageListAdapter(dsList, getActivity());
        recyclerview_head.setAdapter(dsAdapter);
        // This is the first load; the grid stays empty until the response arrives.
        initData();
        return view;
    }

    private void getRecord() {
        String url = HttpUrlConfig.index_home;
        HashMap<String, String> params = new HashMap<>();
        // The token is only sent when it is not empty; version is always sent.
        if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
            params.put("token", CacheUtil.token);
        }
        params.put("version", CacheUtil.version);
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only printed, so the list and the grid keep their old
                // content.
                System.out.print(e);
            }

            @Override
            public void onResponse(String response, int id) {
                if (EmptyUtil.IsNotEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // getString turns a numeric status into text too, so both 1 and "1" count
                        // as success.
                        if ("1".equals(jsonObj.getString("status"))) {
                            // The list is cleared before checking for "data", so a success with no
                            // data empties the grid.
                            dsList.clear();
                            if (jsonObj.has("data")) {
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is read twice: Gson maps the fields, then
                                    // redpack is read separately with getString, which gives an
                                    // object or number value as its string form.
                                    GameBean bean = new Gson().fromJson(jsonArray.getString(i), GameBean.class);
                                    if (jsonArray.getJSONObject(i).has("redpack")) {
                                        bean.setRedpackStr(jsonArray.getJSONObject(i).getString("redpack"));
                                    }
                                    dsList.add(bean);
                                }
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                            // getActivity can be null once the fragment is detached, and the toast
                            // needs a context.
                            if (jsonObj.has("msg") && getActivity() != null) {
                                Toast.makeText(getActivity(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        // If parsing fails partway, the list keeps the items already added and no
                        // handler message is sent, so the grid is not notified.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
