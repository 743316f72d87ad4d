/*
 * About screen that shows the installed version name, copies the contact value of a tapped row to
 * the clipboard and, when the version row is tapped, asks AppUpdate for an update and offers it in
 * a dialog. Baidu StatService page timing is started in onResume and ended in onPause under the
 * same page name.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.AppUpdate;

public class AboutUsActivity extends Activity implements View.OnClickListener {

    TextView tv_title, tv_protocol,txt_version;
    LinearLayout lly_weibo, lly_weixin, lly_v5cg, lly_qqgroup,lly_version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_aboutUs);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol_aboutUs);
        txt_version = (TextView) findViewById(R.id.txt_version);

        lly_weibo = (LinearLayout) findViewById(R.id.lly_weibo);
        lly_weixin = (LinearLayout) findViewById(R.id.lly_weixin);
        lly_v5cg = (LinearLayout) findViewById(R.id.lly_v5cg);
        lly_qqgroup = (LinearLayout) findViewById(R.id.lly_qqgroup);
        lly_version = (LinearLayout) findViewById(R.id.lly_version);

        lly_weibo.setOnClickListener(this);
        lly_weixin.setOnClickListener(this);
        lly_v5cg.setOnClickListener(this);
        lly_qqgroup.setOnClickListener(this);
        lly_version.setOnClickListener(this);

        // Looks up this app's own package; if that fails, the version text keeps whatever the
        // layout set.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Example: versionName "1.2.0" is shown as "v1.2.0".
            txt_version.setText("v"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and taking a View, which is the form a layout onClick attribute needs; nothing in
     * this class calls it.
     */
    public void clickBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name has to match the one given to onPageEnd, or the visit is not paired.
        StatService.onPageStart(this, "page-关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-关于我们");
    }

    @Override
    public void onClick(View v) {
        // Uses the older android.text ClipboardManager, whose setText copies plain text.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        TextView tv;
        switch (v.getId()) {
            case R.id.lly_qqgroup:
                // Each value TextView is looked up inside the tapped row, not in the whole
                // activity.
                tv = (TextView) v.findViewById(R.id.qqgroup_value);

                cm.setText(tv.getText());
                break;
            case R.id.lly_weibo:
                tv = (TextView) v.findViewById(R.id.weibo_value);
                cm.setText(tv.getText());
                break;
            case R.id.lly_weixin:
                tv = (TextView) v.findViewById(R.id.weixin_value);
                cm.setText(tv.getText());
                break;
            case R.id.lly_v5cg:
                tv = (TextView) v.findViewById(R.id.v5cg_value);
                cm.setText(tv.getText());
                break;
            case R.id.lly_version:
                // The update check answers asynchronously through the callback, so the copy toast
                // must not be shown for this row.
                AppUpdate.instance().checkUpdate(this, new AppUpdate.UpdateCallback() {
                    @Override
                    public void onUpdate(final AppUpdate.UpdateData data) {

                        // When is_update equals "1", cancel stays null and the dialog offers only
                        // the update button.
                        String cancel=null;
                        if(!data.is_update.equals("1"))
                            cancel="取消";
                        AlertView mAlertView = new AlertView("发现新版本", data.mark, cancel, null, new String[]{"更新"}, AboutUsActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is the update button, the only entry in the
                                // other-buttons array.
                                if (position == 0) {
                                    AppUpdate.instance().downloadApk(data);
                                }
                            }
                        });
                        mAlertView.show();
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        Toast.makeText(AboutUsActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                // Returns early so the "已复制" toast below is skipped for the version row.
                return;
        }
        // Shown after each of the four copy cases that break out of the switch.
        Toast.makeText(this, "已复制", Toast.LENGTH_LONG).show();
    }
}
