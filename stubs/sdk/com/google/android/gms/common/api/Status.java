// Stand-in for the games services SDK: the status of a call, a code (0 = success) and a message.
package com.google.android.gms.common.api;

public class Status {

	private final int code;
	private final String message;

	public Status (int code, String message) {
		this.code = code;
		this.message = message;
	}

	/** the status code, 0 on success */
	public int getStatusCode () {
		return code;
	}

	/** the status message */
	public String getStatusMessage () {
		return message;
	}

	@Override
	public String toString () {
		return "Status(" + code + ", " + message + ")";
	}
}
