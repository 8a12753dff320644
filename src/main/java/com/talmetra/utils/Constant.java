/*
 * Holds shared server URLs, a timing value, a default ID and a set of integer tags.
 */
package com.talmetra.utils;

public class Constant {
	public final static String BASE_SERVER_IP = "http://api.host.example:8080/";
	/**
	 * Server paths are appended to BASE_SERVER_IP here and in the URL constants below, so changing
	 * that one value moves all of them except BASE_DOWNLOAD_URL.
	 */
	private final static String BASE_SERVER = BASE_SERVER_IP + "Ilesson_gps/";
	public final static String UPDATE_JSONFILE_NAME = "online_json";
	public final static String ONLINE_VIDEO_URL = BASE_SERVER_IP
			+ "ilesson-service/VideoNewServlet";
	public final static String ONLINE_VIDEO_URL_UPDATE = BASE_SERVER_IP
			+ "ilesson-service/UpdateServlet";
	public final static String UPLOAD_GPS = BASE_SERVER
			+ "servlet/LocationUploadServlet";
	public final static String BASE_DOWNLOAD_URL = "http://d.host.example/ilesson-service";
	private final static String BASE_LOCATION_IP = BASE_SERVER_IP;
	/**
	 * The product is 3,600,000, which fits well within int range.
	 */
	public final static int LOCATION_DURATION = 60 * 60 * 1000;

	public final static int ID_DEFAULT = -1;

	// 科目Tag
	public final static int TAG_RJB = 427;
	public final static int TAG_TJJS = 426;
	public final static int TAG_BSD = 428;
	public final static int TAG_SJB = 429;
	public final static int TAG_WYS = 430;
	public final static int TAG_XBZ = 431;
	public final static int TAG_GWT = 432;
	public final static int TAG_GXB = 433;
	public final static int TAG_YZ = 434;
}
