package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the Umeng share SDK's image (the SDK is not served): keeps the drawable id it is given. */
public class UMImage {
	public final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
