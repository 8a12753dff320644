/*
 * Finds the installed launcher apps whose package names appear in the asset file players.txt. The
 * file is read into a map, and each launchable activity's package is looked up in it. Every match
 * becomes an AppInfo carrying the app's icon, label, package and entry activity.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.talmetra.pay.moudle.AppInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerListUtils {

	private static HashMap<String, String> initData(Context cx) {
		HashMap<String, String> map =new HashMap<String, String>();
		try {
			InputStream in = cx.getAssets().open("players.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = null;
			// Reading stops at the first empty line as well as at end of file, so entries after a
			// blank line are ignored.
			while ((line=br.readLine())!=null&&!TextUtils.isEmpty(line)) {
				map.put(line, line);
			}
			br.close();
			in.close();
		} catch (IOException e) {
			// When the asset can't be read, the map returned is empty or partial, and no apps are
			// matched.
			e.printStackTrace();
		}
		return map;
	}
	public static ArrayList<AppInfo>  getInstallPlayer(Context cx) {
		PackageManager packageMgr = cx.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resovleInfos = packageMgr
				.queryIntentActivities(mainIntent, 0);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		HashMap<String, String> map = initData(cx);
		// A package with several launcher activities adds one AppInfo per activity, in the order
		// the PackageManager returns them.
		for (ResolveInfo resolve : resovleInfos) {
			if (map.get(resolve.activityInfo.packageName) != null) {
				AppInfo app = new AppInfo();
				app.setAppIcon(resolve.loadIcon(packageMgr));
				app.setAppName(resolve.loadLabel(packageMgr).toString());
				app.setAppPackage(resolve.activityInfo.packageName);
				app.setEntranceActivity(resolve.activityInfo.name);
				apps.add(app);
			}
		}
		return apps;
	}
}
