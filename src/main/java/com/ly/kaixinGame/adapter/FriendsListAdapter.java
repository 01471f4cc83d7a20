/*
 * Binds FriendBean records into rows from friends_list_item, showing avatar, nickname, reward, a
 * progress bar with a floating amount label, and a speed title and text. After the bar gets its
 * progress, setPos reads it back and moves the label horizontally along the bar, measuring the
 * screen through the context. The context must be an Activity for that cast. The share button
 * passes the row position to MyFriendActivity, so the context must in fact be that activity.
 * setColors builds a two-colour progress drawable for a given bar.
 */
package com.ly.kaixinGame.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.MyFriendActivity;
import com.ly.kaixinGame.bean.FriendBean;
import com.ly.kaixinGame.util.DensityUtil;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> {

    /**
     * 列表
     */
    public ArrayList<FriendBean> datas = null;
    /**
     * 上下文
     */
    public Context context = null;

    /**
     * 列表适配器
     *
     * @param datas   列表
     * @param context 上下文
     */
    public FriendsListAdapter(ArrayList<FriendBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ProgressBar id_pb_h;//进度条
        private ImageView iv_head;//头图标
        private TextView tv_name;//名
        private TextView tv_gold;//得的钱
        private TextView tv_title;//标题
        private TextView tv_desc;//描述
        private TextView tv_action;//分享
        private TextView progesss_value1;//标示

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            id_pb_h = view.findViewById(R.id.id_pb_h);
            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_gold = view.findViewById(R.id.tv_gold);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_action = view.findViewById(R.id.tv_action);
            progesss_value1 = view.findViewById(R.id.progesss_value1);
        }
    }

    @Override
    public FriendsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_list_item, parent, false);
        FriendsListAdapter.ViewHolder holder = new FriendsListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(FriendsListAdapter.ViewHolder holder, final int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        FriendBean friendBean = datas.get(position);
        if (EmptyUtil.IsNotEmpty(friendBean.getAvatar())) {
            // The avatar is cropped to a circle with a 1000 ms cross-fade. An empty avatar shows
            // the placeholder.
            Glide.with(context).load(friendBean.getAvatar()).bitmapTransform(new CropCircleTransformation(context)).crossFade(1000).placeholder(R.mipmap.no_photo).into(holder.iv_head);
        } else {
            // Clearing Glide's request for this view before setting the placeholder stops an
            // earlier load from replacing it on a recycled row.
            Glide.clear(holder.iv_head);
            holder.iv_head.setImageResource(R.mipmap.no_photo);
        }

        if (EmptyUtil.IsNotEmpty(friendBean.getNickname())) {
            holder.tv_name.setText(friendBean.getNickname());
        } else {
            holder.tv_name.setText("");
        }

        // An empty reward shows "0" rather than a blank.
        if (EmptyUtil.IsNotEmpty(friendBean.getReward())) {
            holder.tv_gold.setText(friendBean.getReward());
        } else {
            holder.tv_gold.setText("0");
        }

        // current "4" shows the all-received text. "0" or empty gets a zero amount but stays
        // INVISIBLE, keeping its space. Other values are shown, e.g. "2" gives "已到账2元".
        if (EmptyUtil.IsNotEmpty(friendBean.getCurrent())) {
            if ("4".equals(friendBean.getCurrent())) {
                holder.progesss_value1.setText("已全部到账");
                holder.progesss_value1.setVisibility(View.VISIBLE);
            } else {
                if ("0".equals(friendBean.getCurrent())) {
                    holder.progesss_value1.setText("已到账" + "0" + "元");
                    holder.progesss_value1.setVisibility(View.INVISIBLE);
                } else {
                    holder.progesss_value1.setText("已到账" + friendBean.getCurrent() + "元");
                    holder.progesss_value1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.progesss_value1.setText("已到账" + "0" + "元");
            holder.progesss_value1.setVisibility(View.INVISIBLE);
        }

        // setPos below reads this progress back, so the progress must be set first.
        holder.id_pb_h.setProgress(friendBean.getProgress());

        // Title and desc are empty when speed is null.
        if (friendBean.getSpeed() != null) {
            if (EmptyUtil.IsNotEmpty(friendBean.getSpeed().getTitle())) {
                holder.tv_title.setText(friendBean.getSpeed().getTitle());
            } else {
                holder.tv_title.setText("");
            }

            if (EmptyUtil.IsNotEmpty(friendBean.getSpeed().getText())) {
                holder.tv_desc.setText(friendBean.getSpeed().getText());
            } else {
                holder.tv_desc.setText("");
            }
        } else {
            holder.tv_title.setText("");
            holder.tv_desc.setText("");
        }

        // Runs on every bind so a recycled label is positioned for its new progress.
        setPos(holder.id_pb_h, holder.progesss_value1);

        // The position captured at bind time is passed on; a context that is not a
        // MyFriendActivity makes the cast throw ClassCastException.
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MyFriendActivity) context).shareWeixin(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Builds a layered drawable from two left-clipped colour layers. The background layer's level
     * 10000 is ClipDrawable's full level, so it always shows at full width. The same progress
     * layer fills both the secondary and primary progress slots, which the bar clips by its
     * progress.
     */
    public void setColors(ProgressBar progressBar,
                          int background, int prigress) {
        ClipDrawable d = new ClipDrawable(new ColorDrawable(background), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        d.setLevel(10000);
        ClipDrawable d2 = new ClipDrawable(new ColorDrawable(
                prigress), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] drawlist = new Drawable[]{d, d2, d2};
        LayerDrawable layerDrawable = new LayerDrawable(drawlist);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Places the label along the bar: w is the screen width minus 84 dp, and temp is the progress
     * share of w. Multiplying before dividing keeps integer division from dropping to zero.
     */
    public void setPos(ProgressBar bar, TextView textView) {

        int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        w = w - DensityUtil.dip2px(context, 48 + 16 + 20);

        Log.e("w=====", w + "");

        // The cast requires the label's parent to use margin layout params; the new margin takes
        // effect through setLayoutParams at the end.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

        int progress = bar.getProgress();

        int leftMargin = DensityUtil.dip2px(context, 70);

        int temp = w * progress / 100;

        // With w 1000 px and leftMargin 200 px: progress 50 gives temp 500 and margin 500.
        // Progress 90 gives 900, since 900 + 200 reaches w. Progress 100 gives 1000 minus 200, so
        // 800, pulling the label back inside.
        if ((temp + leftMargin) >= w) {
            if (progress == 100) {
                params.leftMargin = temp - leftMargin;
            } else {
                params.leftMargin = temp;
            }
        } else {
            if (temp == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = temp;
            }
        }

        Log.e(" params.leftMargin===", "" + params.leftMargin);

        textView.setLayoutParams(params);
    }

}
