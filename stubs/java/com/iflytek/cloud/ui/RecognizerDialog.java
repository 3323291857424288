/*
 * Stand-in for iflytek's RecognizerDialog (com.iflytek.cloud.ui), an outside speech service SDK that no reachable registry serves.
 * Written from its callers in this project.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dictation dialog. This machine has no speech service, so the words are typed: the dialog (built
 * in code) holds an EditText and an OK button. OK closes it and hands the text to the listener as
 * one final result, {"ws":[{"cw":[{"w":"text"}]}]} with isLast true; OK with no text gives
 * onError (code 10118, "no speech"). Cancelling (back) only closes it.
 * A test reaches the shown dialog with Robolectric's ShadowDialog.getLatestDialog() and uses
 * getEditText() / getOkButton().
 */
public class RecognizerDialog extends Dialog {

	private final EditText editText;
	private final Button okButton;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		setTitle("语音输入");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(context);
		editText.setHint("请输入要说的话");
		okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(editText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(okButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/** Parameters of the speech service (domain, language, ...): not needed for typed text. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public EditText getEditText() {
		return editText;
	}

	public Button getOkButton() {
		return okButton;
	}

	private void finish() {
		String text = editText.getText().toString();
		dismiss();
		if (listener == null) {
			return;
		}
		if (text.length() == 0) {
			listener.onError(new SpeechError(10118, "no speech"));
			return;
		}
		String json;
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
			json = new JSONObject().put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onResult(new RecognizerResult(json), true);
	}
}
