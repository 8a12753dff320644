/*
 * Serializable holder for one quick-reader book, filled from JSON and read back through getters;
 * each nested Question carries a question, four choices and the answer.
 */
package com.talmetra.reader.client.module;

import java.io.Serializable;
import java.util.List;

/** A quick-reader book: the list gives its name, url, type and description; the book itself adds its text and questions. */
public class SpeedBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String bookName;
	private String bookURL;
	private int type;
	private String description;
	private String content;
	private List<Question> questions;

	public static class Question implements Serializable {
		private static final long serialVersionUID = 1L;
		private String question;
		private String itemA, itemB, itemC, itemD;
		private String answer;

		public String getQuestion() {
			return question;
		}

		/**
		 * Builds a new array on every call, with the choices in A to D order, so changing it
		 * leaves the question untouched; unset choices come back as null entries.
		 */
		public String[] getItems() {
			return new String[] { itemA, itemB, itemC, itemD };
		}

		public String getAnswer() {
			return answer;
		}
	}

	public int getId() {
		return id;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookURL() {
		return bookURL;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public List<Question> getQuestions() {
		return questions;
	}
}
