/*
 * Holds one practice question's option labels, the correct label and the text of up to four
 * options, answer_a to answer_d. It is filled through setters and read back through getters, with
 * no checks between fields.
 */
package cm.nate.ilesson.entity;

/**
 * The options of a practice question: item holds one label per option (e.g. "ABCD"), correct the
 * right label.
 */
public class Answers {
	private String item;
	private String correct;
	/**
	 * An option whose setter is never called stays null, so a question with fewer than four
	 * options leaves the later fields empty.
	 */
	private String answer_a;
	private String answer_b;
	private String answer_c;
	private String answer_d;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public String getAnswer_a() {
		return answer_a;
	}

	public void setAnswer_a(String answer_a) {
		this.answer_a = answer_a;
	}

	public String getAnswer_b() {
		return answer_b;
	}

	public void setAnswer_b(String answer_b) {
		this.answer_b = answer_b;
	}

	public String getAnswer_c() {
		return answer_c;
	}

	public void setAnswer_c(String answer_c) {
		this.answer_c = answer_c;
	}

	public String getAnswer_d() {
		return answer_d;
	}

	public void setAnswer_d(String answer_d) {
		this.answer_d = answer_d;
	}
}
