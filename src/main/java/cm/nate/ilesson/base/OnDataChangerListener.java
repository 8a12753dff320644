package cm.nate.ilesson.base;

/**
 * Told that the resources of one item (category) changed, so that whoever shows them redraws.
 */
public interface OnDataChangerListener {

	void onDataChangered(int item);
}
