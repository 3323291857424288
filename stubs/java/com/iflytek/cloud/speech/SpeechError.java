/*
 * Stand-in for iflytek's SpeechError (com.iflytek.cloud.speech), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.speech;

/** A failed speech action: a code (not kept by the stand-in) and a description (the message). */
public class SpeechError extends Exception {

	public SpeechError(int errorCode, String description) {
		super(description);
	}
}
