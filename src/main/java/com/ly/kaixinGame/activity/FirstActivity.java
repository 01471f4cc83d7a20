/*
 * Runs the app's start-up sequence. It first gets a lasting install UUID, the channel id from the
 * APK's META-INF entry and the version code, and puts them in CacheUtil; until the server
 * confirms, it also reports a one-time start on each launch. Two seconds after creation it fetches
 * system settings, stores parts of them in SystemConfigDB and CacheUtil, then restores today's
 * play count and the time-display flag. If a UserDB row exists, it logs in with that row's token
 * and caches the returned user. Both the success and failure paths then open MainActivity and
 * finish, and CacheUtil's static fields carry the gathered values to later requests.
 */
package com.ly.kaixinGame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.bean.PlayGameLogDB;
import com.ly.kaixinGame.bean.SystemConfigDB;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.AppUtil;
import com.ly.kaixinGame.util.EmptyUtil;
import com.ly.kaixinGame.util.MobileInfoUtil;
import com.ly.kaixinGame.util.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FirstActivity extends BaseActivity {
    private ImageView first_img;
    /**
     * Stays empty until initData loads it from the uuidKey row or makes a new random UUID for it.
     */
    private String uuid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        initUI();
        // initData must run first, because the delayed settings request sends CacheUtil.version
        // and CacheUtil.uuid, which initData sets.
        initData();
        final String imei = MobileInfoUtil.getIMEI(FirstActivity.this);
        // The callback returns false, so it handles no messages; the Handler only serves to run
        // getSystemConfig on this thread's looper 2000 ms later.
        new Handler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        }).postDelayed(new Runnable(){
            @Override
            public void run() {
                getSystemConfig(imei);
            }
        }, 2000);
    }

    private void initData() {
        if(EmptyUtil.IsNotEmpty("uuidKey")){
            // If several uuidKey rows exist, the loop overwrites uuid each time, so the value of
            // the last row returned wins.
            List<SystemConfigDB> systemConfigDBS = DataSupport.where("key = ?", "uuidKey").find(SystemConfigDB.class);
            if(systemConfigDBS.size() > 0){
                for(int i = 0;i<systemConfigDBS.size();i ++){
                    SystemConfigDB systemConfigDB = systemConfigDBS.get(i);
                    uuid = systemConfigDB.getValue();
                }
                CacheUtil.uuid = uuid;
            }else{//如果数据库里面没有，就新生成并保存
                uuid = UUID.randomUUID().toString();
                SystemConfigDB systemConfigDB = new SystemConfigDB();
                systemConfigDB.setKey("uuidKey");
                systemConfigDB.setValue(uuid);
                // CacheUtil.uuid is set only when the new row is saved; if the save fails, the
                // field holds a UUID that was not stored and the cache keeps its earlier value.
                if(systemConfigDB.save()){
                    CacheUtil.uuid = uuid;
                }
            }
        }

        // Reads the last line of the APK entry whose name contains META-INF/user; an empty result
        // leaves CacheUtil.upid as it was.
        String channel = getChannel(this, "user");
        if(EmptyUtil.IsNotEmpty(channel)){
            CacheUtil.upid = channel;
        }

        // Request params are string maps, so a version code of 12 is stored as "12".
        CacheUtil.version = AppUtil.versionCode(this)+"";

        // The firstLoadingKey row is written only after the server answers status "1", so first_do
        // runs again on every launch until one report succeeds.
        List<SystemConfigDB> systemConfigDBS =  DataSupport.where("key = ?", "firstLoadingKey").find(SystemConfigDB.class);
        if(systemConfigDBS.size() == 0){//1、主动启动接口
            String imei = MobileInfoUtil.getIMEI(FirstActivity.this);
            first_do(CacheUtil.channelIdValue, imei);
        }

    }

    /**
     * Posts the one-time start report. An empty channel is sent as cpsid "0", and an empty IMEI
     * leaves out the device param. Errors are only printed, so a failed report is retried on the
     * next launch.
     */
    private void first_do(String chl, String imei) {
        String url = HttpUrlConfig.apk_once_start;
        HashMap<String, String> params = new HashMap<String, String>();
        if(EmptyUtil.IsNotEmpty(chl)){
            params.put("cpsid", chl);
        }else{
            params.put("cpsid", "0");
        }
        if(EmptyUtil.IsNotEmpty(imei)){
            params.put("device", imei);
        }
        params.put("uuid", CacheUtil.uuid);
        params.put("version", CacheUtil.version);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        System.out.print(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(EmptyUtil.IsNotEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                // Only status "1" marks the first run as done; any other status,
                                // or a body that is not JSON, writes no row.
                                if("1".equals(status)){
                                    SystemConfigDB systemConfigDB = new SystemConfigDB();
                                    systemConfigDB.setKey("firstLoadingKey");
                                    systemConfigDB.setValue("yes");
                                    systemConfigDB.save();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }


    private void initUI() {
        first_img  = (ImageView)findViewById(R.id.first_img);
    }
    /**
    *@Description 获取渠道号：读取 META-INF/ 下对应文件的最后一行内容
    */
    public static String getChannel(Context context, String key) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String chString = "META-INF/" + key;
        String ret = "";
        ZipFile zipfile = null;
        try {
            // Opens the installed APK file itself as a zip archive to scan its entries.
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The match is a substring test, so the first entry whose name merely contains
                // META-INF/user is taken, even if the name goes on after "user".
                if (entryName.contains(chString)) {
                    // A size of zero, or -1 when the size is unknown, skips reading; the break
                    // below still ends the search, so the result is "".
                    if (entry.getSize() > 0) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line;
                        // Each line overwrites ret, so a file with the lines "a" and "b" yields
                        // "b".
                        while ((line = reader.readLine()) != null) {
                            ret = line;
                        }
                        reader.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // On an I/O failure the method returns whatever ret held by then, which is "" unless a
            // line was already read.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    /**
     * Gets cached state ready for MainActivity. Today's row in PlayGameLogDB, keyed by the current
     * date as yyyy-MM-dd, gives playGameTimes; with no row, the cached count is left unchanged.
     */
    private void gotoMainActivity() {
        String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
        List<PlayGameLogDB> playGameLogDBS = DataSupport.where("datetime = ?",currentTime).find(PlayGameLogDB.class);
        if(playGameLogDBS.size() > 0){
            PlayGameLogDB playGameLogDB = playGameLogDBS.get(0);
            CacheUtil.playGameTimes = playGameLogDB.getTimes();
        }

        // When several showTimeFalgKey rows exist, the loop keeps the last one; no row, or an
        // empty value, defaults the flag to "yes".
        List<SystemConfigDB> systemConfigDBS = DataSupport.where("key = ?", "showTimeFalgKey").find(SystemConfigDB.class);
        SystemConfigDB systemConfigDB = null;
        for(int i = 0;i<systemConfigDBS.size();i ++) {
            systemConfigDB = systemConfigDBS.get(i);
        }
        if(systemConfigDB != null && EmptyUtil.IsNotEmpty(systemConfigDB.getValue())){
            CacheUtil.showTimeFalgValue = systemConfigDB.getValue();
        }else{
            CacheUtil.showTimeFalgValue = "yes";
        }

        UserDB userDB = DataSupport.findFirst(UserDB.class);
        // With a stored user, opening MainActivity waits for the login callback; without one, the
        // cached token and user are cleared and MainActivity opens at once.
        if(userDB != null){
            userLoginByToken(userDB.getToken());
        }else{
            CacheUtil.token = "";
            CacheUtil.userDB = null;
            Intent intent = new Intent(FirstActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void gotoSplashAd() {
        Intent intent = new Intent(FirstActivity.this,SplashActivity.class);
        startActivity(intent);

    }

    /**
     * Posts version, uuid and device to HttpUrlConfig.index_setting. On status "1" with a data
     * object, it caches the token as noAuthorizeToken and caches remind_friend_type, stores the
     * whole data JSON under settingDataKey, and stores the redpack value under redpackKey when
     * present.
     */
    private void getSystemConfig(String imei) {
        String url = HttpUrlConfig.index_setting;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", CacheUtil.version);
        params.put("uuid", CacheUtil.uuid);
        params.put("device", imei);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        System.out.print(e);
                        // A failed request still leads to gotoMainActivity, so start-up goes on
                        // without settings.
                        Toast.makeText(FirstActivity.this,"系统参数数据获取异常",Toast.LENGTH_LONG).show();
                        gotoMainActivity();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(EmptyUtil.IsNotEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                if("1".equals(status)){
                                    if(json.has("data")){
                                        JSONObject dataJson = json.getJSONObject("data");
                                        if(dataJson.has("token")){
                                            CacheUtil.noAuthorizeToken = dataJson.getString("token");
                                        }
                                        if(dataJson.has("remind_friend_type")){
                                            CacheUtil.remind_friend_type = dataJson.getString("remind_friend_type");
                                        }
                                        if(EmptyUtil.IsNotEmpty("settingDataKey")){
                                            // Deleting before saving keeps exactly one
                                            // settingDataKey row, so lookups by key read the
                                            // newest data.
                                            DataSupport.deleteAll(SystemConfigDB.class,"key=?","settingDataKey");
                                            SystemConfigDB systemConfigDB = new SystemConfigDB();
                                            systemConfigDB.setKey("settingDataKey");
                                            systemConfigDB.setValue(json.getString("data"));
                                            systemConfigDB.save();
                                        }
                                        if(dataJson.has("redpack")){
                                            if(EmptyUtil.IsNotEmpty("redpackKey")){
                                                DataSupport.deleteAll(SystemConfigDB.class,"key=?","redpackKey");
                                                SystemConfigDB systemConfigDB = new SystemConfigDB();
                                                systemConfigDB.setKey("redpackKey");
                                                systemConfigDB.setValue(dataJson.getString("redpack"));
                                                systemConfigDB.save();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after any response, including an empty body, a status other than
                        // "1" and a JSON error, so each of these still moves on to login and
                        // MainActivity.
                        gotoMainActivity();

                    }
                });
    }

    /**
    *@Description 使用token登录
    * @param token
    */
    private void userLoginByToken(String token) {
        // Posts the stored token with version and uuid to HttpUrlConfig.login_weixin.
        String url = HttpUrlConfig.login_weixin;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("version", CacheUtil.version);
        params.put("uuid", CacheUtil.uuid);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        System.out.print(e);
                        Toast.makeText(FirstActivity.this,"访问接口异常",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(FirstActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(EmptyUtil.IsNotEmpty(response)){
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.getString("status");
                                if("1".equals(status)){
                                    Gson gson = new Gson();
                                    // The data object is read twice: Gson builds the UserDB, and
                                    // the raw JSONObject supplies safe_data, which is kept as a
                                    // string through setSafe_data_str.
                                    UserDB userDB = gson.fromJson(json.getString("data"), UserDB.class);
                                    JSONObject dataJson = json.getJSONObject("data");
                                    if(dataJson.has("safe_data")){
                                        userDB.setSafe_data_str(dataJson.getString("safe_data"));
                                    }
                                    if(userDB != null){
                                        CacheUtil.userDB = userDB;
                                        CacheUtil.token = userDB.getToken();
                                        // Only today_sign "0" counts as not signed; any other
                                        // value, null included, sets hasSign to true.
                                        if("0".equals(CacheUtil.userDB.getToday_sign())){
                                            CacheUtil.hasSign = false;
                                        }else{
                                            CacheUtil.hasSign = true;
                                        }
                                        // Clearing every UserDB row before saving keeps one stored
                                        // user, which findFirst in gotoMainActivity reads on the
                                        // next launch.
                                        DataSupport.deleteAll(UserDB.class);
                                        userDB.save();
                                        loginNumLog();
                                    }
                                    Intent intent = new Intent(FirstActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    // A status other than "1" drops the stored user and cached
                                    // token, so the next launch skips token login and opens
                                    // MainActivity directly.
                                    CacheUtil.token = "";
                                    CacheUtil.userDB = null;
                                    DataSupport.deleteAll(UserDB.class);
                                    if(json.has("msg")){
                                        Toast.makeText(FirstActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                                    }
                                    Intent intent = new Intent(FirstActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Intent intent = new Intent(FirstActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {
                            startActivity(new Intent(FirstActivity.this,MainActivity.class));
                            finish();
                        }

                    }
                });
    }

    /**
     * Counts today's logins in PlayGameLogDB. On the first login of a day a new row is created
     * with times 0 and this login counted as 1, in the row and in the cache.
     */
    private void loginNumLog() {
        String currentTime = TimeUtil.getCurrentTime("yyyy-MM-dd");
        List<PlayGameLogDB> playGameLogDBS = DataSupport.where("datetime = ?",currentTime).find(PlayGameLogDB.class);
        if(playGameLogDBS.size() > 0){//更新
            PlayGameLogDB playGameLogDB = playGameLogDBS.get(0);
            playGameLogDB.setLoginNum(playGameLogDB.getLoginNum()+1);
            // update returns the number of rows written, and the cache follows only a real write;
            // for example, loginNum 2 becomes 3 in both places.
            int update = playGameLogDB.update(playGameLogDB.getId());
            if(update > 0){
                CacheUtil.loginNum = playGameLogDB.getLoginNum();
            }
        }else{//新增
            PlayGameLogDB playGameLogDB = new PlayGameLogDB();
            playGameLogDB.setTimes(0);
            playGameLogDB.setLoginNum(1);
            playGameLogDB.setDatetime(currentTime);
            if(playGameLogDB.save()){
                CacheUtil.loginNum = 1;
            }
        }
    }

    /**
     * Logs the UMENG_CHANNEL meta-data, writes "10001" into that same metaData Bundle, and logs
     * the value again.
     */
    private void initFMMap(){
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            applicationInfo = null;
        }
        Log.e("FirstActivity","before: "+applicationInfo.metaData.getString("UMENG_CHANNEL"));
        applicationInfo.metaData.putString("UMENG_CHANNEL", "10001");
        Log.e("FirstActivity","after: "+applicationInfo.metaData.getString("UMENG_CHANNEL"));
    }
}
