package cm.nate.ilesson.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary entry: the word, its phonetics (each {phonetic, sound url}), part of speech,
 * meaning and example sentences (each {original, translation}).
 */
public class Dict {
	private String key;
	private List<String[]> ps = new ArrayList<String[]>();
	private String pos;
	private String acceptation;
	private List<String[]> sent = new ArrayList<String[]>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<String[]> getPs() {
		return ps;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getAcceptation() {
		return acceptation;
	}

	public void setAcceptation(String acceptation) {
		this.acceptation = acceptation;
	}

	public List<String[]> getSent() {
		return sent;
	}
}
