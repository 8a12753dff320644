package cm.nate.ilesson.entity;

/**
 * The info part of a voice-reader book's config.xml.
 */
public class ReaderVoiceInfo {
	private String grade;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
