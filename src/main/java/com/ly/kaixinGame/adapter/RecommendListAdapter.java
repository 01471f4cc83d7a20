/*
 * Renders recommended apps and WeChat mini programs from a list of FileBean, and makes each row's
 * action button perform the next step for its entry. For type "0" entries, getLoadedLen doubles as
 * a state code. -1 means ready to install, -2 means installed, 0 means not started, and any other
 * value is download progress shown in the bar. A tap starts DownLoadService, installs the APK from
 * Cons.DOWNLOAD_DIR, or launches the installed app by package name, while type "1" entries open a
 * mini program. Download progress and completion come back through updateProgress, which stores
 * the new state in the same FileBean objects and rebinds the whole list.
 */
package com.ly.kaixinGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.download.Cons;
import com.ly.kaixinGame.download.DownLoadService;
import com.ly.kaixinGame.download.FileBean;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.FileUtils;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * The caller's list and context are kept as given; binding, the click handlers and updateProgress
 * all read and change the same FileBean objects, so a state change made anywhere shows up on the
 * next rebind.
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.ViewHolder> {
    public ArrayList<FileBean> datas = null;
    public Context context = null;

    public RecommendListAdapter(ArrayList<FileBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * 重写这个方法，将layout转为View并传入到ViewHolder
     * 返回一个ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params to it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * 绑定数据
     * 赋值
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only the last row hides its divider; every other row sets it back to visible, because a
        // recycled holder may still carry GONE from when it sat in the last position.
        if (position == datas.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // Kept final so the click listener below captures the entry bound at this position; it
        // reads the live object, so it sees states set later by updateProgress.
        final FileBean fileBean = datas.get(position);

        //设置图片
        Glide
                .with(context)
                .load(datas.get(position).getIcon())
                .asBitmap()
                .placeholder(R.mipmap.no_photo)
                .into(holder.iv_head);

        // Each text is set in both branches, so a recycled holder never shows text from an earlier
        // entry; a null or empty value becomes "".
        if (EmptyUtil.IsNotEmpty(fileBean.getFileName())) {
            holder.tv_title.setText(fileBean.getFileName());
        } else {
            holder.tv_title.setText("");
        }

        if (EmptyUtil.IsNotEmpty(fileBean.getExplain())) {
            holder.tv_desc.setText(fileBean.getExplain());
        } else {
            holder.tv_desc.setText("");
        }

        if (EmptyUtil.IsNotEmpty(fileBean.getMoney())) {
            holder.tv_num.setText(fileBean.getMoney());
        } else {
            holder.tv_num.setText("");
        }

        // The server label and progress are set first; the type "0" branches below overwrite the
        // label, while mini-program rows keep getButs. For states -1 and -2 the bar receives that
        // negative value, but it is hidden in those states.
        holder.tv_action.setText(fileBean.getButs());
        holder.mPBH.setProgress((int) fileBean.getLoadedLen());

        //APP
        if ("0".equals(fileBean.getType())) {

            // For example, a loadedLen of 45 falls into the last branch: the bar is visible at 45
            // under the "立即下载" label. A value of 0 shows the same label without the bar.
            if (fileBean.getLoadedLen() == -1) {//安装
                holder.mPBH.setVisibility(View.GONE);
                holder.tv_action.setText("安装");
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_02_shape));
            } else if (fileBean.getLoadedLen() == -2) {//已安装 跳转至游戏
                holder.mPBH.setVisibility(View.GONE);
                holder.tv_action.setText("打开");
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.white));
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_02_shape));
            } else if (fileBean.getLoadedLen() == 0) {//立即下载
                holder.mPBH.setVisibility(View.GONE);
                holder.tv_action.setText("立即下载");
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
            } else {//进度条
                holder.mPBH.setVisibility(View.VISIBLE);
                holder.tv_action.setText("立即下载");
                holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
                holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
            }

        } else {//小程序
            // Mini-program rows never show a progress bar and use the layout's button style.
            holder.mPBH.setVisibility(View.GONE);
            holder.tv_action.setTextColor(context.getResources().getColor(R.color.task_item_action));
            holder.tv_action.setBackground(context.getResources().getDrawable(R.drawable.goods_status_04_shape));
        }

        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at tap time rather than taken from bind time, so a
                // download finished through updateProgress turns the next tap into an install.
                if ("0".equals(fileBean.getType())) {//APP任务

                    if (fileBean.getLoadedLen() == -1) {//安装
                        // The path is DOWNLOAD_DIR plus the file name plus ".apk"; for a name
                        // "abc" it is DOWNLOAD_DIR + "abc.apk". The install can only find a file
                        // saved under exactly that name.
                        String filePath = Cons.DOWNLOAD_DIR + fileBean.getFileName() + ".apk";
                        if (FileUtils.isExists(filePath)) {
                            Toast.makeText(context, "安装中...", Toast.LENGTH_SHORT).show();
                            installApk(filePath, fileBean.getPackage_name());
                        } else {
                            Toast.makeText(context, "安装文件已损坏", Toast.LENGTH_SHORT).show();
                        }
                    } else if (fileBean.getLoadedLen() == -2) {//已安装 跳转至游戏
                        gotoApk(fileBean.getPackage_name());
                    } else {// 立即下载
                        // Every state other than -1 and -2 reaches this branch, including an
                        // in-progress value. The whole FileBean goes to DownLoadService as the
                        // "send_file_bean" extra with ACTION_START, and the bar is shown at once,
                        // before any progress arrives.
                        if (EmptyUtil.IsNotEmpty(fileBean.getUrl())) {
                            Intent intent = new Intent(context, DownLoadService.class);
                            intent.setAction("ACTION_START");
                            intent.putExtra("send_file_bean", fileBean);
                            context.startService(intent);
                            holder.mPBH.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(context, "APP下载地址为空，无法下载", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if ("1".equals(fileBean.getType())) {//小程序任务
                    // A type "1" entry needs a non-empty appid, while its path is optional. Type
                    // values other than "0" and "1" do nothing on tap.
                    if (EmptyUtil.IsNotEmpty(fileBean.getXcx_appid())) {
                        gotoWXMiniProgram(fileBean.getXcx_appid(), fileBean.getXcx_path());
                    } else {
                        Toast.makeText(context, "小程序APPID为空无法跳转", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // The count reads datas directly, so anyone who changes the list must call a notify method
        // afterwards.
        return datas.size();
    }

    /**
     * 自己定义的ViewHolder
     * HolderView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private View view_line;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_action;
        private TextView tv_num;
        private ImageView iv_type;
        private ImageView iv_head;
        private ProgressBar mPBH;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            view_line = itemView.findViewById(R.id.view_line);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            mPBH = (ProgressBar) itemView.findViewById(R.id.id_pb_h);
        }
    }

    /**
     * 暴露方法 updateProgress
     */
    public void updateProgress(int id, int progress) {
        // id is used as an index into datas, so it must equal the entry's adapter position. For
        // example, updateProgress(3, 40) sets loadedLen 40 on datas.get(3) and rebinds, and row 3
        // then shows the bar at 40. Only positive values and -1 are stored; 0, -2 and other
        // negatives are dropped, so this path can mark a download complete but never mark an app
        // installed.
        Log.i("r_updateProgress", id + ":" + progress);
        if (progress > 0 || progress == -1) {//正在进度条 || 完成
            datas.get(id).setLoadedLen(progress);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a WeChat launch request for the release build of the mini program whose original id
     * is xcx_ID, using the app's own WeChat app id; req.path is left unset when no path is given.
     */
    private void gotoWXMiniProgram(String xcx_ID, String xcx_PATH) {
        //第一步：获取IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(context, HttpUrlConfig.weixinAppId);
        //第二步：构造WXLaunchMiniProgram.Req、
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //第三步：发送请求
        //小程序原始id
        req.userName = xcx_ID;
        //拉起小程序的地址
        if (EmptyUtil.IsNotEmpty(xcx_PATH)) {
            req.path = xcx_PATH;
        }
        //拉起小程序版本  正式版0 开发板1 体验版2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The boolean that sendReq returns is not checked, so a failed launch shows no message.
        api.sendReq(req);
    }

    /**
     * 手机安装
     */
    private void installApk(String filePath, String packageName) {
        Log.i("apk", "开始执行安装: " + filePath);
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w("apk", "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //content块名称后一个参数就是清单文件provider的块名称，需一致
            Uri contentUri = FileProvider.getUriForFile(context, "com.ly.kaixinGame", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Log.w("apk", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity. The exception that startActivity then throws is caught and only printed, so the
     * tap does nothing visible.
     */
    private void gotoApk(String packageName) {
        try {
            //使用包名打开第三方应用   正常启动
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
