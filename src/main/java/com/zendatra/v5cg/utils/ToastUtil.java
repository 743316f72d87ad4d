/*
 * Reuses one static Toast, made with the first context given, and replaces its text on each later
 * call.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	static Toast toast;
	public static void showToast(Context context,String str){
		if(toast==null){
			toast=Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}else{
			toast.setText(str);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
