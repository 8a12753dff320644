package cm.nate.ilesson.entity;

import java.util.ArrayList;

/**
 * A book's contents as Menu lists them. English books fill start, count and flag_left_right (the
 * page range and which half of a spread comes first); Chinese books give each item its chapters.
 */
public class BookMenu {
	private int start;
	private int count;
	private boolean flag_left_right;
	private ArrayList<MenuItem> item = new ArrayList<MenuItem>();

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isFlag_left_right() {
		return flag_left_right;
	}

	public void setFlag_left_right(boolean flag_left_right) {
		this.flag_left_right = flag_left_right;
	}

	public ArrayList<MenuItem> getItem() {
		return item;
	}

	/** A unit: a numbered, named entry with its chapters. */
	public static class MenuItem extends MenuItemChild {
		private ArrayList<MenuItemChild> chapters = new ArrayList<MenuItemChild>();

		public MenuItem(int index, String name) {
			super(index, name);
		}

		public ArrayList<MenuItemChild> getChapters() {
			return chapters;
		}
	}

	public static class MenuItemChild {
		private int index;
		private String name;

		public MenuItemChild(int index, String name) {
			this.index = index;
			this.name = name;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}
	}
}
