package cm.nate.ilesson.reader;

/**
 * A book's path and its saved byte offset, one line of a BookMap: "path\toffset" (no offset yet:
 * "path\t").
 */
public class BookEntity {
	private String name;
	private Long position;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return name + "\t" + (position == null ? "" : position);
	}
}
