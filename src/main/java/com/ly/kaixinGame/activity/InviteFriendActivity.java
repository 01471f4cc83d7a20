/*
 * Shows the invite-friends screen. It displays the user's team size and income, which come from a
 * POST request, and a swiping pager of invite posters that can be saved or shared to WeChat
 * Moments. The images list holds posters from one of two sources: remote URLs read from the cached
 * settings JSON under settingDataKey, or local file paths from PostCardDB rows written by
 * createPostCard. getUserRecord chooses between them by comparing the poster JSON last recorded
 * under postCardsUrlsKey with the current settings. It then posts message 1 so the handler
 * refreshes the counters and rebuilds the pager. selectIndex follows the pager and picks the
 * poster that download and share use, and a PostCardsEvent reloads posters from PostCardDB.
 */
package com.ly.kaixinGame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.kaixinGame.EventBusBean.PostCardsEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.adapter.UltraPagerAdapter;
import com.ly.kaixinGame.bean.PostCardDB;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.http.RuntimeRationale;
import com.ly.kaixinGame.util.DensityUtil;
import com.ly.kaixinGame.util.DonwloadSaveImg;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.FileUtils;
import com.ly.kaixinGame.util.GlideImageLoader;
import com.ly.kaixinGame.util.ImageUtil;
import com.ly.kaixinGame.util.QRCodeUtil;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

//邀请页面
public class InviteFriendActivity extends BaseActivity {
    private TextView tv_num;
    private TextView tv_gold;
    private TextView tv_desc_three;
    private TextView tv_desc_two;
    private RelativeLayout ll_back;
    private TextView tv_download;
    private TextView tv_share;
    /**
     * Invite count and income written by setValues. Both stay 0 until getUserRecord parses the
     * response, so the first render from initUI shows 0 for each.
     */
    private int team = 0;
    private int income = 0;
    /**
     * Share fields filled from the response's share object. The share button overwrites share_imgs
     * with a local poster path when one exists at selectIndex, and shareWeixin reads it as a file
     * path.
     */
    private String share_imgs = "";
    private String share_title = "";
    private String share_description = "";
    private String share_link = "";
    private List images = new ArrayList();
    /**
     * Captions kept parallel to images. Local entries get their index prefixed as text: index 0
     * with path /p/a.png gives 0/p/a.png.
     */
    private List titles = new ArrayList();
    /**
     * Index into images used by download and share: the page the poster pager shows.
     * initPosterPager sets it to the page it opens on.
     */
    public int selectIndex = 1; //轮询选中的position
    private Handler handler;
    /**
     * Configured by initBanner, which shares images, titles and selectIndex with the poster pager.
     */
    private Banner myBanner;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no PostCardsEvent reaches this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Needed for the Event subscriber below to receive PostCardsEvent. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Created on the UI thread in onCreate, so setValues and initPosterPager run there. Message 1
        // is sent once getUserRecord has filled team, income and images.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    setValues();
                    initPosterPager();
                }
            }
        };
        // The order matters. initUI binds the views that setValues and the click handlers use.
        // defaultLoadingPostCard then shows the cached poster URLs at once. getUserRecord later
        // swaps in local posters when the response and the database allow it.
        initUI();
        defaultLoadingPostCard();
        getUserRecord();
    }

    /**
     * Sets up the carousel banner over the same images and titles lists. It keeps selectIndex in
     * step with the banner's current page.
     */
    private void initBanner() {
        //设置banner样式
        myBanner.setBannerStyle(4);
        //设置图片加载器
        myBanner.setImageLoader(new GlideImageLoader());
        //设置图片网址或地址的集合
        myBanner.setImages(images);
        //设置轮播的动画效果
        myBanner.setBannerAnimation(Transformer.Accordion);
        //设置轮播图的标题集合
        myBanner.setBannerTitles(titles);
        //设置内置样式
        myBanner.setBannerStyle(1);
        //设置是否自动轮播（不设置则默认自动）
        myBanner.isAutoPlay(true);
        //设置轮播图的时间间隔
        myBanner.setDelayTime(5000);
        //设置指示器的位置
        myBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        myBanner.start();

        // Clicks and page movement both write selectIndex, so the banner's page becomes the one
        // that download and share act on.
        myBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                selectIndex = position;
            }
        });
        myBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selectIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                selectIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Share outcome callbacks. Only error and cancel give feedback, each as a long toast; start
     * and success are silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If t.getMessage() returns null, string concatenation makes the toast read the prefix
            // followed by null.
            Toast.makeText(InviteFriendActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so f5PostCardsUI can rebuild the
     * pager directly. An empty message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostCardsEvent event) {
        if (EmptyUtil.IsNotEmpty(event.getMessage())) {
            //海报上传完成，更新海报
            if ("post_card_add_success".endsWith(event.getMessage())) {
                f5PostCardsUI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ll_back click also routes here, so the back arrow and the system back key leave the
        // screen the same way.
        super.onBackPressed();
        finish();
    }

    private void downloadPic() {
        // Requests the storage permission group at runtime through AndPermission, with
        // RuntimeRationale handling the explanation. The save path runs only in onGranted; a
        // denial just shows a toast.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        System.out.print("ok");
                        // A remote URL at entry 0 means no local posters are loaded yet. In that
                        // case this tap starts poster generation through createPostCard(true),
                        // which shows a wait toast, and the shown page is not saved.
                        if (images.size() > 0 && (images.get(0).toString().contains("http://") || images.get(0).toString().contains("https://"))) {
                            createPostCard(true);
                        } else if (images.size() > 0 && selectIndex <= images.size() - 1) {
                            DonwloadSaveImg.donwloadImg(InviteFriendActivity.this, images.get(selectIndex).toString());
                        } else {
                            Toast.makeText(InviteFriendActivity.this, "图片集数据信息异常，无法下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        System.out.print("no");
                        Toast.makeText(InviteFriendActivity.this, "授权不通过，无法保存图片，请通过！", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    private void initPosterPager() {
        // Rebuilds the pager from images each time it is called: from the handler,
        // defaultLoadingPostCard and f5PostCardsUI. Each call sets a new adapter, so the pager
        // shows the list as it is at that moment.
        final UltraViewPager ultraViewPager = findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

        //initialize UltraPagerAdapter, and add child view to UltraViewPager
        PagerAdapter adapter = new UltraPagerAdapter(false, images, this);
        ultraViewPager.setAdapter(adapter);

        // Half-width pages with the depth-scale transformer let the neighbouring posters show at
        // the sides of the centred one.
        ultraViewPager.setMultiScreen(0.5f);//设置每页占ViewPager宽度的比例
        ultraViewPager.setItemRatio(1.0d); //用来设定当前的图片占整个imageview的比例

        ultraViewPager.setRatio(1.0f);//用来设定ViewPager初始绘制时整个View的高宽比
        // The 300dp cap is converted to pixels for the current screen density before it is
        // applied.
        ultraViewPager.setMaxHeight(DensityUtil.dip2px(this, 300));//用来设定ViewPager初始绘制时View的最大高度 @param dpvalue 以dp为单位的数值
        ultraViewPager.setAutoMeasureHeight(true);//根据页面的数据自动调整ViewPager的高度

        ultraViewPager.setPageTransformer(false, new UltraDepthScaleTransformer());
        // 当前视图显示中间
        ultraViewPager.setCurrentItem(1);
        // Kept consistent with setCurrentItem(1). Three posters give 1, a single poster gives 0,
        // and an empty list gives -1. Download and share never use the -1 case, because both first
        // require a non-empty list.
        selectIndex = Math.min(1, images.size() - 1); // 只有一张时显示第0张


        // 小圆点屏幕底部显示
        ultraViewPager.initIndicator();//先初始化指示器
        // The dot indicator is styled in a chain after initIndicator. build must come last, after
        // the colours, radius, gravity and padding are set.
        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.dot_bg))
                .setNormalColor(getResources().getColor(R.color.dot_bg_default))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())); //设置圆点大小
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);//设置圆点位置为底部中心
        ultraViewPager.getIndicator().setIndicatorPadding(DensityUtil.dip2px(this, 6));//设置圆点位置距离底部的距离
        ultraViewPager.getIndicator().build();

        //set an infinite loop
        ultraViewPager.setInfiniteLoop(true);
        // With infinite looping and a 5000 ms auto scroll, selectIndex follows onPageSelected
        // below. Download and share therefore act on the page the pager last reported as selected.
        ultraViewPager.setAutoScroll(5000); //设置自动轮播time就是毫秒值
        //监听页面切换
        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setValues() {
        // String.replace swaps every $ in the HTML string resource for the number, and the result
        // is then rendered as markup. For example, team 12 turns each $ into 12. This runs once
        // with zeros from initUI and again from the handler after the response.
        String result1 = getResources().getString(R.string.my_friend_num).replace("$", team + "");
        tv_num.setText(Html.fromHtml(result1));
        String result2 = getResources().getString(R.string.my_friend_gold).replace("$", income + "");
        tv_gold.setText(Html.fromHtml(result2));
    }

    private void initUI() {
        myBanner = findViewById(R.id.my_banner);
        tv_num = findViewById(R.id.tv_num);
        // Both counters open MyFriendActivity.
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendActivity.this, MyFriendActivity.class);
                startActivity(intent);
            }
        });
        tv_gold = findViewById(R.id.tv_gold);
        tv_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendActivity.this, MyFriendActivity.class);
                startActivity(intent);
            }
        });
        // tv_num and tv_gold are assigned just above, which setValues needs because it writes into
        // them.
        setValues();
        tv_desc_three = findViewById(R.id.tv_desc_three);
        tv_desc_three.setText(Html.fromHtml(getResources().getString(R.string.my_friend_3)));
        tv_desc_two = findViewById(R.id.tv_desc_two);
        tv_desc_two.setText(Html.fromHtml(getResources().getString(R.string.my_friend_two)));
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_download = findViewById(R.id.tv_download);
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPic();
            }
        });
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share mirrors download. With remote URLs loaded, it starts poster generation
                // instead of sharing. With local posters, it shares the file at selectIndex, and
                // falls back to the share_imgs value from the response if selectIndex is past the
                // end. An empty list does nothing.
                if (images.size() > 0) {
                    if (images.get(0).toString().contains("http://") || images.get(0).toString().contains("https://")) {
                        createPostCard(true);
                    } else {
                        if (selectIndex < images.size()) {
                            share_imgs = images.get(selectIndex).toString();
                        }
                        shareWeixin();
                    }
                }
            }
        });
    }

    private void shareWeixin() {
        // 网页分享
        UMImage image = new UMImage(this, new File(share_imgs));
        UMWeb web = new UMWeb(share_link);
        web.setTitle(share_title + "\n" + share_description);//标题
        web.setThumb(image);
        web.setDescription(share_description);//描述
        // Sends image to WEIXIN_CIRCLE, and outcomes are reported to shareListener.
        new ShareAction(InviteFriendActivity.this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 获取邀请统计和分享信息
     */
    private void getUserRecord() {
        HashMap<String, String> params = new HashMap<>();
        // The session token and app version from CacheUtil identify the user to the share_index
        // endpoint.
        params.put("token", CacheUtil.token);
        params.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(HttpUrlConfig.share_index)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only printed. The counters stay at 0 and the
                        // posters stay as defaultLoadingPostCard left them.
                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only status "1" counts as success. Any other status shows the
                                // server's msg, if present, as a toast.
                                if ("1".equals(obj.getString("status"))) {
                                    //取用户信息
                                    if (obj.has("data")) {
                                        if (EmptyUtil.IsNotEmpty(obj.getString("data"))) {
                                            JSONObject dataObj = obj.getJSONObject("data");
                                            // Each field is read only when it is present and
                                            // non-empty. A non-numeric team or income makes getInt
                                            // throw, which skips the rest of the parse, including
                                            // the handler message.
                                            if (dataObj.has("team") && EmptyUtil.IsNotEmpty(dataObj.getString("team"))) {
                                                team = dataObj.getInt("team");
                                            }
                                            if (dataObj.has("income") && EmptyUtil.IsNotEmpty(dataObj.getString("income"))) {
                                                income = dataObj.getInt("income");
                                            }
                                            // For any key the share object omits, the matching
                                            // share field keeps its previous value.
                                            if (dataObj.has("share") && EmptyUtil.IsNotEmpty(dataObj.getString("share"))) {
                                                JSONObject shareObj = dataObj.getJSONObject("share");
                                                if (shareObj.has("imgs")) {
                                                    share_imgs = shareObj.getString("imgs");
                                                }
                                                if (shareObj.has("title")) {
                                                    share_title = shareObj.getString("title");
                                                }
                                                if (shareObj.has("description")) {
                                                    share_description = shareObj.getString("description");
                                                }
                                                if (shareObj.has("link")) {
                                                    share_link = shareObj.getString("link");
                                                }
                                            }

                                            //取出数据库的动态海报地址key
                                            List<SystemConfigDB> st = DataSupport.where("key = ?", "postCardsUrlsKey").find(SystemConfigDB.class);
                                            // postCardsUrlsKey holds the poster JSON as it was
                                            // when createPostCard last generated posters.
                                            // Comparing it with the current remind_friend_poster
                                            // value tells whether the files on disk are outdated.
                                            if (st.size() > 0) {
                                                //此处不为空，说明之前是有数据的
                                                String postCardsValue = "";
                                                List<SystemConfigDB> systemdb = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
                                                if (systemdb.size() > 0) {
                                                    if (EmptyUtil.IsNotEmpty(systemdb.get(0).getValue())) {
                                                        JSONObject settingObj = new JSONObject(systemdb.get(0).getValue());
                                                        if (settingObj.has("remind_friend_poster") && EmptyUtil.IsNotEmpty(settingObj.getString("remind_friend_poster"))) {
                                                            // 取系统配置里的值
                                                            postCardsValue = settingObj.getString("remind_friend_poster");
                                                        }
                                                    }
                                                }
                                                // When the setting is missing, postCardsValue keeps
                                                // its initial value. Any stored value unequal to it
                                                // also triggers regeneration.
                                                if (!st.get(0).getValue().equals(postCardsValue)) {
                                                    //源数据不相同，重新生成海报图片
                                                    createPostCard(false);
                                                } else {
                                                    //源数据相等，说明后台数据未改变，取本地的图片
                                                    List<PostCardDB> list = DataSupport.findAll(PostCardDB.class);
                                                    if (list.size() > 0) {
                                                        //本地文件可能已不存在，先检查
                                                        if (!FileUtils.isExists(list.get(0).getPicSdPath())) {
                                                            //判断文件第一个，不存在，则说明全部不存在
                                                            createPostCard(false);
                                                        } else {
                                                            //文件存在的状态，取本地轮询
                                                            images.clear();
                                                            titles.clear();
                                                            // Local paths replace the URLs that
                                                            // defaultLoadingPostCard loaded. For example, row 1
                                                            // with path /p/b.png adds the title 1/p/b.png.
                                                            for (int i = 0; i < list.size(); i++) {
                                                                images.add(list.get(i).getPicSdPath());
                                                                titles.add(i + list.get(i).getPicSdPath());
                                                            }
                                                        }
                                                    } else {
                                                        // No rows even though the settings match, so the
                                                        // remote poster URLs are reloaded. That rebuilds the
                                                        // pager once, and message 1 below rebuilds it again.
                                                        defaultLoadingPostCard();
                                                    }
                                                }
                                            } else {
                                                //原先数据库的海报图数据为0
                                                List<PostCardDB> list = DataSupport.findAll(PostCardDB.class);
                                                // With no recorded key, the same row check and
                                                // first-file check decide between reusing the
                                                // posters and regenerating them.
                                                if (list.size() > 0) {
                                                    if (!FileUtils.isExists(list.get(0).getPicSdPath())) {
                                                        //判断文件第一个，不存在，则说明全部不存在
                                                        createPostCard(false);
                                                    } else {
                                                        images.clear();
                                                        titles.clear();
                                                        for (int i = 0; i < list.size(); i++) {
                                                            images.add(list.get(i).getPicSdPath());
                                                            titles.add(i + list.get(i).getPicSdPath());
                                                        }
                                                    }
                                                } else {
                                                    //都没有，那么就显示默认的海报和数据
                                                    defaultLoadingPostCard();
                                                }
                                            }
                                            // Sent after any successful parse of data, whichever
                                            // branch ran. When createPostCard was chosen, images
                                            // still holds what was loaded earlier, because
                                            // createPostCard only writes rows and files.
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                } else {
                                    //status不为1
                                    if (obj.has("msg")) {
                                        Toast.makeText(InviteFriendActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, in the response or in the stored settings, is
                                // only printed, and no UI update is sent.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Replaces images with the local poster paths now in PostCardDB and rebuilds the pager. With
     * no rows, the current posters stay on screen.
     */
    private void f5PostCardsUI() {
        //取出本地的数据库，然后更新轮询
        List<PostCardDB> list = DataSupport.findAll(PostCardDB.class);
        if (list.size() > 0) {
            images.clear();
            titles.clear();
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getPicSdPath());
                titles.add(i + list.get(i).getPicSdPath());
            }
            initPosterPager();
        }
    }

    //从系统配置加载默认海报
    private void defaultLoadingPostCard() {
        // Reads the cached settings JSON. When remind_friend_poster is a non-empty array, it
        // replaces images with each entry's img URL and rebuilds the pager.
        List<SystemConfigDB> st = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
        if (st.size() > 0) {
            if (EmptyUtil.IsNotEmpty(st.get(0).getValue())) {
                try {
                    JSONObject dataObj = new JSONObject(st.get(0).getValue());
                    if (dataObj.has("remind_friend_poster")) {
                        if (EmptyUtil.IsNotEmpty(dataObj.getString("remind_friend_poster"))) {
                            // getJSONArray throws if the value is not an array. The empty catch
                            // below then leaves images unchanged, since the clear comes after this
                            // call.
                            JSONArray alias = dataObj.getJSONArray("remind_friend_poster");
                            // alias里面有数据的状态
                            if (alias.length() > 0) {
                                images.clear();
                                titles.clear();
                                // Entries without a non-empty img are skipped. The rebuilt pager
                                // can therefore show fewer posters than the array holds, or none
                                // at all.
                                for (int k = 0; k < alias.length(); k++) {
                                    JSONObject aliasObject = alias.getJSONObject(k);
                                    if (aliasObject.has("img") && EmptyUtil.IsNotEmpty(aliasObject.getString("img"))) {
                                        images.add(aliasObject.getString("img"));
                                        titles.add(aliasObject.getString("img"));
                                    }
                                }
                                initPosterPager();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    //实际生成海报图片的地方
    private void createPostCard(boolean isDonwload) {
        // isDonwload only adds the wait toast; generation is the same for both callers.
        if (isDonwload) {
            Toast.makeText(InviteFriendActivity.this, "海报制作中，请稍等", Toast.LENGTH_LONG).show();
        }
        // Nothing happens unless a user record with a share link is cached, because that link is
        // the first argument to the QR builder.
        if (CacheUtil.userDB != null && EmptyUtil.IsNotEmpty(CacheUtil.userDB.getShare_link())) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.my_icon);
            // Builds a 185 by 185 QR bitmap from the share link, passing the app icon bm and a 0.2
            // factor along with the encoding and colour arguments. A null result stops generation.
            Bitmap qrImage = QRCodeUtil.createQRCodeBitmap(
                    CacheUtil.userDB.getShare_link(),
                    185,
                    185,
                    "UTF-8",
                    "H",
                    "0",
                    Color.BLACK,
                    Color.WHITE,
                    bm,
                    0.2F, null);
            if (qrImage != null) {
                List<SystemConfigDB> st = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
                if (st.size() > 0) {
                    if (EmptyUtil.IsNotEmpty(st.get(0).getValue())) {
                        try {
                            JSONObject dataObj = new JSONObject(st.get(0).getValue());
                            if (dataObj.has("remind_friend_poster")) {
                                if (EmptyUtil.IsNotEmpty(dataObj.getString("remind_friend_poster"))) {
                                    //将动态的海报json参数地址写入本地更新数据库
                                    List<SystemConfigDB> st2 = DataSupport.where("key = ?", "postCardsUrlsKey").find(SystemConfigDB.class);
                                    // Storing the poster JSON under postCardsUrlsKey, either
                                    // updated in place or inserted, is what later lets
                                    // getUserRecord treat the settings as unchanged.
                                    // CacheUtil.postCardsUrlsValue mirrors it only after a
                                    // successful write.
                                    if (st2.size() > 0) {
                                        SystemConfigDB db = st2.get(0);
                                        db.setValue(dataObj.getString("remind_friend_poster"));
                                        // update returns the number of affected rows, so r > 0
                                        // means the row was written.
                                        int r = db.update(db.getId());
                                        if (r > 0) {
                                            CacheUtil.postCardsUrlsValue = dataObj.getString("remind_friend_poster");
                                        }
                                    } else {
                                        //没有数据 新增
                                        SystemConfigDB db = new SystemConfigDB();
                                        db.setKey("postCardsUrlsKey");
                                        db.setValue(dataObj.getString("remind_friend_poster"));
                                        if (db.save()) {
                                            CacheUtil.postCardsUrlsValue = dataObj.getString("remind_friend_poster");
                                        }
                                    }
                                    // The key is stored before any poster is rendered. If
                                    // rendering fails part way, the key already matches, and later
                                    // runs rely on the first-file check instead.
                                    JSONArray alias = dataObj.getJSONArray("remind_friend_poster");
                                    // Old PostCardDB rows are deleted only when there are new
                                    // posters to make; an empty array keeps the old rows.
                                    if (alias.length() > 0) {
                                        //alias里面有数据的状态 先清空本地
                                        DataSupport.deleteAll(PostCardDB.class);
                                    }
                                    for (int k = 0; k < alias.length(); k++) {
                                        JSONObject aliasObject = alias.getJSONObject(k);
                                        if (aliasObject.has("img") && EmptyUtil.IsNotEmpty(aliasObject.getString("img"))) {
                                            int n = 1;
                                            // model defaults to 1. A value that is not an integer
                                            // throws NumberFormatException, which the empty catch
                                            // swallows, so the remaining posters are not
                                            // processed.
                                            if (aliasObject.has("model") && EmptyUtil.IsNotEmpty(aliasObject.getString("model"))) {
                                                //获取标记
                                                n = Integer.parseInt(aliasObject.getString("model"));
                                            }
                                            // Each entry is passed to ImageUtil.saveImageToGallery
                                            // with the shared QR bitmap, the name wmh.png, the
                                            // entry's img, its model number n, and true.
                                            ImageUtil.saveImageToGallery(this, qrImage, "wmh.png", aliasObject.getString("img"), n, true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
