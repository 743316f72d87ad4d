package com.android.volley;

import com.android.volley.toolbox.StringRequest;

/** Replacement of the Volley fork's RequestQueue (that fork is not served): each request runs on a worker thread. */
public class RequestQueue {
	public void add(final StringRequest request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request.perform();
			}
		}, "volley").start();
	}
}
