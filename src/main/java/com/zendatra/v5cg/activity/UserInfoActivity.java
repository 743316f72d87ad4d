/*
 * Shows the signed-in user's profile and lets them edit it and change their avatar. In onCreate
 * the views are bound, a local folder is prepared and the profile is fetched; the Retrofit
 * response fills the text labels and loads the avatar. The click handlers change only those
 * labels, through small dialogs. The save button then reads the labels back and posts them in one
 * editPersonalInfo request, closing the screen on status 1. The avatar runs its own chain: the
 * picker result is compressed into the local folder, handler message 1 shows the image and uploads
 * it with OkHttp, and any upload failure comes back as message 2.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.dialog.ChooseAreaDialog;
import com.zendatra.v5cg.dialog.SexDialog;
import com.zendatra.v5cg.fragment.MineFragment;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.model.HttpRequestVolley;
import com.zendatra.v5cg.utils.BitmapUtil;
import com.zendatra.v5cg.utils.Logger;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.WaitDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends Activity implements OnClickListener {

    public static String User_Info_Activity_Designer = "User_Info_Activity_Designer";

    /**
     * Log tag used by every Logger and Log call in this class; it is taken from the class name at
     * runtime.
     */
    String TAG = UserInfoActivity.class.getSimpleName();

    // 接收系统Intent的请求码
    private static int SYS_INTENT_REQUEST = 0xFF01;
    // 头像
    private ImageView headerImage;
    /**
     * These labels hold both the displayed profile and the pending edits. The save button reads
     * their current text, so whatever a label shows at click time is what gets sent.
     */
    private TextView nicknameText, sexText, uidText, jobText, companieText, goodatText, tv_sign, tv_area, tv_save,
            text_email;
    // 等待dialog
    private WaitDialog waitDialog;
    // 地区选择
    private ChooseAreaDialog chooseAreaDialog;
    // 创建好的本地保存目录
    String dirFile;
    // 选择省市
    String tempProvince, tempCity;
    // 性别选择
    SexDialog sexDialog;
    // 请求网络，设计师
    private Designer2 designer;
    // dialog
    private AlertDialog dialog;

    /**
     * Order matters here: views are bound before initData so its callback can fill them, and
     * createDir runs first so dirFile is set before any avatar result arrives. If storage is not
     * mounted, dirFile stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        headerImage = (ImageView) findViewById(R.id.activity_userinfo_image_header);
        nicknameText = (TextView) findViewById(R.id.activity_userinfo_text_nickname);
        sexText = (TextView) findViewById(R.id.activity_userinfo_text_sex);
        uidText = (TextView) findViewById(R.id.activity_userinfo_text_uid);
        jobText = (TextView) findViewById(R.id.activity_userinfo_text_job);
        companieText = (TextView) findViewById(R.id.activity_userinfo_text_Companie);
        goodatText = (TextView) findViewById(R.id.activity_userinfo_text_goodat);
        tv_sign = (TextView) findViewById(R.id.activity_userinfo_expail);
        tv_area = (TextView) findViewById(R.id.activity_userinfo_text_area);
        tv_save = (TextView) findViewById(R.id.tv_save_userinfo);
        text_email = (TextView) findViewById(R.id.activity_userinfo_text_email);

        // One wait dialog is shared by loading, saving and uploading. Each request shows it before
        // sending and dismisses it in both its success and its failure callback.
        waitDialog = new WaitDialog(this);

        // 创建本地文件夹
        createDir();
        // 获取数据
        initData();

        // Province and city are taken from tempProvince and tempCity, not from tv_area. Those
        // fields are set only when the area dialog is confirmed, so an untouched area is null here
        // and saveDatas leaves it out.
        tv_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming turns a whitespace-only label into an empty string, which saveDatas
                // then drops.
                String gender = sexText.getText().toString().trim();
                String nickname = nicknameText.getText().toString().trim();
                String company = companieText.getText().toString().trim();
                String occupation = jobText.getText().toString().trim();
                String email = text_email.getText().toString().trim();
                saveDatas(gender, tempProvince, tempCity, nickname, email, company, occupation);
            }
        });
    }

    /**
     * 保存数据
     * @param gender
     * @param residecity
     */
    private void saveDatas(String gender, String resideprovince, String residecity, String nickname, String email,
                           String company, String occupation) {

        // 判断
        String token = null;
        // The token is optional: it is read only when a user object exists, and it is added to the
        // request only if it is non-empty.
        if (AppConfig.userInfo != null) {
            token = AppConfig.userInfo.getToken();
        }
        // 请求网络
        Map<String, String> params = new HashMap<String, String>();
        // The action value selects the server operation. The uid is always sent, so
        // AppConfig.userInfo must be set before this runs.
        params.put("action", "editPersonalInfo");
        params.put("uid", AppConfig.userInfo.getUid());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Each profile field is added only when non-empty, so a value can never be cleared to
        // blank through this request. For example, gender 男 and nickname "" with a token gives a
        // map of action, uid, token and gender only.
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(resideprovince)) {
            params.put("resideprovince", resideprovince);
        }
        if (!TextUtils.isEmpty(residecity)) {
            params.put("residecity", residecity);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(company)) {
            params.put("company", company);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(occupation)) {
            params.put("occupation", occupation);
        }
        // 等待框
        waitDialog.showWaittingDialog();
        // Both callbacks dismiss the wait dialog shown just above, so it closes on every outcome.
        HttpRequestVolley.postRequestVolley(this, params, new HttpRequestVolley.HttpVolleyInterface() {

            @Override
            public void onSuccessCallback(String onSuccessResult) {
                Logger.error(TAG, "编辑个人信息成功返回=" + onSuccessResult);
                waitDialog.dismissWaittingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(onSuccessResult);
                    // A status of 1 counts as success: a toast is shown and finish returns to the
                    // previous screen. Any other status shows the server's info text and keeps the
                    // screen open for another try.
                    if (jsonObject.optInt("status") == 1) {
                        // 修改成功
                        ToastUtil.showToast(UserInfoActivity.this, "修改成功");
                        finish();
                    } else {
                        String info = jsonObject.optString("info");
                        ToastUtil.showToast(UserInfoActivity.this, info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(UserInfoActivity.this, "修改失败");
                }
            }

            // The network error path only logs and closes the dialog; the user sees no toast.
            @Override
            public void onErrorCallback(String onErrorResult) {
                Logger.error(TAG, "编辑个人信息失败返回=" + onErrorResult);
                waitDialog.dismissWaittingDialog();
            }
        });

    }

    /**
     * 创建临时文件夹
     */
    private void createDir() {
        // Without mounted external storage the method toasts and returns early, leaving dirFile
        // null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "没有存储设备");
            return;
        }
        // The folder sits under the external storage root. mkdirs also creates any missing parent
        // folders, and the exists check lets later opens reuse the folder.
        dirFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "V5CG";
        File dir = new File(dirFile);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The wait dialog is shown once here, and only the Retrofit callbacks below dismiss it.
     */
    private void initData() {
        waitDialog.showWaittingDialog();
        // ---------------------使用volley请求-------------------------
        Map<String, String> params = new HashMap<String, String>();
        // This Volley request only logs the raw response. The labels are filled from the Retrofit
        // call that follows.
        params.put("action", "getPersonalInfo");
        params.put("uid", AppConfig.userInfo.getUid());
        HttpRequestVolley.postRequestVolley(this, params, new HttpRequestVolley.HttpVolleyInterface() {

            @Override
            public void onSuccessCallback(String onSuccessResult) {
                Logger.error(TAG, "获取个人信息成功返回=" + onSuccessResult);
            }

            @Override
            public void onErrorCallback(String onErrorResult) {
                Logger.error(TAG, "或个人信息失败返回=" + onErrorResult);
            }
        });
        // ---------------------使用volley请求-------------------------

        DC.getInstance().getPersonalInfo(AppConfig.userInfo.getUid(), new Callback<BaseBean<Designer2>>() {
            @Override
            public void onResponse(Call<BaseBean<Designer2>> call, Response<BaseBean<Designer2>> response) {
                // Dismissing first means the dialog closes whether the body is usable or not.
                waitDialog.dismissWaittingDialog();
                // The null check guards only this log line. The code below reads the body again
                // once the HTTP status is 2xx.
                if (response.body() != null) {
                    Log.e(TAG, "获取个人用户信息成功返回=" + response.body().getStatus());
                }
                // Two levels of success are checked: first an HTTP 2xx, then a body status of 1.
                // Any other status shows the server's info message, and a non-2xx response shows a
                // generic failure toast.
                if (response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        // The loaded designer object is kept in a field, while the labels are
                        // filled from its getters.
                        designer = response.body().getData();
                        sexText.setText(designer.getGender());
                        nicknameText.setText(designer.getNickname());
                        uidText.setText(designer.getUid());
                        // Concatenating with "" forces a String whatever type getGood_at returns;
                        // a null reference would show as the text "null".
                        goodatText.setText("" + designer.getGood_at());
                        companieText.setText(designer.getCompany());
                        jobText.setText(designer.getOccupation());
                        tv_area.setText(designer.getReside());
                        tv_sign.setText(designer.getSignature());
                        text_email.setText(designer.getEmail());
                        // The avatar is loaded from its URL with the memory cache skipped, so each
                        // visit fetches it again. If loading fails, the launcher icon is shown
                        // instead.
                        Log.e(TAG, "头像网络地址=" + designer.getAvatar());
                        // 头像
                        Picasso.with(UserInfoActivity.this).load(designer.getAvatar())// ----加载的网络链接地址
                                .memoryPolicy(MemoryPolicy.NO_CACHE)// -----不缓存到手机内存
                                .error(R.drawable.ic_launcher).into(headerImage);
                    } else {
                        Toast.makeText(UserInfoActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserInfoActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<Designer2>> call, Throwable t) {
                // A network failure only closes the dialog and logs; the labels keep their layout
                // defaults.
                waitDialog.dismissWaittingDialog();
                Log.e(TAG, "获取个人用户信息失败返回");
            }
        });

    }

    /**
     * 返回
     *
     * @param v
     */
    public void clickBack(View v) {
        // Leaves without saving, so any label edits not yet sent are lost. This and the other
        // click methods have the public void (View) shape that a layout onClick attribute needs.
        finish();
    }

    /**
     * 个人说明
     *
     * @param v
     */
    public void clickPersonExplain(View v) {
        // Started without asking for a result, so tv_sign is not refreshed when the user returns.
        Intent i = new Intent(this, PersonExplainActivity.class);
        startActivity(i);
    }

    /**
     * 点击擅长
     *
     * @param v
     */
    public void clickGoodAt(View v) {
        // Also started without asking for a result; goodatText keeps the value loaded in initData.
        Intent i = new Intent(this, GoodAtActivity.class);
        startActivity(i);
    }

    /**
     * 头像
     *
     * @param v
     */
    public void clickHeader(View v) {
        // The request code brings the picker's answer back to onActivityResult. The extra is
        // passed as it stands.
        Intent intent = new Intent(this, SelectPictureActivity.class);
        intent.putExtra("SELECTPICTUREHASPICTURES", 8);
        startActivityForResult(intent, SYS_INTENT_REQUEST);
    }

    /**
     * 点击地区
     *
     * @param v
     */
    public void clickArea(View v) {
        // A dialog from an earlier tap is cancelled before a new one is built, so only one area
        // dialog is open at a time.
        if (chooseAreaDialog != null) {
            chooseAreaDialog.cancel();
        }
        chooseAreaDialog = new ChooseAreaDialog(this, new ChooseAreaDialog.ChooseAreaInterface() {

            @Override
            public void onConfirmOnClick(String province, String city, String district, String zipCode) {
                // Province and city are joined with no separator, so a province A and a city B
                // show as AB. District and zip code are ignored.
                tv_area.setText(province + city);
                tempProvince = province;
                tempCity = city;
            }

            // Cancelling leaves the label and the temp fields unchanged.
            @Override
            public void onCancelOnClick() {

            }
        });
        chooseAreaDialog.show();
    }

    /**
     * 点击修改昵称
     *
     * @param v
     */
    public void clickNickname(View v) {
        // The input starts with the current nickname so the user edits it rather than retyping it.
        final EditText inputServer = new EditText(this);
        inputServer.setText(nicknameText.getText().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入昵称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nickname = inputServer.getText().toString();
                // Empty input is rejected with a toast and the label stays as it was. Input is not
                // trimmed here, but it is trimmed when the profile is saved.
                if (nickname.isEmpty()) {
                    Toast.makeText(UserInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    nicknameText.setText(nickname);
                }
            }
        });
        builder.show();
    }

    /**
     * 点击修改邮箱
     *
     * @param v
     */
    public void clickEmail(View v) {
        // The input starts with the current email. Any non-empty text is accepted, with no format
        // check.
        final EditText inputEmailServer = new EditText(this);
        inputEmailServer.setText(text_email.getText().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入邮箱").setIcon(android.R.drawable.ic_dialog_info).setView(inputEmailServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String emailinput = inputEmailServer.getText().toString();
                if (emailinput.isEmpty()) {
                    Toast.makeText(UserInfoActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    text_email.setText(emailinput);
                }
            }
        });
        builder.show();
    }

    /**
     * 点击职业
     *
     * @param v
     */
    public void clickOffic(View v) {
        // Unlike the nickname and email dialogs, this input starts empty, so confirming always
        // needs new text.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入职称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String job = inputServer.getText().toString();
                if (job.isEmpty()) {
                    Toast.makeText(UserInfoActivity.this, "请输入职称名称", Toast.LENGTH_SHORT).show();
                } else {
                    jobText.setText(job);
                }
            }
        });
        builder.show();
    }

    /**
     * 点击公司
     *
     * @param v
     */
    public void clickCompanies(View v) {
        // Also starts empty; only non-empty text replaces the company label.
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入公司").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String compa = inputServer.getText().toString();
                if (compa.isEmpty()) {
                    Toast.makeText(UserInfoActivity.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
                } else {
                    companieText.setText(compa);
                }
            }
        });
        builder.show();
    }

    /**
     * 选择性别
     * @param v
     */
    public void clickSex(View v){
        // Any earlier sex dialog is cancelled before a new one is made.
        if (sexDialog != null) {
            sexDialog.cancel();
        }
        // The current label text is handed to the dialog. The chosen string goes straight into the
        // label, and the save button later sends it as gender.
        sexDialog = new SexDialog(this, sexText.getText().toString().trim(), new SexDialog.SexInterface() {

            @Override
            public void sexCallback(String sex) {
                sexText.setText(sex);
            }
        });
        sexDialog.show();
    }

    /**
     * 获取设置到系统程序的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Processing depends on the request code and on a non-null result intent, not on
        // resultCode.
        if (requestCode == SYS_INTENT_REQUEST && data != null) {
            ArrayList<String> arrayList = data.getStringArrayListExtra("data");
            // Only the first returned path is used when the list holds more than one.
            if (arrayList != null && arrayList.size() > 0) {
                // 选择图片回调
                Log.e(TAG, "选择头像路径=" + arrayList.get(0));
                // The file name is fixed, so each new avatar overwrites the previous compressed
                // file in dirFile.
                String targetPath = dirFile + "/userIcon.jpg";
                // 压缩
                BitmapUtil.compressImage(arrayList.get(0), targetPath);
                // The compressed path is passed on as handler message 1, which does the display
                // and the upload.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = targetPath;
                handler.sendMessage(msg);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * handler处理消息
     */
    Handler handler = new Handler() {
        // Message 1 carries a compressed image path and message 2 signals a failed upload. The
        // handler is built as a field on the UI thread, so messages sent from OkHttp's background
        // callbacks are handled on the main thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    // The bitmap is decoded only for the log line and for MineFragment, and it may
                    // be null. The Picasso load below reads the file itself.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        Log.e(TAG, "bitmap不为空---------");
                    } else {
                        Log.e(TAG, "bitmap为空");
                    }

                    // 转File
                    File file = new File(path);
                    // If the file exists it is shown locally, handed to MineFragment's shared
                    // instance, and then uploaded. The preview therefore changes before the server
                    // accepts the image.
                    if (file.exists()) {
                        // picasso
                        Picasso.with(UserInfoActivity.this)// ----上下文
                                .load(file)// -----加载本地文件
                                .memoryPolicy(MemoryPolicy.NO_CACHE)// -----不缓存到手机内存
                                .into(headerImage);

                        // 赋值到mine
                        MineFragment.instance.setImageView(file, bitmap);
                        // 上传文件
                        upLoadFile(file);
                    } else {
                        ToastUtil.showToast(UserInfoActivity.this, "上传失败");
                    }
                    break;
                // Sent from the upload callbacks when the request fails or the server rejects it.
                case 2:
                    // 上传头像失败
                    ToastUtil.showToast(UserInfoActivity.this, "上传失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @param file 上传文件函数
     */
    private void upLoadFile(File file) {
        // The multipart form carries the changeHead action, uid, token and the image under the
        // avatar field, named by the file's own name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("action", "changeHead");
        builder.addFormDataPart("uid", AppConfig.userInfo.getUid());
        builder.addFormDataPart("token", AppConfig.userInfo.getToken());
        Log.e(TAG, "上传头像参数uid=" + AppConfig.userInfo.getUid());
        builder.addFormDataPart("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        MultipartBody requestBody = builder.build();
        // 请求地址
        Request request = new Request.Builder()//
                .url(DC.getInstance().IP + "app/index.php")//
                .post(requestBody)//
                .build();

        // A new OkHttp client is created for each upload, and enqueue sends the request
        // asynchronously.
        OkHttpClient client = new OkHttpClient();
        waitDialog.showWaittingDialog();
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A transport failure is reported through handler message 2 so the toast is shown
                // by the handler.
                waitDialog.dismissWaittingDialog();
                Log.e(TAG, "上传头像失败返回onFailure");
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                // string() reads the whole body once; the same text is used for the log and for
                // the JSON check.
                waitDialog.dismissWaittingDialog();
                String result = response.body().string();
                Log.e(TAG, "上传头像成功返回onResponse=" + result);
                try {
                    // The upload counts as failed if the HTTP status is not 2xx or the body status
                    // is not 1. Success sends nothing, because the preview was already updated.
                    if (!response.isSuccessful() || new JSONObject(result).optInt("status") != 1) {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is treated as a failed upload as well.
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * Handles the two sex buttons of the dialog held in the dialog field. Each sends only the
     * token and a gender code, with null for every other field. The label changes whenever any
     * response arrives, whatever its HTTP code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_change_sex_boy:
                // The dialog is closed before the request, so it does not wait for the network.
                dialog.dismiss();

                //网络保存
                DC.getInstance().editPersonalInfo(AppConfig.userInfo.getToken(),
                        "1",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        new Callback<BaseBean<String>>() {
                            @Override
                            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                                sexText.setText("男");
                            }

                            @Override
                            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                                Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.dialog_change_sex_girl:
                // Same as the boy button, but it sends "0" and shows 女 on a response.
                dialog.dismiss();

                //网络保存
                DC.getInstance().editPersonalInfo(AppConfig.userInfo.getToken(),
                        "0",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        new Callback<BaseBean<String>>() {
                            @Override
                            public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                                sexText.setText("女");
                            }

                            @Override
                            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                                Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
        }

    }

    /**
     * Page statistics start in onResume and end in onPause under the same page name, so each time
     * the screen is visible it is counted as one matched pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //基础统计（以activity为单位）
        StatService.onPageStart(this, "page-个人资料");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //基础统计（以activity为单位）
        StatService.onPageEnd(this, "page-个人资料");
    }
}
