/*
 * Mirrors one row of the resource table as a mutable bean, with one field per column. The two
 * convenience constructors set what a new entry needs and leave _id, isbn, conlection and both
 * sizes at their defaults. The no-argument constructor leaves everything to the setters.
 */
package cm.nate.ilesson.entity;

/**
 * One row of the resource table in resource.db: a downloaded or queued resource of an item
 * (category).
 */
public class LocalResource {

	/**
	 * Primary key of the row; no constructor assigns it, so it stays 0 until set_id is called.
	 */
	private int _id;
	private int item;
	/**
	 * Stays 0 unless the nine-argument constructor or setChild_item sets it.
	 */
	private int child_item;
	private String name;
	private String path;
	private String url;
	private String coverUrl;
	private String isbn;
	/**
	 * These four flags sit in integer columns of the table, so code that stores or loads a row
	 * must convert between true/false and numbers.
	 */
	private boolean downloaded;
	private boolean extracted;
	private boolean pause;
	private boolean conlection;
	/**
	 * size and download_size are long, matching SQLite integer columns, which can hold 64-bit
	 * values.
	 */
	private long size;
	private long download_size;

	public LocalResource() {
	}

	/**
	 * Delegates the shared fields to the eight-argument constructor and then adds child_item; Java
	 * requires the this(...) call to come first.
	 */
	public LocalResource(int item, int child_item, String name, String path, String url, boolean downloaded,
			boolean extracted, boolean pause, String coverUrl) {
		this(item, name, path, url, downloaded, extracted, pause, coverUrl);
		this.child_item = child_item;
	}

	public LocalResource(int item, String name, String path, String url, boolean downloaded, boolean extracted,
			boolean pause, String coverUrl) {
		this.item = item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.downloaded = downloaded;
		this.extracted = extracted;
		this.pause = pause;
		this.coverUrl = coverUrl;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getChild_item() {
		return child_item;
	}

	public void setChild_item(int child_item) {
		this.child_item = child_item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isExtracted() {
		return extracted;
	}

	public void setExtracted(boolean extracted) {
		this.extracted = extracted;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isConlection() {
		return conlection;
	}

	public void setConlection(boolean conlection) {
		this.conlection = conlection;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownload_size() {
		return download_size;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	/**
	 * Leaves out coverUrl, isbn and conlection.
	 */
	@Override
	public String toString() {
		return "LocalResource [_id=" + _id + ", item=" + item + ", child_item=" + child_item + ", name=" + name
				+ ", path=" + path + ", url=" + url + ", downloaded=" + downloaded + ", extracted=" + extracted
				+ ", pause=" + pause + ", size=" + size + ", download_size=" + download_size + "]";
	}
}
