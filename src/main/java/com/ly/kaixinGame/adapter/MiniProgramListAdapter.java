/*
 * Lists mini program entries, each with an icon, a name and a description. Tapping a row launches
 * a WeChat mini program through the WeChat Open SDK, using the row's appid and optional page path.
 * After the launch request it posts a MessageEvent on the EventBus default bus, so other code can
 * respond to the jump. A row with an empty appid shows a toast instead of launching. Icons load
 * with Glide, with a fallback image.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.MiniProgramBean;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MiniProgramListAdapter extends RecyclerView.Adapter<MiniProgramListAdapter.ViewHolder> {
    public ArrayList<MiniProgramBean> datas = null;

    public Context context = null;


    public MiniProgramListAdapter(ArrayList<MiniProgramBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_name;
        private TextView tv_desc;
        private ImageView iv_icon;
        private View view_line;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mini_program_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // At click time the listener reads the bean at the position captured during this bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(EmptyUtil.IsNotEmpty(datas.get(position).getAppid())){
                    gotoWXMiniProgram(datas.get(position).getAppid(),datas.get(position).getPath());
                }else{
                    Toast.makeText(context,"小程序APPID为空无法跳转",Toast.LENGTH_SHORT).show();
                }
            }
        });
        final MiniProgramBean miniProgramBean = datas.get(position);
        // Glide is called only when an icon URL is present, and the placeholder shows while the
        // image loads. A row without one shows the placeholder.
        if(EmptyUtil.IsNotEmpty(miniProgramBean.getIcon())){
            Glide.with(context).load(datas.get(position).getIcon()).asBitmap().placeholder(R.mipmap.no_photo).into(holder.iv_icon);
        }else{
            // Cancels any Glide load still pending on this recycled ImageView, so a late image
            // from the previous row cannot replace the fallback.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setImageResource(R.mipmap.no_photo);
        }
        // Name and description are reset to "" when empty so a recycled holder shows no stale
        // text.
        if (EmptyUtil.IsNotEmpty(miniProgramBean.getName())) {
            holder.tv_name.setText(miniProgramBean.getName());
        } else {
            holder.tv_name.setText("");
        }
        if (EmptyUtil.IsNotEmpty(miniProgramBean.getText())) {
            holder.tv_desc.setText(miniProgramBean.getText());
        } else {
            holder.tv_desc.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

  /**
   * Builds the SDK API with the app's WeChat id from HttpUrlConfig and sends a launch request for
   * the release build. userName receives the row's appid. The path is set only when it is
   * non-empty and is otherwise left unset.
   */
  private void gotoWXMiniProgram(String userName,String path){
      IWXAPI api = WXAPIFactory.createWXAPI(context, HttpUrlConfig.weixinAppId);
      WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
      req.userName = userName; // 填小程序原始id
      if (EmptyUtil.IsNotEmpty(path)) {
          req.path = path;// 小程序页面路径，可带参数
      }
      req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
      // The boolean that sendReq returns is not checked, so the event below is posted whether or
      // not the request went out.
      api.sendReq(req);
      // 通知跳转小程序后领取金币
      MessageEvent messageEvent=new MessageEvent("xcx_jump_get_gold_num");
      // The event, tagged "xcx_jump_get_gold_num", carries the appid in the field set by
      // setPackageNname.
      messageEvent.setPackageNname(userName);
      EventBus.getDefault().post(messageEvent);
  }
}
