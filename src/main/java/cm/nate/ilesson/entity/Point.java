package cm.nate.ilesson.entity;

import java.io.Serializable;

/** A hot region's box on a 1024x768 two-page spread (json/page_N.txt). */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	private float start_x;
	private float start_y;
	private float width;
	private float height;

	public float getStart_x() {
		return start_x;
	}

	public float getStart_y() {
		return start_y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
