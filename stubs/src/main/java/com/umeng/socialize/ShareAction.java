package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng share SDK's ShareAction (the SDK is not served). It keeps what it is given;
 * share() answers the listener on the main looper: onError, as no share client exists here, unless a
 * test has set {@link #answer}.
 */
public class ShareAction {
	public enum Answer { ERROR, RESULT, CANCEL }

	public static Answer answer = Answer.ERROR;

	public final Activity activity;
	public String title, text, targetUrl;
	public UMImage media;
	public SHARE_MEDIA platform;
	public UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		final UMShareListener l = listener;
		final SHARE_MEDIA p = platform;
		final Answer a = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (a == Answer.RESULT)
					l.onResult(p);
				else if (a == Answer.CANCEL)
					l.onCancel(p);
				else
					l.onError(p, new IllegalStateException("没有可用的分享客户端: " + p));
			}
		});
	}
}
