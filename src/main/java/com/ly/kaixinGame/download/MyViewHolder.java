/*
 * Holds one download row's views, looked up once by id from the inflated item layout so the
 * adapter can bind each FileBean without repeated lookups.
 */
package com.ly.kaixinGame.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.kaixinGame.R;

class MyViewHolder extends RecyclerView.ViewHolder {

    // 声明view
    public ImageView iv_head;
    public TextView tv_title;
    public TextView tv_num;
    public TextView tv_desc;
    public TextView tv_size;
    public TextView tv_action;
    public View view_line;
    /**
     * The adapter sets this bar's value and visibility from the bean's loaded length.
     */
    public ProgressBar mPBH;

    public MyViewHolder(View itemView)   //参数 View 就是 item 的布局
    {
        // itemView must be the item_pb row layout, since every id below is looked up in it.
        super(itemView);
        //获取控件
        mPBH = (ProgressBar) itemView.findViewById(R.id.id_pb_h);
        iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_num = itemView.findViewById(R.id.tv_num);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        tv_size = itemView.findViewById(R.id.tv_size);
        tv_action = itemView.findViewById(R.id.tv_action);
        view_line = itemView.findViewById(R.id.view_line);


    }
}
