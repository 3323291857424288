/*
 * Stand-in for iflytek's RecognizerResult (com.iflytek.cloud.speech), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.speech;

/** One dictation result, as JSON: {"ws":[{"cw":[{"w":"word"}]}]}. */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
