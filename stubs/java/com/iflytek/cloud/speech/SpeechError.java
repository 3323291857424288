/*
 * Stand-in for iflytek's SpeechError (com.iflytek.cloud.speech), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.speech;

/** A failed speech action: a code and a description (the message). */
public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
