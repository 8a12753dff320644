package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * One paragraph: its text and its voice file (relative to the book folder).
 */
public class Paragraph implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String voice;

	public String getContent() {
		return content;
	}

	public String getVoice() {
		return voice;
	}
}
