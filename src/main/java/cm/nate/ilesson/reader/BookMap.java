/*
 * Keeps one saved position per book path, in insertion order, parsed from and written back to a
 * newline-joined string. The constructor fills the map, getValue and putValue read and set single
 * entries, and toString joins each entry's own text for saving.
 */
package cm.nate.ilesson.reader;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The saved reading positions of all books, keyed by path; stored as one string of BookEntity
 * lines.
 */
public class BookMap {
	private LinkedHashMap<String, BookEntity> books = new LinkedHashMap<String, BookEntity>();

	public BookMap(String serialized, Context context) {
		if (serialized == null) return;
		for (String line : serialized.split("\n")) {
			// lastIndexOf keeps any tab inside the name; a line with no tab is skipped.
			int i = line.lastIndexOf('\t');
			if (i < 0) continue;
			BookEntity book = new BookEntity();
			book.setName(line.substring(0, i));
			String position = line.substring(i + 1);
			// An empty position leaves the book without one; a non-numeric one throws
			// NumberFormatException.
			if (position.length() > 0) book.setPosition(Long.valueOf(position));
			// A later line with the same name replaces the earlier one.
			books.put(book.getName(), book);
		}
	}

	/** True when no book has a saved position. */
	public boolean isEmpty() {
		for (BookEntity book : books.values()) {
			if (book.getPosition() != null) return false;
		}
		return true;
	}

	public Long getValue(String path) {
		BookEntity book = books.get(path);
		return book == null ? null : book.getPosition();
	}

	public void putValue(String path, long position) {
		BookEntity book = books.get(path);
		if (book == null) {
			book = new BookEntity();
			book.setName(path);
			books.put(path, book);
		}
		book.setPosition(position);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (BookEntity book : books.values()) {
			if (sb.length() > 0) sb.append('\n');
			sb.append(book);
		}
		return sb.toString();
	}
}
