/*
 * Lists withdrawal amount options from CashBean records as selectable tiles and keeps at most one
 * of them marked "yes". Selection lives in each bean's selectState string, so the shared list is
 * the state that both binding and clicks read and write. A tap rewrites the states across the
 * whole list, redraws every row and reports the outcome to the hosting CashActivity. The context
 * must therefore be that activity.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.CashActivity;
import com.ly.kaixinGame.bean.CashBean;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

public class CashTypeListAdapter extends RecyclerView.Adapter<CashTypeListAdapter.ViewHolder> {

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
    public CashTypeListAdapter(ArrayList<CashBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private TextView tv_cash_type;//金额
        private TextView tv_news_user_tips;//新用户提示
        private RelativeLayout rl_news_user_tips;
        private LinearLayout ll_select;

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            tv_cash_type = view.findViewById(R.id.tv_cash_type);
            tv_news_user_tips = view.findViewById(R.id.tv_news_user_tips);
            rl_news_user_tips = view.findViewById(R.id.rl_news_user_tips);
            ll_select = view.findViewById(R.id.ll_select);
        }
    }

    @Override
    public CashTypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_type_list_item, parent, false);
        CashTypeListAdapter.ViewHolder holder = new CashTypeListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CashTypeListAdapter.ViewHolder holder, int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Final so the click listener below can capture it; the listener reads the bean's state at
        // click time, not at bind time.
        final CashBean cashBean = datas.get(position);

        if (EmptyUtil.IsNotEmpty(cashBean.getMoney())) {
            // The amount gets the 元 suffix, e.g. "10" shows as "10元".
            holder.tv_cash_type.setText(cashBean.getMoney() + "元");
        } else {
            holder.tv_cash_type.setText("");
        }

        // For a new-user item both tip views show. Otherwise the text is GONE but its container is
        // INVISIBLE, so the tile keeps the container's space.
        if (cashBean.isNewsUser()) {
            holder.tv_news_user_tips.setVisibility(View.VISIBLE);
            holder.rl_news_user_tips.setVisibility(View.VISIBLE);
        } else {
            holder.tv_news_user_tips.setVisibility(View.GONE);
            holder.rl_news_user_tips.setVisibility(View.INVISIBLE);
        }

        // "no" draws the plain shape with the tip colours; "yes" draws the selected shape with
        // white text.
        if ("no".equals(cashBean.getSelectState())) {
            holder.ll_select.setBackground(context.getResources().getDrawable(R.drawable.cash_type_shape));
            holder.tv_cash_type.setTextColor(context.getResources().getColor(R.color.cash_type_text));
            holder.tv_news_user_tips.setTextColor(context.getResources().getColor(R.color.cash_type_tips));
        } else if ("yes".equals(cashBean.getSelectState())) {
            holder.ll_select.setBackground(context.getResources().getDrawable(R.drawable.cash_type_selected_shape));
            holder.tv_cash_type.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_news_user_tips.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping an unselected tile clears every item and marks only this one, so exactly
                // one item is "yes" afterwards; then showCashName(1) is called.
                if ("no".equals(cashBean.getSelectState())) {
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelectState("no");
                    }

                    cashBean.setSelectState("yes");

                    // notifyDataSetChanged redraws all rows because the previously selected tile,
                    // at any position, has also changed.
                    notifyDataSetChanged();

                    ((CashActivity) context).showCashName(1);

                } else if ("yes".equals(cashBean.getSelectState())) {
                    // Tapping the selected tile clears all items, leaving none selected, and the
                    // activity receives showCashName(2).
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelectState("no");
                    }

                    notifyDataSetChanged();
                    ((CashActivity) context).showCashName(2);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
