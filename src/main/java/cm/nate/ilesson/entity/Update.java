package cm.nate.ilesson.entity;

import java.sql.Timestamp;

/** When a shop list (update_item: book_new, book, listen, video, reader, reader_voice, quickreader) last changed. */
public class Update {
	private String update_item;
	private Timestamp update_datetime;

	public String getUpdate_item() {
		return update_item;
	}

	public Timestamp getUpdate_datetime() {
		return update_datetime;
	}

	public void setUpdate_datetime(Timestamp update_datetime) {
		this.update_datetime = update_datetime;
	}
}
