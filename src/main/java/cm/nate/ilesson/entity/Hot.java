package cm.nate.ilesson.entity;

import com.talmetra.game.model.Detail;

import java.io.Serializable;

/** One hot region of a textbook page: where it lies and the sentence it reads. */
public class Hot implements Serializable {
	private static final long serialVersionUID = 1L;
	private Point point;
	private Detail detail;

	public Point getPoint() {
		return point;
	}

	public Detail getDetail() {
		return detail;
	}
}
