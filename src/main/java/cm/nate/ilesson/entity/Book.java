/*
 * Data-only bean for one shop textbook: Gson fills the private fields by matching JSON keys to
 * field names. With no setters, callers can only read the values.
 */
package cm.nate.ilesson.entity;

/** A textbook of the shop, one element of BookNewServlet/BookServlet's JSON (read by Gson). */
public class Book {
	/**
	 * Field names must match the JSON keys exactly; renaming one leaves that field at its default,
	 * 0 or null.
	 */
	private int book_id;
	private String book_name;
	private String book_url;
	private String book_image_url;
	private String book_info;
	private String book_bak;
	private String book_citys;
	/**
	 * subject_id and grade_id are the indexes used with Const.subjects and Const.grades.
	 */
	private int subject_id;
	private int grade_id;
	private int province_id;
	private int publish_id;

	public int getBook_id() {
		return book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public String getBook_url() {
		return book_url;
	}

	public String getBook_image_url() {
		return book_image_url;
	}

	public String getBook_info() {
		return book_info;
	}

	public String getBook_bak() {
		return book_bak;
	}

	public String getBook_citys() {
		return book_citys;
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
