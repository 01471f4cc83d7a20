/*
 * Renders ClockBean entries as tiles from clock_list_item, each showing gold, an optional
 * extra-gold badge and a state label. Whether a bean is clocked decides the check mark, the state
 * text and the background image. Each bind sets the visibility of the badge and the mark on both
 * branches, so reused holders match their new item.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.ClockBean;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

public class ClockListAdapter extends RecyclerView.Adapter<ClockListAdapter.ViewHolder> {

    /**
     * 列表
     */
    public ArrayList<ClockBean> datas = null;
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
    public ClockListAdapter(ArrayList<ClockBean> datas, Context context) {
        // Stored by reference; each bind reads it by position, so changes to it need an adapter
        // notification.
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;

        private TextView tv_gold_ext;//额外金币
        private TextView tv_gold;
        private TextView tv_state;

        private ImageView iv_has_clock;//已签标记
        private ImageView iv_bg;//背景图片

        /**
         * Looks up each child once, so binds only set values on cached views.
         */
        public ViewHolder(View view) {
            super(view);

            this.view = view;

            tv_gold_ext = view.findViewById(R.id.tv_gold_ext);
            tv_gold = view.findViewById(R.id.tv_gold);
            tv_state = view.findViewById(R.id.tv_state);
            iv_has_clock = view.findViewById(R.id.iv_has_clock);
            iv_bg = view.findViewById(R.id.iv_bg);

        }
    }

    @Override
    public ClockListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clock_list_item, parent, false);
        ClockListAdapter.ViewHolder holder = new ClockListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ClockListAdapter.ViewHolder holder, int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The text is set before the visibility check below, so the badge keeps its text even when
        // hidden.
        holder.tv_gold_ext.setText("+"+datas.get(position).getGoldExt());
        holder.tv_gold.setText(datas.get(position).getGold());
        // For clocked items this text is replaced by "已签", so this line must run before the branch
        // below.
        holder.tv_state.setText(datas.get(position).getState());

        // The badge shows only for a non-empty value other than "0". Both "0" and empty use
        // INVISIBLE, so the tile keeps the badge's space. For example, "5" shows "+5" while "0"
        // hides "+0".
        if(EmptyUtil.IsNotEmpty(datas.get(position).getGoldExt())){
            if("0".equals(datas.get(position).getGoldExt())){
                holder.tv_gold_ext.setVisibility(View.INVISIBLE);
            }else{
                holder.tv_gold_ext.setVisibility(View.VISIBLE);
            }
        }else{
            holder.tv_gold_ext.setVisibility(View.INVISIBLE);
        }

        // The clocked branch also swaps the background to img_tips04_1. The other branch hides
        // the mark and puts back the layout's img_tips04.
        if(datas.get(position).isHasclock()){
            holder.iv_has_clock.setVisibility(View.VISIBLE);
            holder.tv_state.setText("已签");
            holder.iv_bg.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_tips04_1));

        }else{
            holder.iv_has_clock.setVisibility(View.GONE);
            holder.iv_bg.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_tips04));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
