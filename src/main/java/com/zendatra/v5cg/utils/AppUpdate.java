/*
 * Checks a server for a newer app version and, if the user agrees, downloads and installs the APK.
 * checkUpdate sends the installed version name, package name and channel through DC.updateApp, and
 * routes status 1 to onUpdate and status 2 to onFail. autoCheckUpdate uses it to show an update
 * prompt whose button calls downloadApk. The shared instance keeps mContext, saveApkFile and
 * xh_pDialog between these calls, so downloadApk needs an earlier check call to have set mContext.
 */
package com.zendatra.v5cg.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.zendatra.v5cg.App;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.model.DC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 应用升级类
 */
public class AppUpdate {
    static AppUpdate appUpdate;
    Context mContext;

    public static AppUpdate instance() {
        if (appUpdate == null) {
            appUpdate = new AppUpdate();
        }
        return appUpdate;
    }

    /**
     * 自动检测更新
     * @param context 上下文
     */
    public void autoCheckUpdate(final Context context) {
        // Stored so that downloadApk, called later from the dialog button, has a context.
        mContext = context;
        checkUpdate(context, new UpdateCallback() {
            @Override
            public void onUpdate(final UpdateData data) {
                // When is_update is "1" the update is forced, and no cancel label is passed,
                // leaving the update button as the choice offered.
                String cancel = data.is_update.equals("1") ? null : "取消";
                new AlertView("发现新版本 v" + data.version, data.mark, cancel, null, new String[]{"更新"}, context, AlertView.Style.Alert, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        // Index 0 is the single entry in the others array, the update button.
                        if (position == 0) {
                            downloadApk(data);
                        }
                    }
                }).show();
            }

            // During an automatic check, failures and the already-latest case are ignored.
            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /**
     * 当前版本是否需要更新
     * @param context 上下文
     * @param callback 回调
     */
    public void checkUpdate(Context context, final UpdateCallback callback) {
        mContext = context;

        // Sent as the version if the installed package info cannot be read.
        String pName = "1.0";
        String pPackageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pPackageName, 0);
            pName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DC.getInstance().updateApp(pName, pPackageName, App.v5cgChannel, new Callback<BaseBean<UpdateData>>() {
            @Override
            public void onResponse(Call<BaseBean<UpdateData>> call, Response<BaseBean<UpdateData>> response) {
                // An unsuccessful HTTP response, or a status other than 1 or 2, reaches neither
                // callback method.
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        UpdateData updateData = response.body().getData();
                        if (callback != null) {
                            callback.onUpdate(updateData);
                        }
                    } else if (response.body().getStatus() == 2) {
                        if (callback != null) {
                            callback.onFail(2, "耶！已是最新版本。");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<UpdateData>> call, Throwable t) {
                // A network failure is also reported with code 2, the same code as already-latest,
                // so callers can tell them apart only by the message.
                Log.e("checkUpdate", t.toString());
                if (callback != null) {
                    callback.onFail(2, "获取数据失败");
                }
            }
        });
    }

    File saveApkFile;

    public void downloadApk(UpdateData updateData) {

        // The APK is saved in the root of external storage as the package name plus ".apk", and
        // any earlier copy is deleted first.
        saveApkFile = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName() + ".apk");
        if (saveApkFile.exists()) {
            saveApkFile.delete();
        }

        // Shown before the request is queued; both callbacks update or dismiss this same dialog
        // through xh_pDialog.
        createDownloadDialog();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(updateData.url).build();
        final okhttp3.Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, not the thread that called
        // downloadApk, so what they show is posted to the main thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Also invoked from onResponse when reading or writing the body throws, so a
                // partial file is deleted and the dialog dismissed before the error dialog is
                // posted.
                saveApkFile.delete();

                xh_pDialog.dismiss();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        new AlertView("提示", "下载失败", "确定", null, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            public void onItemClick(Object o, int position) {

                            }
                        }).show();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;


                // Only a 404 status is treated as a missing file: the response is closed and a
                // toast is posted to the main thread.
                if (response.code() == 404) {
                    response.close();
                    xh_pDialog.dismiss();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, "找不到文件", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    try {
                        long total = response.body().contentLength();
                        Log.e("downloadApk", "total------>" + total);
                        long current = 0;
                        is = response.body().byteStream();
                        fos = new FileOutputStream(saveApkFile);
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            // Percentage of bytes received, computed in floating point so the
                            // division does not truncate to zero; for example, 1024 of 4096 bytes
                            // gives 25.
                            int progress = (int) (current * 1.0 / total * 100);
                            xh_pDialog.setProgress(progress);
                            Log.e("downloadApk", "current------>" + current);
                        }
                        fos.flush();
                        //下载完成
                        xh_pDialog.dismiss();

                        // The file goes to the installer only if its package name and signatures
                        // match the installed app; otherwise it is deleted and the method returns
                        // with no message.
                        if (!hasSameSignature(saveApkFile)) {
                            Log.e("downloadApk", "apk signature mismatch");
                            saveApkFile.delete();
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + saveApkFile.getPath()), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);//这里mContext为Activity类时，不需要intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    } catch (IOException e) {
                        Log.e("downloadApk", e.toString());
                        // Reuses the failure path, so an interrupted download is cleaned up the
                        // same way as a network error.
                        onFailure(call, e);
                    } finally {
                        // Both streams are closed whatever happened; a failure while closing is
                        // only logged.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            Log.e("downloadApk", e.toString());
                        }
                    }
                }
            }
        });

    }

    ProgressDialog xh_pDialog;

    /**
     * 校验下载的安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(File apk) {
        // Parses the downloaded archive and returns false if it cannot be read, has no signatures,
        // or declares a different package name.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs equal signatures in the same order as the installed package;
            // false is also returned if the installed package cannot be found.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 创建下载对话框
     */
    private void createDownloadDialog() {
        // Horizontal, determinate and not cancelable, so the dialog stays up until a download
        // callback dismisses it.
        xh_pDialog = new ProgressDialog(mContext);
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        xh_pDialog.setTitle("提示");
        xh_pDialog.setMessage("文件下载中...");
        xh_pDialog.setIcon(R.drawable.logo);
        xh_pDialog.setIndeterminate(false);
        xh_pDialog.setProgress(100);
        xh_pDialog.setCancelable(false);
        xh_pDialog.show();
    }

    /**
     * Filled from the update response data: downloadApk reads url, and the prompt uses version,
     * mark and is_update.
     */
    public class UpdateData {
        public String channel;

        public String apk_package;
        public String version;
        public String url;
        public String mark;
        public String size;
        public String is_update;// 1强制更新，0选择更新
    }

    /**
     * Receives the result of checkUpdate; that method always calls onFail with code 2.
     */
    public interface UpdateCallback {
        void onUpdate(UpdateData data);

        void onFail(int code, String msg);
    }
}
