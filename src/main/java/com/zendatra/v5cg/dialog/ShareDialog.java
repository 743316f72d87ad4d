/*
 * Offers sharing to five platforms from a bottom sheet, using the umeng ShareAction. initData
 * builds one ShareAction bound to the hosting Activity. Each platform button passes its
 * SHARE_MEDIA value to startShare, which sets the title, text, target URL and the bundled logo
 * image, starts the share and closes the dialog. Results come back through umShareListener as
 * toasts, and the cancel button only closes the dialog.
 */
package com.zendatra.v5cg.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享dialog
 */
public class ShareDialog extends BaseAlertDialog {
    Context context;
    String title;
    String msgText;
    String url;
    String iconUrl;
    private TextView tv_wechat;
    private TextView tv_wxcircle_share;
    private TextView tv_qq_share;
    private TextView tv_qzone_share;
    private TextView tv_sina_share;
    private TextView tv_cancel_share;

    ShareAction shareAction;

    String TAG = ShareDialog.class.getSimpleName();

    public ShareDialog(Context context, String title, String msgText, String url, String iconUrl) {
        super(context);
        this.context = context;
        this.title = title;
        this.msgText = msgText;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    @Override
    protected void initAlertDialogView(Window window) {
        window.setContentView(R.layout.toast_share_view);
        setDialogBottom();
        tv_wechat = findView(R.id.tv_wechat_share);
        tv_wxcircle_share = findView(R.id.tv_wxcircle_share);
        tv_qq_share = findView(R.id.tv_qq_share);
        tv_qzone_share = findView(R.id.tv_qzone_share);
        tv_sina_share = findView(R.id.tv_sina_share);
        tv_cancel_share = findView(R.id.tv_cancel_share);
    }

    @Override
    protected void initData() {
        // context must be an Activity, otherwise this cast throws ClassCastException. This one
        // action object is reused for every platform button.
        shareAction = new ShareAction((Activity) context);
    }

    @Override
    protected void setOnClickListener() {
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare(SHARE_MEDIA.WEIXIN);
            }
        });
        tv_wxcircle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        tv_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare(SHARE_MEDIA.QQ);
            }
        });
        tv_qzone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare(SHARE_MEDIA.QZONE);
            }
        });
        tv_sina_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShare(SHARE_MEDIA.SINA);
            }
        });
        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }


    /**
     * startShare cancels the dialog right after share(), so these callbacks run with the dialog
     * already closed. They show their toasts through the stored context, not through any dialog
     * view.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(TAG, "platform" + platform);
            ToastUtil.showToast(context, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("ShareDialog", t + "");
            ToastUtil.showToast(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(context, "分享取消");
        }
    };

    /**
     * 开启分享
     */
    private void startShare(SHARE_MEDIA platform) {

        // An empty or null URL stops the share before any platform is called: it shows the failure
        // toast and closes the dialog.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(context, "分享失败");
            cancel();
            return;
        }
        // The same field values are applied again on each tap, because every button shares the one
        // action object.
        shareAction.withTitle(title);
        shareAction.withText(msgText);
        shareAction.withTargetUrl(url);
        shareAction.withMedia(new UMImage(context, R.drawable.logo));
        // setPlatform picks the target for the tapped button. The dialog is cancelled at once,
        // without waiting for the listener's result.
        shareAction.setPlatform(platform).setCallback(umShareListener).share();
        cancel();
    }
}
