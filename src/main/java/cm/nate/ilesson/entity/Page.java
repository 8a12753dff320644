package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a Chinese lesson: the image file (relative to the book folder) and its paragraphs.
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private ArrayList<Paragraph> paragraphs;

	public String getImage() {
		return image;
	}

	public ArrayList<Paragraph> getParagraphs() {
		return paragraphs;
	}
}
