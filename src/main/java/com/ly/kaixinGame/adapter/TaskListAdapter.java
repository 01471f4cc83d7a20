/*
 * Shows the daily task list and maps each task's id to its action; most actions need a non-empty
 * CacheUtil.token and otherwise post a "weixin_login_ui" event. Task "6" (watch a video) also runs
 * a cooldown. A tap opens RewardVideoActivity and starts a CountDownTimer of task_video_interval
 * minutes, which shows the remaining time on the button and disables it. The seconds left live in
 * the static CacheUtil.countDownTimerNum and drop by one each tick, so when row "6" is bound again
 * a new timer resumes from what is left. The interval is read once, in the constructor, from the
 * stored settings JSON.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.BindPhoneActivity;
import com.ly.kaixinGame.activity.DownloadAppListActivity;
import com.ly.kaixinGame.activity.InviteFriendActivity;
import com.ly.kaixinGame.activity.LucklyH5Activity;
import com.ly.kaixinGame.activity.RecommendListActivity;
import com.ly.kaixinGame.activity.RewardVideoActivity;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.TaskBean;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.TimeTools;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    public ArrayList<TaskBean> datas = null;
    public Context context = null;
    /**
     * This is the only live cooldown timer; each start cancels the previous one first, so two
     * timers never write to the button or decrement the shared counter at the same time.
     */
    public CountDownTimer countDownTimer;
    /**
     * Defaults to 2 and is replaced by the stored setting when that is present and parses; 2
     * minutes gives a 120-second cooldown.
     */
    private int task_video_interval = 2;// 观看视频间隔时间（分钟）

    public TaskListAdapter(ArrayList<TaskBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        // Runs once per adapter, so a setting saved later only takes effect in a new adapter.
        getSettingData();
    }

    /**
     * 获取本地系统配置信息
     */
    private void getSettingData() {
        // Looks up the LitePal SystemConfigDB row keyed "settingDataKey" and parses its value as
        // JSON. A stored value of {"task_video_interval":5} sets 5 minutes. A missing row, an
        // empty value, a missing key or a parse error all keep the default.
        List<SystemConfigDB> data = DataSupport.where("key = ?", "settingDataKey").find(SystemConfigDB.class);
        if (data.size() > 0 && EmptyUtil.IsNotEmpty(data.get(0).getValue())) {
            try {
                JSONObject json_data = new JSONObject(data.get(0).getValue());
                if (json_data.has("task_video_interval")) {
                    task_video_interval = json_data.getInt("task_video_interval");
                }
            } catch (Exception e) {
                // 配置解析失败时沿用默认间隔
            }
        }
    }

    /**
     * 重写这个方法，将layout转为View并传入到ViewHolder
     * 返回一个ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * 绑定数据
     * 赋值
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The divider is hidden only on the last row and reset on the others, because holders are
        // recycled.
        if (position == datas.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        final TaskBean taskBean = datas.get(position);

        if (EmptyUtil.IsNotEmpty(taskBean.getName())) {
            holder.tv_title.setText(taskBean.getName());
        } else {
            holder.tv_title.setText("");
        }

        if (EmptyUtil.IsNotEmpty(taskBean.getExplain())) {
            holder.tv_desc.setText(taskBean.getExplain());
        } else {
            holder.tv_desc.setText("");
        }

        if (EmptyUtil.IsNotEmpty(taskBean.getTips())) {
            holder.tv_num.setText(taskBean.getTips());
        } else {
            holder.tv_num.setText("");
        }

        // Icon values "1", "2" and "3" each pick a fixed local drawable; an empty icon falls back
        // to the same coin image as "1".
        if (EmptyUtil.IsNotEmpty(taskBean.getIcon())) {
            //根据icon类型设置图标
            if ("1".equals(taskBean.getIcon())) {
                holder.iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_coin03));
            } else if ("2".equals(taskBean.getIcon())) {
                holder.iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_tips07));
            } else if ("3".equals(taskBean.getIcon())) {
                holder.iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_redbag));
            }
        } else {
            holder.iv_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_coin03));
        }


        holder.tv_action.setText(taskBean.getButs());
        // The countdown writes only while this button still shows its task.
        holder.tv_action.setTag(taskBean);

        //观看视频倒计时
        if (CacheUtil.countDownTimerNum > 0 && "6".equals(taskBean.getId())) {
            // A positive shared counter means a cooldown started earlier is still running, so
            // binding row "6" again starts a fresh timer from the seconds left. For example, 75
            // seconds left gives a 75000 ms timer that ticks every 1000 ms. The old timer is
            // cancelled first because it may still hold a recycled holder.
            long secondsLeft = Long.parseLong("" + CacheUtil.countDownTimerNum);//剩余秒数

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (Math.abs(secondsLeft) > 0) {
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.black_white_shape));
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.black));

                //countDownInterval 表示间隔时间 如果设置成1000表示每1000毫秒就是1秒回调一次onTick方法
                countDownTimer = new CountDownTimer(Math.abs(secondsLeft * 1000), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tag check skips UI writes once the holder shows another task, but
                        // the counter still drops each tick, so the time left stays correct across
                        // rebinds and scrolling.
                        if (holder.tv_action.getTag() == taskBean) {
                            holder.tv_action.setText(TimeTools.getCountTimeByLong(millisUntilFinished));
                            holder.tv_action.setEnabled(false);
                        }

                        CacheUtil.countDownTimerNum--;
                    }

                    @Override
                    public void onFinish() {
                        // Setting the counter to 0 here ends the cooldown no matter how many ticks
                        // actually fired, so a later bind does not restart it.
                        CacheUtil.countDownTimerNum = 0;//归零
                        if (holder.tv_action.getTag() == taskBean) {
                            holder.tv_action.setText(taskBean.getButs());
                            holder.tv_action.setEnabled(true);
                            holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
                            holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
                        }
                    }
                }.start();
            } else {
                holder.tv_action.setText(taskBean.getButs());
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
            }
        } else {
            // Every row outside an active cooldown re-enables its button, undoing the disabled
            // state a recycled holder may carry over from the video row.
            holder.tv_action.setEnabled(true);
            holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
            holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
        }

        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids "8", "9", "6", "3", "7" and "5" need a login token first. Id "2" only posts
                // "task_goto_game_center", "10" opens a mini program, and any other id shows a
                // toast.
                if ("8".equals(taskBean.getId())) {//Applist赚金币
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, DownloadAppListActivity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }

                } else if ("9".equals(taskBean.getId())) {//精品推荐
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, RecommendListActivity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }
                } else if ("6".equals(taskBean.getId())) {//观看视频
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, RewardVideoActivity.class);
                        intent.putExtra("type", "daily_task_look_video");
                        context.startActivity(intent);

                        //添加倒计时
                        long secondsLeft = Long.parseLong("" + (task_video_interval * 60));//剩余秒数
                        // The cooldown starts as soon as the video activity is launched, not when
                        // the video ends. An interval of 2 stores 120 in the shared counter and
                        // starts a 120000 ms timer. The counter is set before the timer starts, so
                        // a rebind during the cooldown resumes from it.
                        CacheUtil.countDownTimerNum = task_video_interval * 60;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        if (Math.abs(secondsLeft) > 0) {
                            holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.black_white_shape));
                            holder.tv_action.setTextColor(context.getResources().getColor(R.color.black));
                            //countDownInterval 表示间隔时间 如果设置成1000表示每1000毫秒就是1秒回调一次onTick方法
                            countDownTimer = new CountDownTimer(Math.abs(secondsLeft * 1000), 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (holder.tv_action.getTag() == taskBean) {
                                        holder.tv_action.setText(TimeTools.getCountTimeByLong(millisUntilFinished));
                                        holder.tv_action.setEnabled(false);
                                    }

                                    // This decrements the same shared counter as the timer started
                                    // in onBindViewHolder, which is why each start cancels
                                    // whichever timer is currently held.
                                    CacheUtil.countDownTimerNum--;
                                }

                                @Override
                                public void onFinish() {
                                    CacheUtil.countDownTimerNum = 0;
                                    if (holder.tv_action.getTag() == taskBean) {
                                        holder.tv_action.setText(taskBean.getButs());
                                        holder.tv_action.setEnabled(true);
                                        holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
                                        holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
                                    }
                                }
                            }.start();
                        } else {
                            holder.tv_action.setText(taskBean.getButs());
                        }

                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }

                } else if ("3".equals(taskBean.getId())) {//绑定手机号
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }

                } else if ("2".equals(taskBean.getId())) {//跳转游戏中心
                    // Unlike the other tasks, this one needs no login token.
                    EventBus.getDefault().post(new MessageEvent("task_goto_game_center"));
                } else if ("7".equals(taskBean.getId())) {//每日转盘
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, LucklyH5Activity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }

                } else if ("5".equals(taskBean.getId())) {//邀请新用户
                    if (EmptyUtil.IsNotEmpty(CacheUtil.token)) {
                        Intent intent = new Intent(context, InviteFriendActivity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new MessageEvent("weixin_login_ui"));
                    }
                } else if ("10".equals(taskBean.getId())) {//小程序试玩
                    // The appid and path are read from datas at the position captured when the row
                    // was bound, not from taskBean.
                    if (EmptyUtil.IsNotEmpty(datas.get(position).getAppid())) {
                        gotoWXMiniProgram(datas.get(position).getAppid(), datas.get(position).getPath());
                    } else {
                        Toast.makeText(context, "小程序APPID为空无法跳转", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "未知任务类型，无法解析", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count reads datas directly, so changes to the list need a notify call to show up.
        return datas.size();
    }

    /**
     * 自己定义的ViewHolder
     * HolderView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private View view_line;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_action;
        private TextView tv_num;
        private ImageView iv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            view_line = itemView.findViewById(R.id.view_line);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);

        }
    }

    /**
     * Sends the same release-build launch request as the recommendation list, leaving req.path
     * unset when the path is empty. It then posts "xcx_jump_get_gold_num" with the appid stored
     * through setPackageNname for the gold-reward tracking step. The event is posted whether or
     * not sendReq succeeded.
     */
    private void gotoWXMiniProgram(String xcx_ID, String xcx_PATH) {
        //第一步：获取IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(context, HttpUrlConfig.weixinAppId);
        //第二步：构造WXLaunchMiniProgram.Req、
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //第三步：发送请求
        //小程序原始id
        req.userName = xcx_ID;
        //拉起小程序的地址
        if (EmptyUtil.IsNotEmpty(xcx_PATH)) {
            req.path = xcx_PATH;
        }
        //拉起小程序版本  正式版0 开发板1 体验版2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

        //上传金币埋点
        MessageEvent messageEvent = new MessageEvent("xcx_jump_get_gold_num");
        messageEvent.setPackageNname(xcx_ID);
        EventBus.getDefault().post(messageEvent);
    }

}
