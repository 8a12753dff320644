package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.entity.ZhBook;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;

/**
 * Reads a Chinese book folder's book.json (a ZhBook: name, units, each with its pages and
 * chapters). The menu gets one item per unit, holding its chapters by their numbers and titles.
 */
public class ChineseParser extends BaseParser {
	private ZhBook book;

	public ChineseParser(String path) {
		super(path);
		try {
			book = new Gson().fromJson(FileTool.read(path + "/book.json"), ZhBook.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		bookName = book.getName();
		for (int i = 0; i < book.getUnits().size(); i++) {
			Unit unit = book.getUnits().get(i);
			BookMenu.MenuItem item = new BookMenu.MenuItem(i, unit.getName());
			for (Chapter chapter : unit.getChapters()) {
				item.getChapters().add(new BookMenu.MenuItemChild(chapter.getIndex(), chapter.getTitle()));
			}
			bookMenu.getItem().add(item);
		}
	}

	public ZhBook getBook() {
		return book;
	}
}
