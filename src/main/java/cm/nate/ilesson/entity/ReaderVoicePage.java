package cm.nate.ilesson.entity;

/**
 * One page of a voice-reader book: image and voice file names, relative to the book folder.
 */
public class ReaderVoicePage {
	private String image;
	private String voice;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}
}
