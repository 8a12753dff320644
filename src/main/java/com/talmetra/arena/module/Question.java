package com.talmetra.arena.module;

/**
 * One quiz question: the text, options A to D, the right letter and an optional note.
 */
public class Question {

	private String questionDetail;
	private String itemA = "";
	private String itemB = "";
	private String itemC = "";
	private String itemD = "";
	private String itemAnswer;
	private String note;

	public String getQuestionDetail() {
		return questionDetail;
	}

	public String getItemA() {
		return itemA;
	}

	public String getItemB() {
		return itemB;
	}

	public String getItemC() {
		return itemC;
	}

	public String getItemD() {
		return itemD;
	}

	public String getItemAnswer() {
		return itemAnswer;
	}

	public String getNote() {
		return note;
	}
}
