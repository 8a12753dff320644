package com.talmetra.entry;

/**
 * One online video of VideoNewServlet (Gson bean).
 */
public class VideoEntry {
	private String video_name;
	private String video_url;
	private String subject_name;

	public String getVideo_name() {
		return video_name;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getSubject_name() {
		return subject_name;
	}
}
