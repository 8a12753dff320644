package cm.nate.ilesson.entity;

/** A reader book of the shop, one element of ReaderServlet/ReaderVoiceServlet's JSON (read by Gson). */
public class Reader {
	private String reader_name;
	private String reader_url;
	private String reader_image_url;
	private String reader_info;
	private String reader_bak;
	private int grade_id;

	public String getReader_name() {
		return reader_name;
	}

	public String getReader_url() {
		return reader_url;
	}

	public String getReader_image_url() {
		return reader_image_url;
	}

	public String getReader_info() {
		return reader_info;
	}

	public String getReader_bak() {
		return reader_bak;
	}

	public int getGrade_id() {
		return grade_id;
	}
}
