package cm.nate.ilesson.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The hot regions of a page, carried in an Intent. */
public class Hots implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Hot> hots;

	public Hots(ArrayList<Hot> hots) {
		this.hots = hots;
	}

	public ArrayList<Hot> getHots() {
		return hots;
	}
}
