package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One maths page: the image file and the voice clips played in order (names relative to the
 * book folder).
 */
public class MathPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private List<String> voices;

	public String getImage() {
		return image;
	}

	public List<String> getVoices() {
		return voices;
	}
}
