/*
 * Fetches the URL with HttpURLConnection on the calling thread, retries only after a socket
 * timeout and posts the answer to the main looper; Volley also retries on 401 and 403 auth
 * failures.
 */
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Replacement of the Volley fork's StringRequest (that fork is not served): method 0 GET, 1 POST with
 * getParams() as a UTF-8 form; HttpURLConnection with the retry policy's timeout; the answer goes to
 * the listener on the main looper.
 */
public class StringRequest {
	private final int method;
	private final String url;
	private final Listener<String> listener;
	private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

	public StringRequest(int method, String url, Listener<String> listener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
	}

	protected Map<String, String> getParams() {
		return null;
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	/** Tags only serve cancelling, which no caller does. */
	public void setTag(Object tag) {
	}

	public void perform() {
		RetryPolicy policy = getRetryPolicy();
		while (true) {
			try {
				deliver(fetch(policy.getCurrentTimeout()), null);
				return;
			} catch (TimeoutError e) {
				try {
					policy.retry(e);
				} catch (VolleyError last) {
					deliver(null, last);
					return;
				}
			} catch (VolleyError e) {
				deliver(null, e);
				return;
			}
		}
	}

	private String fetch(int timeoutMs) throws VolleyError {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			Map<String, String> params = getParams();
			if (method == 1) {
				StringBuilder form = new StringBuilder();
				if (params != null)
					for (Map.Entry<String, String> e : params.entrySet())
						form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299)
				throw new VolleyError("HTTP " + code, null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				bytes.write(buf, 0, n);
			in.close();
			// The body is always decoded as UTF-8, whereas Volley's StringRequest takes the
			// charset from Content-Type and falls back to ISO-8859-1.
			return bytes.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			throw new TimeoutError(e);
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void deliver(final String response, final VolleyError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null)
					listener.onSuccess(response);
				else
					listener.onError(error);
			}
		});
	}
}
