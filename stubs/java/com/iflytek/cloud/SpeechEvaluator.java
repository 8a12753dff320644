/*
 * Stand-in for the iFlytek MSC SDK's SpeechEvaluator (online pronunciation scoring). There is no
 * scoring engine here: it keeps the parameters and answers every evaluation with an error, so it
 * scores nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {
	/** The code given when no engine can evaluate. */
	public static final int ERROR_NO_ENGINE = 21001;
	private final Map<String, String> params = new HashMap<String, String>();

	public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
		SpeechEvaluator evaluator = new SpeechEvaluator();
		if (listener != null) {
			listener.onInit(ERROR_NO_ENGINE);
		}
		return evaluator;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startEvaluating(String text, String params, EvaluatorListener listener) {
		listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech evaluation engine"));
		return ERROR_NO_ENGINE;
	}

	public boolean isEvaluating() {
		return false;
	}

	public void stopEvaluating() {
	}

	/** Ends an evaluation without a result. */
	public void cancel() {
	}
}
