package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A lesson of a Chinese textbook. index is its number in the book; word holds the characters to
 * learn; objective, idea, section and author are the lesson notes.
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private String title;
	private ArrayList<Page> pages;
	private String word;
	private String objective;
	private String idea;
	private String section;
	private String author;

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public String getWord() {
		return word;
	}

	public String getObjective() {
		return objective;
	}

	public String getIdea() {
		return idea;
	}

	public String getSection() {
		return section;
	}

	public String getAuthor() {
		return author;
	}
}
