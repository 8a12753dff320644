/*
 * Read-only bean for one listening album: Gson sets its fields from JSON keys of the same names,
 * and the getters return them unchanged.
 */
package cm.nate.ilesson.entity;

/** A listening album of the shop, one element of ListenServlet's JSON (read by Gson). */
public class Listen {
	private String listen_name;
	private String listen_url;
	private String listen_image_url;
	private String listen_info;
	private String listen_bak;
	/**
	 * subject_id and grade_id index Const.subjects and Const.grades; a key missing from the JSON
	 * leaves its field at 0.
	 */
	private int subject_id;
	private int grade_id;
	private int province_id;
	private int publish_id;

	public String getListen_name() {
		return listen_name;
	}

	public String getListen_url() {
		return listen_url;
	}

	public String getListen_image_url() {
		return listen_image_url;
	}

	public String getListen_info() {
		return listen_info;
	}

	public String getListen_bak() {
		return listen_bak;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public int getProvince_id() {
		return province_id;
	}

	public int getPublish_id() {
		return publish_id;
	}
}
