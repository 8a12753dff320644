package cm.nate.ilesson.voice;

/**
 * A player of its own, for one hot region of a page.
 */
public class PointPlayer extends Player {

	public PointPlayer() {
	}
}
