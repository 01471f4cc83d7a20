/*
 * Binds a phone number in two steps. The code button posts the trimmed number to task_mobile_code
 * to request a verification code, and the bind button then posts the number and code to
 * mobile_bind. Both answers go through showMsg, which toasts the server's msg. Only a bind answer
 * with status "1" marks the cached user as bound, posts main_update_user so MainActivity can
 * redraw the My tab, and closes the screen.
 */
package com.ly.kaixinGame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.kaixinGame.EventBusBean.MessageEvent;
import com.ly.kaixinGame.R;
import com.ly.kaixinGame.http.CacheUtil;
import com.ly.kaixinGame.http.HttpUrlConfig;
import com.ly.kaixinGame.util.EmptyUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 绑定手机号：获取验证码，再用手机号和验证码绑定
 */
public class BindPhoneActivity extends BaseActivity {
    private RelativeLayout ll_back;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ll_back = findViewById(R.id.ll_back);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_bind = findViewById(R.id.tv_bind);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so a field holding only spaces counts as empty and
                // gets the prompt instead of a request.
                String phone = et_phone.getText().toString().trim();
                if (EmptyUtil.IsNotEmpty(phone)) {
                    getCode(phone);
                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // The phone is checked before the code, so when both are empty only the phone
                // prompt shows.
                if (!EmptyUtil.IsNotEmpty(phone)) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!EmptyUtil.IsNotEmpty(code)) {
                    Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    bindPhone(phone, code);
                }
            }
        });
    }

    private void getCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The token is read from CacheUtil when the tap happens, so the request always carries the
        // current login.
        params.put("token", CacheUtil.token);
        params.put("mobile", phone);
        OkHttpUtils.post()
                .url(HttpUrlConfig.task_mobile_code)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the buttons stay active, so the
                        // user can simply tap again.
                        Toast.makeText(BindPhoneActivity.this, "访问接口异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The status showMsg returns is ignored here. Whatever the outcome, the
                        // user only sees the server's msg and stays on the screen to type the
                        // code.
                        showMsg(response);
                    }
                });
    }

    private void bindPhone(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.token);
        params.put("mobile", phone);
        params.put("code", code);
        OkHttpUtils.post()
                .url(HttpUrlConfig.mobile_bind)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BindPhoneActivity.this, "访问接口异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only status "1" counts as bound; any other status leaves the screen open
                        // after showMsg's toast.
                        if (showMsg(response)) {
                            // When no user is cached the flag is skipped, but the event is still
                            // posted and the screen still closes.
                            if (CacheUtil.userDB != null) {
                                // The cached user is updated in place, so code that reads
                                // CacheUtil.userDB sees the bound state without a new fetch.
                                CacheUtil.userDB.setBind_mobile("1");
                            }
                            // MainActivity redraws the My tab for this event and reloads the other
                            // tabs only if the token changed, which this screen never does.
                            EventBus.getDefault().post(new MessageEvent("main_update_user"));
                            finish();
                        }
                    }
                });
    }

    /**
     * Shows the answer's msg and tells whether its status is "1".
     */
    private boolean showMsg(String response) {
        try {
            // A body that is not JSON, or has no status, throws JSONException and yields false.
            // Because msg is toasted before status is read, a msg still shows even when status is
            // missing.
            JSONObject json = new JSONObject(response);
            if (json.has("msg")) {
                Toast.makeText(BindPhoneActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            return "1".equals(json.getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
