/*
 * Binds a list of GameBean to the home grid's cells, each showing the game's name and, when it has
 * one, its icon loaded with Glide. Tapping a cell opens a play screen and passes the whole
 * GameBean plus its name as the title. The list and the context are held by reference, so later
 * edits to the caller's list show only after the adapter is notified.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.OutjoinActivity;
import com.ly.kaixinGame.activity.OutjoinX5Activity;
import com.ly.kaixinGame.bean.GameBean;
import com.ly.kaixinGame.util.EmptyUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

/**
 * 游戏列表（首页九宫格）：图标和名称，点击进入游戏页面
 */
public class DecorationStageListAdapter extends RecyclerView.Adapter<DecorationStageListAdapter.ViewHolder> {
    private ArrayList<GameBean> datas = null;

    private Context context = null;

    public DecorationStageListAdapter(ArrayList<GameBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and lies within 0..getItemCount()-1.
        final GameBean gameBean = datas.get(position);
        holder.tv_name.setText(gameBean.getName());
        if (EmptyUtil.IsNotEmpty(gameBean.getIcon())) {
            // The no_photo placeholder shows while the bitmap loads.
            Glide.with(context).load(gameBean.getIcon()).asBitmap().placeholder(R.mipmap.no_photo).into(holder.iv_icon);
        }
        // A new listener is made on every bind and captures this position's gameBean, so a
        // recycled cell opens the game it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // X5内核已加载用X5页面，否则用系统WebView页面
                Class<?> playActivity = QbSdk.canLoadX5(context) ? OutjoinX5Activity.class : OutjoinActivity.class;
                // QbSdk.canLoadX5 is asked at tap time, so the choice of screen follows the state
                // at that moment, not at bind time.
                Intent intent = new Intent(context, playActivity);
                // GameBean is Serializable, which lets it travel as the "gameBean" extra.
                intent.putExtra("gameBean", gameBean);
                intent.putExtra("title", gameBean.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // datas must not be null, because the constructor stores it as given.
        return datas.size();
    }
}
