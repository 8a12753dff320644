/*
 * Common shape into which the shop's different item types are turned, so that one list can show
 * them all. The constructor takes the five display fields. isbn, grade, subject, province, publish
 * and id are optional: they are set afterwards through setters and otherwise stay null or 0.
 */
package cm.nate.ilesson.entity;

/** One row of the shop, made from a Book, Listen, Video, Reader or quick-reader book. */
public class Resource {
	private String image_url;
	private String download_url;
	private String name;
	private String info;
	private String bak;
	private String isbn;
	private int grade;
	private int subject;
	/**
	 * province and publish have setters but no getters, so this class never returns them once they
	 * are written.
	 */
	private int province;
	private int publish;
	private int id;

	public Resource(String image_url, String download_url, String name, String info, String bak) {
		this.image_url = image_url;
		this.download_url = download_url;
		this.name = name;
		this.info = info;
		this.bak = bak;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getBak() {
		return bak;
	}

	public void setBak(String bak) {
		this.bak = bak;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setPublish(int publish) {
		this.publish = publish;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
