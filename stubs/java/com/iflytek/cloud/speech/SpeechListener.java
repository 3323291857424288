/*
 * Stand-in for iflytek's SpeechListener (com.iflytek.cloud.speech), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

/** Told how SpeechUser.login ended. */
public interface SpeechListener {

	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
