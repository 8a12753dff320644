/* Stand-in for the iFlytek MSC SDK's EvaluatorResult: the XML text of a speech evaluation. */
package com.iflytek.cloud;

public class EvaluatorResult {
	private final String result;

	public EvaluatorResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
