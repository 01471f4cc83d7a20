/*
 * Receives WeChat's answers through api.handleIntent, which calls onReq or onResp on this
 * activity. A granted login code is posted to the server along with the app version and uuid from
 * CacheUtil. On success the returned user replaces the stored one and the cache, and an event
 * tells other screens. In every case the activity then closes itself.
 */
package com.ly.kaixinGame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.bean.UserDB;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * WeChat hands the answer to the SendAuth.Req sent by MainActivity to this class (the SDK looks
 * for wxapi.WXEntryActivity in the app's package). A granted login sends its code to login_weixin.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true asks the SDK to check WeChat's app signature.
        api = WXAPIFactory.createWXAPI(this, HttpUrlConfig.weixinAppId, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent first, so getIntent also returns the latest answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Only a granted login (ERR_OK) goes on to the server; a refusal or cancel just closes.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Checking the type first keeps the cast below valid. Any other kind of response, or a
        // failed or cancelled login, closes at once.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            userLoginByCode(((SendAuth.Resp) baseResp).code);
        } else {
            finish();
        }
    }

    /**
     * On status "1" the user is kept as FirstActivity does after a token login and
     * "main_update_user" is posted; any other status shows msg.
     */
    private void userLoginByCode(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("version", CacheUtil.version);
        params.put("uuid", CacheUtil.uuid);
        OkHttpUtils.post()
                .url(HttpUrlConfig.login_weixin)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.print(e);
                        Toast.makeText(WXEntryActivity.this, "访问接口异常", Toast.LENGTH_LONG).show();
                        // A network failure toasts and closes; nothing is stored.
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty reply skips parsing but still reaches finish below.
                        if (EmptyUtil.IsNotEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // getString turns a number into text, so status 1 and "1" both
                                // match; a missing status throws JSONException and nothing is
                                // stored.
                                if ("1".equals(json.getString("status"))) {
                                    UserDB userDB = new Gson().fromJson(json.getString("data"), UserDB.class);
                                    // data is read twice: Gson fills the UserDB fields, and
                                    // getString keeps safe_data's raw JSON text even when it is an
                                    // object.
                                    JSONObject dataJson = json.getJSONObject("data");
                                    if (dataJson.has("safe_data")) {
                                        userDB.setSafe_data_str(dataJson.getString("safe_data"));
                                    }
                                    CacheUtil.userDB = userDB;
                                    CacheUtil.token = userDB.getToken();
                                    // Anything but "0", null included, counts as signed today: "1"
                                    // gives true, "0" false.
                                    CacheUtil.hasSign = !"0".equals(userDB.getToday_sign());
                                    // Delete before save, so exactly one UserDB row remains and it
                                    // is this user.
                                    DataSupport.deleteAll(UserDB.class);
                                    userDB.save();
                                    // Posted only after the cache and database hold the new user,
                                    // so subscribers read fresh data.
                                    EventBus.getDefault().post(new MessageEvent("main_update_user"));
                                } else if (json.has("msg")) {
                                    // Without msg a failed login closes silently.
                                    Toast.makeText(WXEntryActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after every outcome of onResponse, including a JSON error.
                        finish();
                    }
                });
    }
}
