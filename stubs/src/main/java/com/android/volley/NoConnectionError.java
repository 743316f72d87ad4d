package com.android.volley;

/** Replacement of the Volley fork's error for a server that cannot be reached (that fork is not served). */
public class NoConnectionError extends VolleyError {
	public NoConnectionError(Throwable cause) {
		super(cause.toString(), cause);
	}
}
