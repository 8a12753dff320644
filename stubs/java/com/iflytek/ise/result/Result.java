/* Stand-in for the Result class of iFlytek's ISE sample code: the total score of an evaluation. */
package com.iflytek.ise.result;

public class Result {
	/** Total score, 0 to 5. */
	public float total_score;
}
