package cm.nate.ilesson.shop;

/** One category tab of the shop: its id (the tab's filter) and its title. */
public class NewsClassify {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
