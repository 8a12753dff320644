/*
 * Bean for one practice question: its 1-based number, the question text and its Answers, all
 * written and read through plain accessors.
 */
package cm.nate.ilesson.entity;

/**
 * One practice question of a voice-reader book; index is 1-based.
 */
public class Practice {
	private int index;
	private String question;
	private Answers anwers;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Answers getAnwers() {
		return anwers;
	}

	public void setAnwers(Answers anwers) {
		this.anwers = anwers;
	}
}
