/*
 * Read-only bean for one online-class video, filled by Gson from JSON keys that match the field
 * names and read through getters. Unlike Book and Listen, it has no province_id field.
 */
package cm.nate.ilesson.entity;

/** An online-class video of the shop, one element of VideoServlet's JSON (read by Gson). */
public class Video {
	private String video_name;
	private String video_url;
	private String video_image_url;
	private String video_info;
	private String video_bak;
	/**
	 * A key missing from the JSON leaves its id field at 0.
	 */
	private int subject_id;
	private int grade_id;
	private int publish_id;

	public String getVideo_name() {
		return video_name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getVideo_image_url() {
		return video_image_url;
	}

	public String getVideo_info() {
		return video_info;
	}

	public String getVideo_bak() {
		return video_bak;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public int getPublish_id() {
		return publish_id;
	}
}
