package cm.nate.ilesson.xml;

import cm.nate.ilesson.entity.Answers;
import cm.nate.ilesson.entity.Practice;
import cm.nate.ilesson.entity.ReaderVoiceInfo;
import cm.nate.ilesson.entity.ReaderVoicePage;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a voice-reader book's config.xml:
 * <pre>
 * &lt;book&gt;
 *   &lt;info grade="..."/&gt;
 *   &lt;page image="1.png" voice="1.mp3"/&gt; ...
 *   &lt;practice index="1" question="..." item="ABC" correct="B" answer_a="..." answer_b="..." answer_c="..."/&gt; ...
 * &lt;/book&gt;
 * </pre>
 */
public class SaxReaderVoiceService extends DefaultHandler {
	private ReaderVoiceInfo info;
	private ArrayList<ReaderVoicePage> pages;
	private ArrayList<Practice> practices;

	public ReaderVoiceInfo getInfo(String file) {
		parse(file);
		return info;
	}

	public ArrayList<ReaderVoicePage> getPages(String file) {
		parse(file);
		return pages;
	}

	public ArrayList<Practice> getPractices(String file) {
		parse(file);
		return practices;
	}

	private void parse(String file) {
		info = new ReaderVoiceInfo();
		pages = new ArrayList<ReaderVoicePage>();
		practices = new ArrayList<Practice>();
		try {
			InputStream in = new FileInputStream(file);
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, this);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("info".equals(name)) {
			info.setGrade(attrs.getValue("grade"));
		} else if ("page".equals(name)) {
			ReaderVoicePage page = new ReaderVoicePage();
			page.setImage(attrs.getValue("image"));
			page.setVoice(attrs.getValue("voice"));
			pages.add(page);
		} else if ("practice".equals(name)) {
			Practice practice = new Practice();
			practice.setIndex(Integer.parseInt(attrs.getValue("index").trim()));
			practice.setQuestion(attrs.getValue("question"));
			Answers answers = new Answers();
			answers.setItem(attrs.getValue("item"));
			answers.setCorrect(attrs.getValue("correct"));
			answers.setAnswer_a(attrs.getValue("answer_a"));
			answers.setAnswer_b(attrs.getValue("answer_b"));
			answers.setAnswer_c(attrs.getValue("answer_c"));
			answers.setAnswer_d(attrs.getValue("answer_d"));
			practice.setAnwers(answers);
			practices.add(practice);
		}
	}
}
