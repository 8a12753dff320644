package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * Today's poem from the poem servlet: back_code 0, its questions, its body and its author.
 */
public class PoemEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private int back_code;
	private List<PoemQuestion> mAnswers;
	private PoemBody mPoemBody;
	private PoemAuthor mPoemAuthor;

	public int getBack_code() {
		return back_code;
	}

	public List<PoemQuestion> getmAnswers() {
		return mAnswers;
	}

	public PoemBody getmPoemBody() {
		return mPoemBody;
	}

	public PoemAuthor getmPoemAuthor() {
		return mPoemAuthor;
	}

	/** The poem's text (HTML), its notes and its translation. */
	public static class PoemBody implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content;
		private String notes;
		private String translation;

		public String getContent() {
			return content;
		}

		public String getNotes() {
			return notes;
		}

		public String getTranslation() {
			return translation;
		}
	}

	/** The poet's resume. */
	public static class PoemAuthor implements Serializable {

		private static final long serialVersionUID = 1L;

		private String resume;

		public String getResume() {
			return resume;
		}
	}
}
