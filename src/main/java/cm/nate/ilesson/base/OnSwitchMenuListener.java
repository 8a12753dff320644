package cm.nate.ilesson.base;

/**
 * Told that the side menu switched to another item (category), with its title.
 */
public interface OnSwitchMenuListener {

	void onSwitchMenu(int item, String txt);
}
