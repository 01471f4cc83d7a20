/*
 * Shows the user's invited friends and lets each one be shared to WeChat. onCreate attaches the
 * adapter and calls getTeam, which posts the token and app version to share_team. On status "1" it
 * rebuilds friendList from the data array and refreshes the adapter. shareWeixin looks friends up
 * in friendList by the row position the adapter passes, so positions refer to the list as last
 * loaded.
 */
package com.ly.kaixinGame.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.FriendsListAdapter;
import com.ly.kaixinGame.bean.FriendBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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
 * 我的好友: the invited friends from share/team, one FriendsListAdapter row each. A row's share
 * button calls shareWeixin with its position.
 */
public class MyFriendActivity extends BaseActivity {
    private RelativeLayout ll_back;
    private RecyclerView recyclerview;
    private FriendsListAdapter mAdapter = null;
    /**
     * Filled only by getTeam and empty until the first successful answer, so no rows show until
     * then.
     */
    private ArrayList<FriendBean> friendList = new ArrayList<>();

    /**
     * Start and success are silent. Failure and cancel are reported with a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyFriendActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyFriendActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts like the system back key through onBackPressed.
                onBackPressed();
            }
        });
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter casts its context to this activity for the share button.
        mAdapter = new FriendsListAdapter(friendList, this);
        recyclerview.setAdapter(mAdapter);
        getTeam();
    }

    /**
     * Shares the user's invite link to WeChat for the friend in row position: the row's speed
     * title and text as title and description, the friend's avatar as the picture.
     */
    public void shareWeixin(int position) {
        // The friend is found by the row position the adapter reports for the tapped share button.
        FriendBean friendBean = friendList.get(position);
        // The picture is the friend's avatar, but the link is always the current user's own
        // share_link, so every row shares the same link with different picture and text.
        UMImage image = new UMImage(MyFriendActivity.this, friendBean.getAvatar());
        UMWeb web = new UMWeb(CacheUtil.userDB.getShare_link());
        // Without speed data the card is shared with no title or description set.
        if (friendBean.getSpeed() != null) {
            web.setTitle(friendBean.getSpeed().getTitle());
            web.setDescription(friendBean.getSpeed().getText());
        }
        web.setThumb(image);

        // The share goes straight to WeChat without a platform picker; the outcome is reported to
        // shareListener.
        new ShareAction(MyFriendActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 获取好友列表: data is the array of friends.
     */
    private void getTeam() {
        Map<String, String> map = new HashMap<>();
        // The token and version are read from CacheUtil when the request starts.
        map.put("token", CacheUtil.token);
        map.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(HttpUrlConfig.share_team)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body leaves the current rows as they are.
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.getString("status"))) {
                                    // The list is cleared only after status "1", so a rejected
                                    // answer keeps the previous rows and shows msg instead.
                                    friendList.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is read back as raw JSON text and
                                        // mapped onto a FriendBean by Gson, in the server's order.
                                        friendList.add(new Gson().fromJson(jsonArray.getString(i), FriendBean.class));
                                    }
                                    // The adapter is refreshed once, after the whole list is
                                    // rebuilt.
                                    mAdapter.notifyDataSetChanged();
                                } else if (jsonObject.has("msg")) {
                                    Toast.makeText(MyFriendActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
