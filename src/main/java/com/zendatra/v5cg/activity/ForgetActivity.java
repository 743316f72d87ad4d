/*
 * First step of a password reset. The user enters a phone number, requests an SMS code through
 * DC.vCode, then submits the phone number and a 6-character code. That code is checked by a Volley
 * POST, and on status 1 ResetActivity opens with the phone number as USERNAME while this screen
 * finishes. A 60-second MyCountDownTimer relabels the get-code button each second and sets
 * isCountDown, which the get-code listener checks to refuse new requests until onFinish clears the
 * flag. Both buttons run the same empty and BaseUtil.isPhoneNum checks before any network call.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.model.HttpService;
import com.zendatra.v5cg.utils.BaseUtil;
import com.zendatra.v5cg.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetActivity extends Activity {
    EditText et_phoneNO;
    EditText et_code;
    TextView tv_next;
    TextView btn_getCode;
    Context context;
    /**
     * Set in onTick rather than when the timer starts, and cleared in onFinish; it is read only by
     * the get-code listener.
     */
    boolean isCountDown;

    String TAG=ForgetActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        context = this ;
        et_phoneNO= (EditText) findViewById(R.id.et_phoneNO_forget);
        et_code= (EditText) findViewById(R.id.et_code_forget);
        tv_next= (TextView) findViewById(R.id.tv_next_forget);
        btn_getCode= (TextView) findViewById(R.id.tv_getCode_forget);

        btn_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while the countdown runs, so a new code can't be requested
                // mid-countdown.
                if(isCountDown)return;
                String phone = et_phoneNO.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请输入手机号码");
                } else if (!BaseUtil.isPhoneNum(phone)) {
                    ToastUtil.showToast(context, "请输入正确的手机号码");
                } else {
                    getCode(phone);
                }

            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phoneNO.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请输入手机号码");
                } else if (!BaseUtil.isPhoneNum(phone)) {
                    ToastUtil.showToast(context, "请输入正确的手机号码");
                } else {
                    String code = et_code.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showToast(context, "请输入验证码");
                    } else if (code.length() != 6) {
                        ToastUtil.showToast(context, "请输入正确的验证码");
                    } else {
                        checkCode(phone,code);
                    }
                }
            }
        });
    }

    public void clickBack(View v){
        finish();
    }

    private void getCode (String phone){
        // Retrofit delivers these callbacks on the main thread, so they can update views and show
        // toasts directly.
        DC.getInstance().vCode(phone, "register", new Callback<BaseBean<String>>() {
            @Override
            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                // The countdown starts only on an HTTP success with status 1; another status shows
                // the server's info text.
                if(response.isSuccessful()){
                    Log.e("onResponse", response.body().getInfo());
                    if(response.body().getStatus() == 1){
                        // 60000 ms in total with 1000 ms ticks, so the button is relabelled about
                        // once a second for a minute.
                        new MyCountDownTimer(60000, 1000).start();
                        ToastUtil.showToast(context, "获取验证码成功");
                    }else {
                        ToastUtil.showToast(context, response.body().getInfo());
                    }

                }
                else {
                    Toast.makeText(ForgetActivity.this,"获取验证码失败", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                Toast.makeText(ForgetActivity.this,"获取验证码失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * An inner class, so it can write the activity's isCountDown flag and button label.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            isCountDown = true;
            // Integer division truncates to whole seconds; for example 42800 ms left shows
            // "42秒后重试".
            btn_getCode.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            isCountDown = false;
            btn_getCode.setText("获取验证码");
        }
    }

    /**
     * Posts action=checkCaptcha with the phone number as username and the entered code as captcha,
     * then parses the JSON reply by hand rather than going through DC.
     */
    protected void checkCode( final String userName, final String code) {
        Log.e(TAG,"验证参数userName="+userName);
        final Map<String, String> params = new HashMap<>();
        params.put("action", "checkCaptcha");
        params.put("username", userName);
        params.put("captcha", code);
        // A new request queue is created on every check.
        final RequestQueue queue = Volley.newRequestQueue(context);
        // method 1 is POST
        StringRequest request = new StringRequest(1,
                DC.getInstance().IP + HttpService.HTTP_URL,
                new Listener<String>() {
                    @Override
                    public void onSuccess(String response) {

                        Log.e(TAG, "校验验证码成功返回=" + response.toString());
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt and optString don't throw on missing fields, so a reply
                            // without status gets 0 and falls to the toast branch.
                            int status = obj.optInt("status");
                            String info = obj.optString("info");
                            if (status == 1) {
                                Intent intent=new Intent(ForgetActivity.this,ResetActivity.class);
                                // The phone number is passed on as the username, and finish
                                // removes this screen so that Back from the reset screen skips it.
                                intent.putExtra(ResetActivity.USERNAME,userName);
                                startActivity(intent);
                                finish();
                            }else {
                                ToastUtil.showToast(context, info);
                            }
                        } catch (Exception e) {
                            // Unparseable replies are logged and shown as a failure.
                            Log.e(TAG, "数据解析出错=" + e);
                            ToastUtil.showToast(context,"失败");
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        Log.e(TAG, "校验验证码失败返回="+error.toString());
                        ToastUtil.showToast(context,"失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the POST form body.
                return params;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // A 20000 ms timeout with 1 retry and a backoff multiplier of 1.0, so the retry's
                // timeout grows to 20000 + 20000 × 1.0 = 40000 ms.
                return new DefaultRetryPolicy(20000, 1, 1.0f);
            }

        };

        queue.add(request);
    }
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "page-忘记密码");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-忘记密码");
	}
}
