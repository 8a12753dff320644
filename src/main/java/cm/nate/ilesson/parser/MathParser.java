package cm.nate.ilesson.parser;

import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.utils.FileTool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reads a maths book folder's math.json, the list of its chapters. The file holds no name, so the
 * book takes the name it has on the shelf. The menu gets one item per chapter.
 */
public class MathParser extends BaseParser {
	private ArrayList<MathChapter> chapters = new ArrayList<MathChapter>();

	public MathParser(String path, String name) {
		super(path);
		bookName = name;
		try {
			chapters = new Gson().fromJson(FileTool.read(path + "/math.json"),
					new TypeToken<ArrayList<MathChapter>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < chapters.size(); i++) {
			bookMenu.getItem().add(new BookMenu.MenuItem(i, chapters.get(i).getName()));
		}
	}

	public MathChapter getChapter(int position) {
		return chapters.get(position);
	}
}
