package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;

/**
 * Reads a book folder for Menu: its name, its cover and its contents. Each subject's parser fills
 * the fields from its own file in the folder. The cover is picture/cover.jpg, as on the shelf.
 */
public abstract class BaseParser {
	protected String path;
	protected String bookName;
	protected String bookCoverPath;
	protected BookMenu bookMenu = new BookMenu();

	public BaseParser(String path) {
		this.path = path;
		this.bookCoverPath = path + "/picture/cover.jpg";
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookCoverPath() {
		return bookCoverPath;
	}

	public BookMenu getBookMenu() {
		return bookMenu;
	}
}
