/*
 * Confirms a scan-based login. The target URL arrives in the LOGIN_URL extra, and a tap on the
 * login button POSTs the stored user's name and password from AppConfig.userInfo to it with
 * Volley. A JSON reply whose Success is true closes the screen. Network errors, unparsable bodies
 * and a false or missing Success show a failure toast. The wait dialog stays up from the tap until
 * either callback runs.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLoginActivity extends Activity {
    String TAG = ScanLoginActivity.class.getSimpleName();
    /**
     * Intent extra key for the URL that startLogin posts to; it is read once in onCreate.
     */
    public static String LOGIN_URL = "loginUrl";
    Context context;
    Button btn_login;
    private WaitDialog waitDialog;
    String loginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanlogin);
        context = this;
        loginUrl = getIntent().getStringExtra(LOGIN_URL);
        waitDialog = new WaitDialog(this);

        btn_login = ((Button) findViewById(R.id.btn_login_scanLogin));
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    protected void startLogin() {
        waitDialog.showWaittingDialog();
        Map<String, String> params = new HashMap<>();
        // AppConfig.userInfo must already be set when the button is tapped; a null there throws
        // before any request is made.
        params.put("username", AppConfig.userInfo.getUsername());
        params.put("password", AppConfig.userInfo.getPassword());
        // A new request queue is created on every tap rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest loginRequest;
        // method 1 is POST
        loginRequest = new StringRequest(1, loginUrl, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "扫码登陆成功返回=" + response.toString());
                waitDialog.dismissWaittingDialog();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The key is capitalised "Success"; optBoolean gives false when it is missing,
                    // so such a reply counts as failure.
                    boolean Success = json.optBoolean("Success");
                    if (Success) {
                        ToastUtil.showToast(context, "登录成功");
                        finish();
                    } else {
                        ToastUtil.showToast(context, "登录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "登录失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                Log.e(TAG, "扫码登陆失败返回=" + error.toString());
                // The dialog is dismissed in both callbacks, so any reply ends the wait.
                waitDialog.dismissWaittingDialog();
                ToastUtil.showToast(context, "登录失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest sends the map returned here as the form body of the POST.
                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // 20 s timeout with one retry; with multiplier 1.0 Volley adds the current timeout
                // again, so the retry waits 40 s.
                return new DefaultRetryPolicy(20 * 1000, 1, 1.0F);
            }
        };
        requestQueue.add(loginRequest);
    }

    /**
     * Back and cancel both close the screen without sending anything.
     */
    public void clickBack(View view) {
        finish();
    }

    public void clickCancel(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page label as onPause so the start and end events pair up.
        StatService.onPageStart(this, "page-扫描登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-扫描登录");
    }
}
