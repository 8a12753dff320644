package cm.nate.ilesson.entity;

/**
 * One pushed message of the inbox: type 0 is a notification, 1 a message. extra is JSON text that
 * may hold a "url".
 */
public class Message {
	private int id;
	private int type;
	private String title;
	private String content;
	private String extra;

	public Message(int id, int type, String title, String content, String extra) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.content = content;
		this.extra = extra;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}
}
