/*
 * Shows and hides a single loading dialog that is shared through a static field. Each
 * showProgressDialog first dismisses the previous dialog, so at most one stays open.
 * UserRegeditActivity calls show in onStart and dismiss in onFinish.
 */
package com.talmetra.pay.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmetra.pay.R;
import com.ta.utdid2.android.utils.StringUtils;

public class DialogUtils {
	private static Dialog mDialog;
	/**
	 * Does nothing when no dialog was ever created or the current one is already hidden.
	 */
	public static void dismissProgressDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}
	public static void showProgressDialog(Context mContext,String text) {
		// swallow search, home and back keys while loading
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME|| keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes these keys, so Back can't close the dialog; only
					// dismissProgressDialog does.
					return true;
				}
				return false;
			}
		};
		dismissProgressDialog();
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setOnKeyListener(keyListener);
		// show() runs before setContentView, so the custom view replaces the content the
		// AlertDialog built when it was shown.
		mDialog.show();
		View mView=LayoutInflater.from(mContext).inflate(R.layout.ilesson_pay_loading_progress, null);
		TextView tv=(TextView) mView.findViewById(R.id.progressText);
	    // A null or empty text falls back to the default loading message.
	    if(StringUtils.isEmpty(text)){
	    	tv.setText("正在加载中。。");
	    }else{
	    	tv.setText(text);
	    }

		mDialog.setContentView(mView);
		DisplayMetrics dm=WindowUtils.readPhoneSize(mContext);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		WindowManager.LayoutParams  attributes=mDialog.getWindow().getAttributes();
		// Example: on a 1080×1920 screen the dialog becomes 720×960 pixels, that is, two thirds of
		// the width and half of the height.
		attributes.width=width*2/3;
		attributes.height=height/2;
		mDialog.getWindow().setAttributes(attributes);
	}
}
