/*
 * Read-only bean whose fields Gson fills from matching JSON keys; grade is an int id and url is
 * the video's address.
 */
package cm.nate.ilesson.entity;

/**
 * A composition video of ZuoWenServlet (Gson bean).
 */
public class ZuoWen {
	private int grade;
	private String name;
	private String description;
	private String url;

	public int getGrade() {
		return grade;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
