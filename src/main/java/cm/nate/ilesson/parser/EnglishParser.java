package cm.nate.ilesson.parser;

import android.util.Xml;

import cm.nate.ilesson.entity.BookMenu;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads an English book's config.xml: the root &lt;book name start count flag_left_right&gt; gives
 * the name and the page range (picture/picNNN.jpg from start, count pages), each &lt;unit index
 * name&gt; one contents row starting at page index.
 */
public class EnglishParser extends BaseParser {

	public EnglishParser(String path) {
		super(path);
		InputStream in = null;
		try {
			in = new FileInputStream(path + "/config.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("book".equals(parser.getName())) {
					bookName = parser.getAttributeValue(null, "name");
					bookMenu.setStart(Integer.parseInt(parser.getAttributeValue(null, "start")));
					bookMenu.setCount(Integer.parseInt(parser.getAttributeValue(null, "count")));
					bookMenu.setFlag_left_right(Boolean.parseBoolean(parser.getAttributeValue(null, "flag_left_right")));
				} else if ("unit".equals(parser.getName())) {
					bookMenu.getItem().add(new BookMenu.MenuItem(
							Integer.parseInt(parser.getAttributeValue(null, "index")),
							parser.getAttributeValue(null, "name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
