/*
 * Lets a user set a new password for the account whose user name arrives in the USERNAME intent
 * extra. The submit click reads both fields trimmed and checks them in order: password present,
 * confirmation present, both equal, at least 6 characters. Only then does it call submitPsw. That
 * method posts a forgetPassword action through HttpRequestVolley and closes the screen when the
 * JSON reply has status 1. Every other outcome shows a toast and leaves the screen open.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.model.HttpRequestVolley;
import com.zendatra.v5cg.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重置密码界面
 *
 */
public class ResetActivity extends Activity {
    Context context;
    String TAG = ResetActivity.class.getSimpleName();
    /**
     * Intent extra key read once in onCreate; if the extra is absent, getStringExtra gives null
     * and that null is sent as the username.
     */
    public static String USERNAME = "userName";
    String phoneNO;//用户名
    ImageView iv_userIcon;//用户头像
    EditText et_psw;//密码输入框
    EditText et_pswAgain;//重新输入密码输入框
    TextView tv_submit;//提交按钮
    boolean isCountDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        context = this;
        phoneNO = getIntent().getStringExtra(USERNAME);
        iv_userIcon = (ImageView) findViewById(R.id.iv_userIcon_reset);
        et_psw = (EditText) findViewById(R.id.et_psw_reset);
        et_pswAgain = (EditText) findViewById(R.id.et_pswAgain_reset);
        tv_submit = (TextView) findViewById(R.id.tv_submit_reset);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops spaces around the input before every check, so " 12345 " becomes
                // "12345" and fails the 6-character minimum.
                String psw = et_psw.getText().toString().trim();
                String pswAgain = et_pswAgain.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.showToast(context, "请输入密码");
                } else if (TextUtils.isEmpty(pswAgain)) {
                    ToastUtil.showToast(context, "请确认密码");
                } else if (!psw.equals(pswAgain)) {
                    ToastUtil.showToast(context, "两次密码输入不一致");
                } else if (pswAgain.length() < 6) {
                    ToastUtil.showToast(context, "密码长度不能少于6位");
                } else {
                    submitPsw(phoneNO, pswAgain);
                }
            }
        });
    }


    public void clickBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-重置密码");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-重置密码");
    }

    /**
     * 网络请求，提交新密码
     */
    protected void submitPsw(String userName, String password) {
        // Form fields sent: action set to forgetPassword, the user name from the intent, and the
        // new password.
        Map<String, String> params = new HashMap<>();
        params.put("action", "forgetPassword");
        params.put("username", userName);
        params.put("new_password", password);
        HttpRequestVolley.postRequestVolley(context, params, new HttpRequestVolley.HttpVolleyInterface() {
            @Override
            public void onErrorCallback(String error) {
                Log.e(TAG, "测试请求失败返回=" + error.toString());
                ToastUtil.showToast(context, "密码修改失败");
            }

            @Override
            public void onSuccessCallback(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 and optString gives "" when a key is missing, so a reply
                    // without status counts as failure and shows an empty message.
                    int status = json.optInt("status");
                    String info = json.optString("info");
                    if (status == 1) {
                        ToastUtil.showToast(context, "密码修改成功");
                        finish();
                    } else {
                        ToastUtil.showToast(context, info);
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "数据解析出错=" + ex);
                    ToastUtil.showToast(context, "密码修改失败");
                }
            }
        });
    }
}
