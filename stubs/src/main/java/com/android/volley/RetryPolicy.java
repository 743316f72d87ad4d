package com.android.volley;

/** Replacement of the Volley fork's retry policy (that fork is not served). */
public interface RetryPolicy {
	int getCurrentTimeout();

	/** Prepares the next attempt, or throws the error when no attempt is left. */
	void retry(VolleyError error) throws VolleyError;
}
