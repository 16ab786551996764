// Stand-in for the games services SDK: receives the result of a pending call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

	void onResult (R result);
}
