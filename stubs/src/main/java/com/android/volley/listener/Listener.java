package com.android.volley.listener;

import com.android.volley.VolleyError;

/** Replacement of the Volley fork's request listener (that fork is not served); called on the main looper. */
public abstract class Listener<T> {
	public abstract void onSuccess(T response);

	public void onError(VolleyError error) {
	}
}
