/*
 * Toast helpers: one shows a text toast that is reused on every call, and two show a centred toast
 * holding only an image.
 */
package com.talmetra.arena.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cm.nate.ilesson.R;

public class ToastUtil {
	/**
	 * Created on the first showShort call and kept for the life of the process, tied to the first
	 * caller's context.
	 */
	private static Toast mToast;

	public static void showShort(Context mContext, String info) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
		}

		// The duration and text are reset on each call because the Toast may have been made
		// earlier with other text, so a new message replaces the old one instead of queuing behind
		// it.
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(info);
		mToast.show();
	}
	
	public static void showToastWithImage(Context mContext,int resid){
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Relies on the default toast view being a LinearLayout; the image goes in at index 0,
        // ahead of the empty text.
        LinearLayout toastView = (LinearLayout)toast.getView();
        toastView.setBackgroundResource(android.R.color.transparent);
        ImageView image = new ImageView(mContext);
        image.setImageResource(resid);
        toastView.addView(image, 0);
        toast.show();
	} 
    public static void showToastSingleImage(Context context,int resId){
        Toast toast = new Toast(context);
//        获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
//        由layout文件创建一个View对象
        View layout = inflater.inflate(R.layout.arena_custom_toast,null);
        // The arena_custom_toast layout must contain imageView1, otherwise setImageResource fails
        // on a null view.
        ImageView im = (ImageView) layout.findViewById(R.id.imageView1);
        im.setImageResource(resId);
//        使用自定义的view对象
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    } 
}
