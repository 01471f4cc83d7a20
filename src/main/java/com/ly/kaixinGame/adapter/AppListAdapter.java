/*
 * Binds a list of AppBean records into rows inflated from app_list_item for a RecyclerView. The
 * caller's list is kept by reference, so the item count and row content always come from its
 * current state, and the caller must notify the adapter after changing it. Each bind takes one
 * bean by position and fills the icon, title, description, size and gold reward. Every empty value
 * is written as a fallback so a recycled row does not show the previous item's content.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.AppBean;
import com.ly.kaixinGame.util.EmptyUtil;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * 列表
     */
    public ArrayList<AppBean> datas = null;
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
    public AppListAdapter(ArrayList<AppBean> datas, Context context) {
        // The list is stored, not copied, and getItemCount calls size() on it, so it must not be
        // null.
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView iv_head;//头图标
        private View view_line;//下划线
        private TextView tv_title;//标题
        private TextView tv_desc;//描述
        private TextView tv_action;//动作
        private TextView tv_num;//num
        private ImageView iv_type;//类型
        private TextView tv_size;//大小

        public ViewHolder(View view) {
            super(view);

            this.view = view;

            // Views are looked up once per holder here, so onBindViewHolder only sets values on
            // cached references.
            iv_head = view.findViewById(R.id.iv_head);
            view_line = view.findViewById(R.id.view_line);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_action = view.findViewById(R.id.tv_action);
            tv_num = view.findViewById(R.id.tv_num);
            iv_type = view.findViewById(R.id.iv_type);
            tv_size = view.findViewById(R.id.tv_size);
        }
    }

    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false inflates with the parent's layout params but leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        AppListAdapter.ViewHolder holder = new AppListAdapter.ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(AppListAdapter.ViewHolder holder, int position) {

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        AppBean appBean = datas.get(position);

        // With an icon, Glide decodes it as a bitmap and shows no_photo while loading. Without
        // one, no_photo is set directly so a recycled row does not keep the last image.
        if (EmptyUtil.IsNotEmpty(appBean.getIcon())) {
            Glide.with(context).load(appBean.getIcon()).asBitmap().placeholder(R.mipmap.no_photo).into(holder.iv_head);
        } else {
            holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.mipmap.no_photo));
        }

        if (EmptyUtil.IsNotEmpty(appBean.getName())) {
            holder.tv_title.setText(appBean.getName());
        } else {
            holder.tv_title.setText("");
        }

        if (EmptyUtil.IsNotEmpty(appBean.getExplain())) {
            holder.tv_desc.setText(appBean.getExplain());
        } else {
            holder.tv_desc.setText("");
        }

        if (EmptyUtil.IsNotEmpty(appBean.getSize())) {
            // Size gets an "M" suffix, e.g. "12" becomes "12M".
            holder.tv_size.setText(appBean.getSize() + "M");
        } else {
            holder.tv_size.setText("");
        }

        if (EmptyUtil.IsNotEmpty(appBean.getGold())) {
            // Gold gets a leading plus, e.g. "5" becomes "+5".
            holder.tv_num.setText("+" + appBean.getGold());
        } else {
            holder.tv_num.setText("");
        }

        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
