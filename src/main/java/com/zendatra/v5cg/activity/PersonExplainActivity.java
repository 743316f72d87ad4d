/*
 * Lets the logged-in user edit their signature: a text watcher keeps the trimmed input in content
 * and shows its length against a 30-character counter, and the complete button sends content with
 * the uid from AppConfig.userInfo through DC.editSignature. A status of 1 shows a toast and closes
 * the page; any other outcome leaves the page open so the user can try again.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonExplainActivity extends Activity{
    EditText et_content;
    TextView tv_complete;
    TextView tv_maxlength;
    /**
     * Trimmed text last seen by the watcher; it stays null until the first edit, so tapping
     * complete before typing sends nothing.
     */
    String content;
    private WaitDialog waitDialog;
    String TAG = PersonExplainActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_explain);
        waitDialog = new WaitDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
         tv_maxlength = (TextView) findViewById(R.id.tv_maxlength);
        onClickListener();

    }

    private void onClickListener(){
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means leading and trailing spaces are neither counted nor sent.
                content = s.toString().trim();
                // Up to 30 characters the counter updates, for example 12 characters show "12/30";
                // beyond 30 the counter keeps its last value and the field is made non-focusable.
                if(content.length()<=30){
                    tv_maxlength.setText(content.length()+"/30");

                    et_content.setFocusable(true);
                }else {
                    et_content.setFocusable(false);
                }
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null or empty content does nothing, with no message and no request.
                if(!TextUtils.isEmpty(content)){
                    waitDialog.showWaittingDialog();
                    // Reads the uid from AppConfig.userInfo, so a user must be logged in before
                    // this page is used.
                    DC.getInstance().editSignature(AppConfig.userInfo.getUid(), content, new Callback<BaseBean<String>>() {
                        @Override
                        public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                            waitDialog.dismissWaittingDialog();
                            Log.e(TAG,"获取个人用户信息成功返回="+(response.body() != null ? response.body().getStatus() : null));
                            if(response.isSuccessful()){//服务返回成功
                                // Only status 1 counts as saved; any other status shows the
                                // server's info text and keeps the page open.
                                if(1 == response.body().getStatus()){
                                    ToastUtil.showToast(PersonExplainActivity.this,"保存成功");
                                        finish();
                                }else {
                                    Toast.makeText(PersonExplainActivity.this,response.body().getInfo(),Toast.LENGTH_SHORT).show();
                                }
                            }else{//请求错误
                                Toast.makeText(PersonExplainActivity.this,"获取资源失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseBean<String>> call, Throwable throwable) {
                            // A network failure only closes the dialog and logs, leaving the typed
                            // text in place for another try.
                            waitDialog.dismissWaittingDialog();
                            Log.e(TAG,"获取个人用户信息失败返回");
                        }
                    });

                }

            }
        });
    }
    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * requires.
     */
    public void clickBack(View view) {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name so the statistics service can time this
        // page.
        StatService.onPageStart(PersonExplainActivity.this, "page-个人介绍编辑");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(PersonExplainActivity.this, "page-个人介绍编辑");
    }
}
