/*
 * A plain holder for an app's icon, name, package and entrance activity, each set through its own
 * setter.
 */
package com.talmetra.pay.moudle;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private Drawable appIcon;
	private String appName;
	private String appPackage;
	private String entranceActivity;

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public void setEntranceActivity(String entranceActivity) {
		this.entranceActivity = entranceActivity;
	}
}
