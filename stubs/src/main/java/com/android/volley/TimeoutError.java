package com.android.volley;

/** Replacement of the Volley fork's error for a request that timed out (that fork is not served). */
public class TimeoutError extends VolleyError {
	public TimeoutError(Throwable cause) {
		super(cause.toString(), cause);
	}
}
