/*
 * Binds a list of FileBean download items to rows, and the action button downloads, installs or
 * opens depending on the bean's loaded length. A length of -1 means the apk is ready to install,
 * -2 that the app can be opened, 0 that the download has not started, and other values are a
 * progress count. Tapping download starts DownLoadService with the bean. Receivers then report
 * progress through updateProgress with a list position and a new length, and a full redraw shows
 * the new state.
 */
package com.ly.kaixinGame.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.activity.DownloadAppListActivity;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RVAdapter extends RecyclerView.Adapter<MyViewHolder> {
    /**
     * updateProgress treats the id it receives as a position in this list.
     */
    private List<FileBean> mData;
    /**
     * Used for inflation, resources, toasts and starting the service and activities; gotoApk also
     * needs it to be a DownloadAppListActivity.
     */
    private Context mContext;



    public RVAdapter(Context context, List<FileBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pb, parent, false);   //填充 item 布局
        view.setOnClickListener(new View.OnClickListener() { //设置 RecyclerView 单个 item 的点击事件
            @Override
            public void onClick(View v) {

            }
        });
        return new MyViewHolder(view);
    }

    /**
     * 安装apk
     * @param apkPath
     */
    private void installApk(String apkPath,String packageName) {
        Log.i("apk", "开始执行安装: " + apkPath);
        File apkFile = new File(apkPath);
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even when the context is not an
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            Log.w("apk", "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.ly.kaixinGame", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Log.w("apk", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // final so the click listener below reads the bean bound at this moment.
        final FileBean fileBean = mData.get(position);
//        onclick监听
        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 installs, -2 opens the app, and any other value starts the download service.
                if (fileBean.getLoadedLen()==-1) {
                    //安装
                    String filePath = Cons.DOWNLOAD_DIR + fileBean.getFileName() + ".apk";
                    // The path must resolve inside the download directory before existence is
                    // tested, so a file name containing .. cannot point the installer elsewhere;
                    // either failure shows the damaged-file toast.
                    boolean isExists = isInsideDownloadDir(filePath) && FileUtils.isExists(filePath);
                    if (isExists) {
                         Toast.makeText(mContext,"安装中...",Toast.LENGTH_SHORT).show();
                         installApk(filePath,fileBean.getPackage_name());
                    }else{
                        Toast.makeText(mContext,"安装文件已损坏",Toast.LENGTH_SHORT).show();
                    }
                }else if (fileBean.getLoadedLen()==-2) {
                    //打开
                    gotoApk(fileBean.getPackage_name());
                }else{

                    //不是安装的时候
                    if (EmptyUtil.IsNotEmpty(fileBean.getUrl())) {
                        // The service gets the bean through the send_file_bean extra with action
                        // ACTION_START.
                        Intent serviceIntent = new Intent(mContext, DownLoadService.class);
                        serviceIntent.setAction("ACTION_START");
                        serviceIntent.putExtra("send_file_bean", fileBean);
                        mContext.startService(serviceIntent);
                        //设置进度
                        holder.mPBH.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(mContext, "APP下载地址为空，无法下载", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        holder.tv_title.setText(fileBean.getFileName());

        // Cast to int; the -1 and -2 markers also reach setProgress, but the branches below hide
        // the bar for them.
        holder.mPBH.setProgress((int) fileBean.getLoadedLen()); //设置进度

        if (fileBean.getLoadedLen()==-1) {
            holder.mPBH.setVisibility(View.INVISIBLE);
            // 下载完成，准备安装
            holder.tv_action.setText("安装");
            holder.tv_action.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_action.setBackground(mContext.getResources().getDrawable(R.drawable.goods_status_02_shape));
        } else if (fileBean.getLoadedLen()==-2) {
            holder.mPBH.setVisibility(View.INVISIBLE);
            // 准备打开
            holder.tv_action.setText("打开");
            holder.tv_action.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_action.setBackground(mContext.getResources().getDrawable(R.drawable.goods_status_02_shape));
        } else if (fileBean.getLoadedLen()==0){

            holder.tv_action.setText("立即下载");
            holder.tv_action.setTextColor(mContext.getResources().getColor(R.color.task_item_action));
            holder.tv_action.setBackground(mContext.getResources().getDrawable(R.drawable.goods_status_04_shape));
        }else{
            // Any other value, positive or a negative other than -1 and -2, shows the bar and
            // keeps the download label.
            holder.mPBH.setVisibility(View.VISIBLE);
            holder.tv_action.setText("立即下载");
            holder.tv_action.setTextColor(mContext.getResources().getColor(R.color.task_item_action));
            holder.tv_action.setBackground(mContext.getResources().getDrawable(R.drawable.goods_status_04_shape));
        }

        //图标
        if (EmptyUtil.IsNotEmpty(fileBean.getIcon())) {
            // Glide loads the icon as a bitmap in the background and shows no_photo until it
            // arrives.
            Glide.with(mContext).load(fileBean.getIcon()).asBitmap()
                    .placeholder(R.mipmap.no_photo).into(holder.iv_head);
        }else{
            holder.iv_head.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.no_photo));
        }
        // Each text field is reset when empty, because a recycled holder still shows the previous
        // row's text.
        if (EmptyUtil.IsNotEmpty(fileBean.getExplain())) {
            holder.tv_desc.setText(fileBean.getExplain());
        }else{
            holder.tv_desc.setText("");
        }
        if (EmptyUtil.IsNotEmpty(fileBean.getSize())) {
            holder.tv_size.setText(fileBean.getSize());
        }else{
            holder.tv_size.setText("");
        }
        if (EmptyUtil.IsNotEmpty(fileBean.getGold())) {
            // The gold value gets a leading plus, so 20 is shown as +20.
            holder.tv_num.setText("+"+fileBean.getGold());
        }else {
            holder.tv_num.setText("");
        }


    }

    @Override
    public int getItemCount() {//设置 RecyclerView 包含的 item 的个数
        return mData.size();
    }

    /**
     * Same canonical prefix check as in LinkURLThread; an IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDownloadDir(String filePath) {
        try {
            String base = new File(Cons.DOWNLOAD_DIR).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 更新进度条
     * @param fileid 需要更新的进度条的id
     * @param loadedLen 已下载的长度
     */
    public void updateProgress(int fileid, int loadedLen) {
        Log.i("updateProgress",fileid+":"+loadedLen);
        // Only positive counts and the -1 finished marker are applied; 0, -2 and other negatives
        // are ignored, so updateProgress never changes a row to or from -2. For example,
        // updateProgress(3, 4096) sets position 3 to 4096 and redraws every row.
        if(loadedLen>0 || loadedLen==-1) {
            // fileid is used as a list index, so it must be within 0 to size-1 or get throws.
            FileBean fileBean = mData.get(fileid); //获取需要更新的 fileBean
                fileBean.setLoadedLen(loadedLen);//重新设置已下载完的长度
                notifyDataSetChanged(); //刷新
        }

    }


    /**
     * 跳转到apk
     */
    private void gotoApk(String packageName) {
        try {

            // Posts an app_install_get_gold_num event carrying the package name, then asks the
            // activity to reload its data before launching the app.
            MessageEvent messageEvent = new MessageEvent("app_install_get_gold_num");
            messageEvent.setPackageNname(packageName);
            EventBus.getDefault().post(messageEvent);

            ((DownloadAppListActivity) mContext).initData();
            PackageManager packageManager = mContext.getPackageManager();
            Intent it = packageManager.getLaunchIntentForPackage(packageName);
            mContext.startActivity(it);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






}
