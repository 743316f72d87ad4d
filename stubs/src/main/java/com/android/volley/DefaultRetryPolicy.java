package com.android.volley;

/** Replacement of the Volley fork's DefaultRetryPolicy (that fork is not served): each retry waits longer by the backoff multiplier. */
public class DefaultRetryPolicy implements RetryPolicy {
	private int timeoutMs;
	private int retries;
	private final int maxRetries;
	private final float backoff;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		timeoutMs = initialTimeoutMs;
		maxRetries = maxNumRetries;
		backoff = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return timeoutMs;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		if (++retries > maxRetries)
			throw error;
		timeoutMs += (int) (timeoutMs * backoff);
	}
}
