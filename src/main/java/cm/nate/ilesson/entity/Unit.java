package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of a Chinese textbook: its heading, its own pages (the unit's opening reading) and its
 * chapters.
 */
public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private ArrayList<Page> pages;
	private ArrayList<Chapter> chapters;

	public String getName() {
		return name;
	}

	public ArrayList<Page> getPages() {
		return pages;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}
}
