package cm.nate.ilesson.entity;

/**
 * One reading of a character as WordServlet answers it: pinyin, radical (bushou), structure
 * (jiegou), stroke count (bihua), words (zuci), sentences (zaoju), and the server folder (dir,
 * starting and ending with "/") holding its sound and its stroke frames png/1.png, png/2.png, ...
 */
public class ZhWord {
	private String pinyin;
	private String bushou;
	private String jiegou;
	private int bihua;
	private String zuci;
	private String zaoju;
	private String sound;
	private String dir;

	public String getPinyin() {
		return pinyin;
	}

	public String getBushou() {
		return bushou;
	}

	public String getJiegou() {
		return jiegou;
	}

	public int getBihua() {
		return bihua;
	}

	public String getZuci() {
		return zuci;
	}

	public String getZaoju() {
		return zaoju;
	}

	public String getSound() {
		return sound;
	}

	public String getDir() {
		return dir;
	}
}
