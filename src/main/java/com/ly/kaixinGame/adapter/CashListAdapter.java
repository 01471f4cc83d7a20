/*
 * Shows CashBean records as rows from cash_list_item, each with amount, status text, status colour
 * and time. StatesUtil maps the status string to a label, and this adapter separately maps the
 * same string to a text colour. Every field gets a value on each bind, including blanks and the
 * divider's visibility, because RecyclerView reuses holders across positions.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.CashBean;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.StatesUtil;

import java.util.ArrayList;

public class CashListAdapter extends RecyclerView.Adapter<CashListAdapter.ViewHolder> {

    /**
     * 列表
     */
    public ArrayList<CashBean> datas = null;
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
    public CashListAdapter(ArrayList<CashBean> datas, Context context) {
        // Kept by reference; size() is read both for the item count and to detect the last row.
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView tv_time;//时间
        private TextView tv_money;//钱
        private TextView tv_state;//状态
        private View view_line;//下划线

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            tv_time = view.findViewById(R.id.tv_time);
            tv_money = view.findViewById(R.id.tv_money);
            tv_state = view.findViewById(R.id.tv_state);
            view_line = view.findViewById(R.id.view_line);
        }
    }

    @Override
    public CashListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_list_item, parent, false);
        CashListAdapter.ViewHolder holder = new CashListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CashListAdapter.ViewHolder holder, int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        CashBean cashBean = datas.get(position);

        if (EmptyUtil.IsNotEmpty(cashBean.getMoney())) {
            holder.tv_money.setText(cashBean.getMoney());
        } else {
            holder.tv_money.setText("");
        }

        holder.tv_state.setText(StatesUtil.getCashStatus(cashBean.getStatus()));

        // Colours are "0" cash_state_ing, "1" cash_state_success, "2" and "3" red, and anything
        // else black. Calling equals on the literal sends a null status to black without throwing.
        if ("0".equals(cashBean.getStatus())) {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.cash_state_ing));
        } else if ("1".equals(cashBean.getStatus())) {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.cash_state_success));
        } else if ("2".equals(cashBean.getStatus())) {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
        } else if ("3".equals(cashBean.getStatus())) {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.black));
        }

        if (EmptyUtil.IsNotEmpty(cashBean.getTime())) {
            holder.tv_time.setText(cashBean.getTime());
        } else {
            holder.tv_time.setText("");
        }

        // The last row hides its divider: with 5 items only position 4 gets GONE. Every other row
        // is set VISIBLE again because its holder may have last shown that final position.
        if (position == datas.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
