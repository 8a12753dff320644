package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * One question on today's poem: the text, options a to d and the right letter.
 */
public class PoemQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question_content;
	private String item_a = "";
	private String item_b = "";
	private String item_c = "";
	private String item_d = "";
	private String answer;

	public String getQuestion_content() {
		return question_content;
	}

	public String getItem_a() {
		return item_a;
	}

	public String getItem_b() {
		return item_b;
	}

	public String getItem_c() {
		return item_c;
	}

	public String getItem_d() {
		return item_d;
	}

	public String getAnswer() {
		return answer;
	}
}
