/*
 * Feedback form: the user types a message and an optional contact, attaches images through
 * ImageGridViewAdapter and submits. onClick rejects empty content, then gathers the app's version
 * name, device IMEI, screen resolution, brand and model, and SDK version. It sends these with the
 * image paths and the logged-in uid through DC.feedBack. A confirmed success opens an alert whose
 * button closes the screen, and any other outcome toasts a failure. onActivityResult passes every
 * result to the adapter so that picked images reach the grid before submission.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.ImageGridViewAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.utils.DeviceUtils;
import com.zendatra.v5cg.widget.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends Activity implements View.OnClickListener {
    private WaitDialog waitDialog;
    ImageGridViewAdapter imageGridViewAdapter;
    GridView picGridView;
    TextView text_msg;
    TextView text_phone;
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        picGridView = (GridView) findViewById(R.id.gridview);
        text_msg = (TextView) findViewById(R.id.text_msg);
        text_phone = (TextView) findViewById(R.id.text_phone);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The adapter is given the activity, and it is later fed all of this activity's results
        // through onActivityResult.
        imageGridViewAdapter = new ImageGridViewAdapter(this);
        picGridView.setAdapter(imageGridViewAdapter);
        waitDialog=new WaitDialog(this);
    }

    public void clickBack(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        String content = text_msg.getText().toString();
        // Only a zero-length message is rejected; the text isn't trimmed, so whitespace-only
        // content passes.
        if (content.length() < 1) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // "0" is sent as the version if the package lookup throws.
        String version = "0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shown before the request; both callbacks dismiss it, whatever the outcome.
        waitDialog.showWaittingDialog();
        DeviceUtils.Devices devices = DeviceUtils.instance().GetDevices(this);
        DisplayMetrics displayMetrics = DeviceUtils.instance().getResolution(this);
        // AppConfig.userInfo must already be set, because getUid is called on it directly.
        DC.getInstance().
                feedBack(AppConfig.userInfo.getUid(),
                        content,
                        text_phone.getText().toString(),

                        devices.IMEI,
                        displayMetrics.widthPixels + "*" + displayMetrics.heightPixels,
                        devices.BRAND + "_" + devices.MODEL,
                        devices.SDKVersion,
                        version,
                        imageGridViewAdapter.imagePaths(),
                        new Callback<BaseBean<String>>() {
                            @Override
                            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                                Log.e("FeedBackActivity", "onResponse");
                                waitDialog.dismissWaittingDialog();
                                // Success needs an HTTP success, status 1 and info containing
                                // "操作成功"; in any other case the dialog closes and "提交失败" is
                                // shown.
                                if (response.isSuccessful() && 1 == response.body().getStatus() && response.body().getInfo().contains("操作成功")) {
                                    new AlertView("提交成功", "感谢您的支持！", "确定", null, null,
                                            FeedBackActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            // The activity closes only after the user taps the
                                            // alert's confirm button.
                                            finish();
                                        }
                                    }).show();
                                } else {
                                    Toast.makeText(FeedBackActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                                Log.e("FeedBackActivity", "onFailure");
                                waitDialog.dismissWaittingDialog();
                                Toast.makeText(FeedBackActivity.this,"提交失败",Toast.LENGTH_LONG).show();
                            }
                        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter receives every request code, not only its own, and it gets the result before
        // super does.
        imageGridViewAdapter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
