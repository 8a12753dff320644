package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter of a maths textbook as math.json holds it: its name, its target text and its pages.
 */
public class MathChapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String target;
	private ArrayList<MathPage> pages;

	public String getName() {
		return name;
	}

	public String getTarget() {
		return target;
	}

	public ArrayList<MathPage> getPages() {
		return pages;
	}
}
