package com.talmetra.arena.json;

import com.talmetra.arena.module.PoemEntry;

/**
 * Reads the poem servlet's reply; null when it does not parse.
 */
public class PoemJsonParser {

	public static PoemEntry parseTodayPoemEntry(String content) {
		return QuestionDataUtil.parse(content, PoemEntry.class);
	}
}
