package com.talmetra.arena.module;

import java.util.List;

/**
 * The question servlet's reply: errorCode 0 and the questions.
 */
public class ListQuestionModule {

	public int errorCode;

	private List<Question> mList;

	public List<Question> getmList() {
		return mList;
	}
}
