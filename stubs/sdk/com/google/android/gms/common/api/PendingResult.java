// Stand-in for the games services SDK: the result of a call. The stand-in service answers at
// once, so a callback gets the result as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {

	private final R result;

	public PendingResult (R result) {
		this.result = result;
	}

	public void setResultCallback (ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
