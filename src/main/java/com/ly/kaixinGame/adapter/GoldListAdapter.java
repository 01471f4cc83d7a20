/*
 * Shows GoldBean records as history rows from gold_list_item with title, signed amount,
 * explanation and time. Each empty value is written as a blank and the divider is reset on every
 * bind, since RecyclerView reuses holders.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.GoldBean;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

public class GoldListAdapter extends RecyclerView.Adapter<GoldListAdapter.ViewHolder> {

    /**
     * 列表
     */
    public ArrayList<GoldBean> datas = null;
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
    public GoldListAdapter(ArrayList<GoldBean> datas, Context context) {
        // Stored by reference; size() also decides which row is last.
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_money;
        private TextView tv_state;
        private View view_line;//下划线

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_money = view.findViewById(R.id.tv_money);
            tv_state = view.findViewById(R.id.tv_state);
            view_line = view.findViewById(R.id.view_line);
        }
    }

    @Override
    public GoldListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attach set to false; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_list_item, parent, false);
        GoldListAdapter.ViewHolder holder = new GoldListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(GoldListAdapter.ViewHolder holder, int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Read once per bind and used for every field below.
        GoldBean goldBean = datas.get(position);

        if (EmptyUtil.IsNotEmpty(goldBean.getTitle())) {
            holder.tv_title.setText(goldBean.getTitle());
        } else {
            holder.tv_title.setText("");
        }

        if (EmptyUtil.IsNotEmpty(goldBean.getGold())) {
            // A value containing "-" is shown as it is; otherwise a plus is added, so "-20" stays
            // "-20" and "20" becomes "+20". contains matches a minus at any position, not only the
            // first character.
            if(goldBean.getGold().contains("-")){
                holder.tv_money.setText(goldBean.getGold());
            }else{
                holder.tv_money.setText("+"+goldBean.getGold());
            }
        } else {
            holder.tv_money.setText("");
        }

        if (EmptyUtil.IsNotEmpty(goldBean.getExplain())) {
            // The explanation text goes into tv_state.
            holder.tv_state.setText(goldBean.getExplain());
        } else {
            holder.tv_state.setText("");
        }

        if (EmptyUtil.IsNotEmpty(goldBean.getTime())) {
            holder.tv_time.setText(goldBean.getTime());
        } else {
            holder.tv_time.setText("");
        }

        // Only the last row hides its divider: with 3 items, position 2 gets GONE. The others are
        // set VISIBLE again in case their holder last showed the final row.
        if (position == datas.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The count follows the list's current size, so the list must be non-null.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

}
