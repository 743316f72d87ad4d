package com.android.volley;

/** Replacement of the Volley fork's error (that fork is not served); callers tell errors apart by toString(). */
public class VolleyError extends Exception {
	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}
}
