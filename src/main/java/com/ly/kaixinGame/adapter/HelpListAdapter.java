/*
 * Shows help questions in a list in which tapping a question's title row expands its answer below
 * it. Whether a row is expanded lives in the open flag of each HelpBean, not in the view. A title
 * click clears every bean's flag, sets the clicked bean's flag unless it was already open, and
 * then rebinds the whole list. Binding reads the flag to decide the answer's visibility, the
 * background colours and the arrow icon, so after any click at most one answer is shown.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.HelpBean;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

public class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.ViewHolder> {
    private ArrayList<HelpBean> datas = null;

    private Context context = null;

    private SparseBooleanArray expandState= new SparseBooleanArray();

    public HelpListAdapter(ArrayList<HelpBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        for (int i = 0; i < datas.size(); i++) {
            expandState.append(i, false);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView iv_content;
        private TextView iv_title;
        private LinearLayout ll_title;
        private View view_line;
        private ImageView iv_arrow;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_title = view.findViewById(R.id.iv_title);
            iv_content = (TextView) view.findViewById(R.id.iv_content);
            ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            view_line = view.findViewById(R.id.view_line);
            iv_arrow = view.findViewById(R.id.iv_arrow);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_list_item_02, parent, false);
        ViewHolder  holder=new ViewHolder(view);
        return holder;
    }

    /**
     * Sets the open flag of every item to false. The title click calls it before marking the
     * clicked item, which is what collapses the other rows.
     */
    private void updateDatas() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setOpen(false);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Declared final so the title click listener below can capture it. The listener then
        // changes this bean object directly rather than looking it up by position.
        final HelpBean helpBean= datas.get(position);
        holder.iv_title.setText(helpBean.getQuestion());
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collapse all items, then toggle the clicked one
                boolean wasOpen = helpBean.isOpen();
                updateDatas();
                // Tapping open row A gives wasOpen true: all flags are cleared and A stays closed,
                // so every row is collapsed. Tapping closed row B while A is open clears A and
                // then sets B.
                if(wasOpen){
                    helpBean.setOpen(false);
                }else {
                    helpBean.setOpen(true);
                }
                // The whole list is refreshed, not just the clicked position, because clearing the
                // flags may have collapsed some other row.
                notifyDataSetChanged();
            }
        });
        // An empty answer is set to "" explicitly so a recycled holder does not keep the previous
        // row's answer text.
        if(EmptyUtil.IsNotEmpty(helpBean.getAnswer())){
            holder.iv_content.setText(helpBean.getAnswer());
        }else{
            holder.iv_content.setText("");
        }
        // Both branches set visibility, both backgrounds and the arrow, because a recycled holder
        // may still carry the other state.
        if(helpBean.isOpen()){
            holder.iv_content.setVisibility(View.VISIBLE);
            holder.ll_title.setBackgroundColor(context.getResources().getColor(R.color.help_title_bg));
            holder.iv_content.setBackgroundColor(context.getResources().getColor(R.color.help_content_bg));
            holder.iv_arrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.arrow_up));
        }else{
            holder.iv_content.setVisibility(View.GONE);

            holder.ll_title.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.iv_content.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.iv_arrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.arrow_down));
        }
        // Hides the divider under the last row only. For example, with 5 items the row at position
        // 4 has no line.
        if(position==datas.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
