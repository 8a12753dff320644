/*
 * Reads the default display's metrics into a fresh DisplayMetrics and returns their pixel width.
 */
package cm.nate.ilesson.shop;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

	/** The screen width in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
