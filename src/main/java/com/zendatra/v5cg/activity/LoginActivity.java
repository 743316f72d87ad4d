/*
 * Logs a user in with a phone number and password. clickSignin checks both fields and collects the
 * device identifiers, location and channel. It then sends them with the login call, whose callback
 * decides the outcome. Status 1 rebuilds the returned data as UserInfo, adds the typed password,
 * hands the result to AppConfig.login and opens MainActivity. Other buttons open the
 * forgot-password and registration screens, or enter MainActivity without logging in.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zendatra.v5cg.utils.DeviceUtils;
import com.zendatra.v5cg.utils.GPSManager;
import com.zendatra.v5cg.widget.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {

    /**
     * Log tag used for the login response.
     */
    String TAG = LoginActivity.class.getSimpleName();
    private EditText usernameEdit;
    private EditText passwordEdit;
    private WaitDialog waitDialog;

    private Button btn_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        btn_forget = (Button) findViewById(R.id.btn_forget_login);
        usernameEdit = (EditText) findViewById(R.id.activity_login_edit_username);
        passwordEdit = (EditText) findViewById(R.id.activity_login_edit_password);
        waitDialog = new WaitDialog(this);
        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
            }
        });
    }

    public void clickBack(View v) {
        finish();
    }

    public void clickSignin(View v) {
        final String username = usernameEdit.getText().toString();
        // An empty phone number stops here with a toast, before the dialog appears or any request
        // is made.
        if (username == null || username.isEmpty()) {
            Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = passwordEdit.getText().toString();
        if (password == null || password.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog appears only after both fields pass the checks. Each callback dismisses it.
        waitDialog.showWaittingDialog();

        DeviceUtils.Devices devices = DeviceUtils.instance().GetDevices(this);


        // May be null. In that case the fixed "111" strings below are sent as both coordinates.
        Location location = GPSManager.instance().getGPSConfi(this);
        String longitude = "111";
        String latitude = "111";
        if (location != null) {
            // Concatenating a double with "" gives its decimal text. For example, 116.4 becomes
            // "116.4".
            longitude = "" + location.getLongitude();
            latitude = "" + location.getLatitude();
        }


        // Argument order: username, password, longitude, latitude, IMEI, MAC, Android id, channel,
        // callback.
        DC.getInstance().login(username, password, longitude, latitude, devices.IMEI, DeviceUtils.instance().getMac(this), DeviceUtils.android_id(this), AppData.v5cgChannel(this), new Callback<BaseBean<Object>>() {
            @Override
            public void onResponse(Call<BaseBean<Object>> call, Response<BaseBean<Object>> response) {
                Log.e(TAG, "登陆返回" + response.toString());
                waitDialog.dismissWaittingDialog();
                if (response.isSuccessful()) {

                    if (response.body().getStatus() == 1) {
                        Gson gson = new Gson();
                        // getData() is typed as Object, so it is written back to JSON and parsed
                        // again into UserInfo with Gson.
                        UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getData()), UserInfo.class);

                        // Puts the password typed at click time onto the parsed UserInfo before it
                        // is passed to AppConfig.login.
                        userInfo.setPassword(password);

                        // Login state is stored before MainActivity starts, so that screen opens
                        // as logged in.
                        AppConfig.login(LoginActivity.this, userInfo);

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Takes the login screen off the back stack after a successful login.
                        finish();

                    } else {
                        // A status other than 1 shows the server's info text and keeps the entered
                        // values.
                        Toast.makeText(LoginActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseBean<Object>> call, Throwable throwable) {
                waitDialog.dismissWaittingDialog();
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                Log.e("login", throwable.toString());
            }
        });
    }

    public void clickRegister(View v) {
        // This does not finish, so Back from registration returns to this screen.
        startActivity(new Intent(this, RegistActivity.class));
    }

    /**
     * Opens MainActivity without logging in and closes this screen.
     */
    public void clickSee(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-登录界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-登录界面");
    }
}
