package cm.nate.ilesson.dict;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the dictionary service's XML answer: key, ps/pron pairs, pos/acceptation pairs and
 * sent(orig, trans). Several parts of speech are joined line by line.
 */
public class DictService {

	/** Returns null when there is no answer; a word the service lacks has no acceptation. */
	public Dict getDict(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		Dict dict = new Dict();
		String[] sent = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("sent".equals(name)) {
					sent = new String[2];
					dict.getSent().add(sent);
				} else if ("key".equals(name)) {
					dict.setKey(parser.nextText().trim());
				} else if ("ps".equals(name)) {
					dict.getPs().add(new String[] { parser.nextText().trim(), null });
				} else if ("pron".equals(name) && !dict.getPs().isEmpty()) {
					dict.getPs().get(dict.getPs().size() - 1)[1] = parser.nextText().trim();
				} else if ("pos".equals(name)) {
					dict.setPos(join(dict.getPos(), parser.nextText().trim()));
				} else if ("acceptation".equals(name)) {
					dict.setAcceptation(join(dict.getAcceptation(), parser.nextText().trim()));
				} else if ("orig".equals(name) && sent != null) {
					sent[0] = parser.nextText().trim();
				} else if ("trans".equals(name) && sent != null) {
					sent[1] = parser.nextText().trim();
				}
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
		return dict;
	}

	private static String join(String before, String text) {
		return before == null ? text : before + "\n" + text;
	}
}
