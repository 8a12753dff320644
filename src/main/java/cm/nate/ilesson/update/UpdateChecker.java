/*
 * Fetches a JSON description on a worker thread, compares its versionCode with the installed
 * package's, and passes a newer one to the main thread, where showDialog builds the dialog. Its
 * positive button opens the given url through an ACTION_VIEW intent.
 */
package cm.nate.ilesson.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.HTTPTool;

import org.json.JSONObject;

/**
 * Reads the update file, JSON {"versionCode", "versionName", "url", "updateMessage"}, on a
 * background thread and, when it names a newer versionCode than the installed one, offers the
 * download in a dialog. Any failure shows nothing.
 */
public class UpdateChecker {

	public static void checkForDialog(final Activity cx, final String jsonUrl) {
		// Created on the calling thread but bound to the main looper, so the dialog is built on
		// the UI thread while the check runs elsewhere.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final JSONObject json = new JSONObject(HTTPTool.getString(jsonUrl, null, HTTPTool.GET));
					int current = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionCode;
					if (json.getInt("versionCode") > current) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showDialog(cx, json);
							}
						});
					}
				} catch (Exception e) {
					// Network, JSON and package lookup failures all end here and only print the
					// trace.
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void showDialog(final Activity cx, final JSONObject json) {
		// The check can finish after the activity began closing; the dialog is then skipped.
		if (cx.isFinishing())
			return;
		new AlertDialog.Builder(cx).setTitle(cx.getString(R.string.update_title) + " " + json.optString("versionName"))
				.setMessage(json.optString("updateMessage"))
				.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// optString gives an empty string for a missing url, and an intent no
							// app handles throws, which is caught below.
							cx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url"))));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.core_cancel, null).show();
	}
}
