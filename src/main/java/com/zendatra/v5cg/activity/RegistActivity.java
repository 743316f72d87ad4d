/*
 * Runs a phone-number sign-up screen. The user asks for a verification code, enters a password and
 * the code, and after a successful registration the activity logs in with the same credentials and
 * opens MainActivity. Input is checked locally before each network call. Each Retrofit callback
 * goes on only when the HTTP call succeeded and the body status is 1; otherwise it shows the
 * body's info text or a fixed failure toast. The code button is locked through isCountDown, which
 * MyCountDownTimer sets on each tick and clears when it finishes.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.UserInfo;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.utils.AppData;
import com.zendatra.v5cg.utils.BaseUtil;
import com.zendatra.v5cg.utils.DeviceUtils;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistActivity extends Activity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText captchaEdit;
    Button btn_getCode;
    /**
     * Set by each MyCountDownTimer tick and cleared by onFinish; while it is true, clickVcode
     * ignores taps.
     */
    boolean isCountDown;
    WaitDialog waitDialog;
    TextView tv_isAgree;
    TextView tv_protocol;
    /**
     * Starts as agreed; each tap on tv_isAgree flips it and swaps the icon.
     */
    boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        this.phoneEdit = (EditText) findViewById(R.id.activity_regist_edit_phone);
        this.passwordEdit = (EditText) findViewById(R.id.activity_regist_edit_password);
        this.captchaEdit = (EditText) findViewById(R.id.activity_regist_edit_captcha);
        this.btn_getCode = (Button) findViewById(R.id.activity_regist_but_vcode);
        tv_isAgree = (TextView) findViewById(R.id.tv_isAgree_regist);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol_regist);

        tv_isAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then pick the drawable from the new value: ic_agree01 when agreed,
                // ic_agree02 when not.
                isAgree = !isAgree;
                if (isAgree) {
                    tv_isAgree.setBackgroundResource(R.drawable.ic_agree01);
                } else {
                    tv_isAgree.setBackgroundResource(R.drawable.ic_agree02);
                }
            }
        });

        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String protocolUrl = "http://portal.example/Open/regist";
                // Shows the agreement page in WebViewActivity, passing the URL and the page title
                // as intent extras.
                Intent openWebIntent = new Intent(RegistActivity.this, WebViewActivity.class);
                openWebIntent.putExtra(WebViewActivity.URL_KEY, protocolUrl);
                openWebIntent.putExtra(WebViewActivity.TITLE_KEY, "用户协议");
                startActivity(openWebIntent);
            }
        });
        // Built once and shared by registration and auto-login, which show and dismiss it around
        // their requests.
        waitDialog = new WaitDialog(this);
    }

    public void clickBack(View v) {
        finish();
    }

    /**
     * 发送验证码
     */
    public void clickVcode(View v) {
        // Taps during the countdown do nothing; otherwise the phone is checked for emptiness
        // first, then for format through BaseUtil.isPhoneNum.
        if (!isCountDown) {
            String phone = this.phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!BaseUtil.isPhoneNum(phone)) {
                ToastUtil.showToast(this, "请输入正确的手机号码");
            } else {
                // The phone and the literal purpose string "register" are passed to vCode; the
                // callback decides whether the countdown starts.
                DC.getInstance().vCode(phone, "register", new Callback<BaseBean<String>>() {

                    @Override
                    public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                        if (response.isSuccessful()) {
                            Log.e("onResponse", response.body().getInfo());
                            if (response.body().getStatus() == 1) {
                                // 60000 ms in 1000 ms steps; the label shows whole seconds from
                                // millisUntilFinished / 1000, so with 42300 ms left it reads
                                // "42秒后重试".
                                new MyCountDownTimer(60000, 1000).start();
                            } else {
                                // A status other than 1 shows the server's own info text
                                // unchanged.
                                Toast.makeText(RegistActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                        Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Checks run in order (phone empty, phone format, password empty, captcha empty), and the
     * first failing one shows a toast and stops the request.
     */
    public void clickRegist(View v) {
        final String phone = this.phoneEdit.getText().toString();
        if (phone == null || phone.isEmpty()) {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!BaseUtil.isPhoneNum(phone)) {
                ToastUtil.showToast(this, "请输入正确的手机号码");
            } else {

                final String password = this.passwordEdit.getText().toString();
                if (password == null || password.isEmpty()) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String captcha = this.captchaEdit.getText().toString();
                    if (captcha == null || captcha.isEmpty()) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Keeps the first 3 characters and everything from index 7, so
                        // "13812345678" becomes "138****5678"; substring throws if the phone has
                        // fewer than 7 characters.
                        String hidenMobile = phone.subSequence(0, 3) + "****" + phone.substring(7);
                        // Shown before the request and dismissed in both onResponse and onFailure.
                        waitDialog.showWaittingDialog();
                        DeviceUtils.Devices dv = DeviceUtils.instance().GetDevices(this);
                        // The third argument is the literal text "null", not a null reference; the
                        // device IMEI, MAC, Android ID and AppData channel are sent along with the
                        // form.
                        DC.getInstance().regist(phone, password, "null", captcha, hidenMobile, dv.IMEI, DeviceUtils.instance().getMac(this), DeviceUtils.android_id(this), AppData.v5cgChannel(this), new Callback<BaseBean<String>>() {

                            @Override
                            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                                waitDialog.dismissWaittingDialog();
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus() == 1) {
                                        // Registration success goes straight into autoLogin with
                                        // the same phone and password, so the user never sees the
                                        // login screen.
                                        autoLogin(phone, password);
                                    } else {
                                        Toast.makeText(RegistActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                                waitDialog.dismissWaittingDialog();
                                Toast.makeText(RegistActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    }

    public void clickOnLogin(View v) {
        // Finishing after the switch keeps registration off the back stack.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * 注册成功后自动登录
     */
    public void autoLogin(String mobile, final String password) {
        // The wait dialog is shown again because regist's callback already dismissed it; login
        // gets the same device identifiers as registration plus two fixed "111" values.
        waitDialog.showWaittingDialog();
        DeviceUtils.Devices dv = DeviceUtils.instance().GetDevices(RegistActivity.this);
        DC.getInstance().login(mobile, password, "111", "111", dv.IMEI, DeviceUtils.instance().getMac(RegistActivity.this), DeviceUtils.android_id(RegistActivity.this)
                , AppData.v5cgChannel(this), new Callback<BaseBean<Object>>() {
                    @Override
                    public void onResponse(Call<BaseBean<Object>> call, Response<BaseBean<Object>> response) {
                        waitDialog.dismissWaittingDialog();
                        if (response.isSuccessful()) {

                            if (response.body().getStatus() == 1) {
                                Gson gson = new Gson();
                                // getData() comes back untyped, so it is serialized back to JSON
                                // and parsed again to get a UserInfo.
                                UserInfo info = gson.fromJson(gson.toJson(response.body().getData()), UserInfo.class);
                                // The password typed on this screen is stored in UserInfo before
                                // AppConfig.login receives it.
                                info.setPassword(password);
                                AppConfig.login(RegistActivity.this, info);
                                Toast.makeText(RegistActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegistActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing means back from MainActivity does not return to
                                // sign-up.
                                finish();
                            } else {
                                Toast.makeText(RegistActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegistActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<Object>> call, Throwable t) {
                        waitDialog.dismissWaittingDialog();
                        Toast.makeText(RegistActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        Log.e("login", t.toString());
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page label as onPause so the start and end events pair up.
        StatService.onPageStart(this, "page-注册界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-注册界面");
    }

    /**
     * An inner (non-static) class, so it can write the activity's isCountDown and btn_getCode
     * directly.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCountDown = true;
            btn_getCode.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            isCountDown = false;
            // Restores the original label and unlocks clickVcode.
            btn_getCode.setText("获取验证码");
        }
    }

}
