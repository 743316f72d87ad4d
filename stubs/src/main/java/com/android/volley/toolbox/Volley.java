package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Replacement of the Volley fork's Volley factory (that fork is not served). */
public class Volley {
	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
