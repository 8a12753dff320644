/*
 * Base dialog that resizes itself once attached to a window, using display metrics read from the
 * context given to the constructor. It takes four fifths of the screen width and three fifths of
 * its height, and every subclass inherits this sizing.
 */
package com.talmetra.pay.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talmetra.pay.R;
import com.talmetra.pay.utils.WindowUtils;

public class BaseDialog extends Dialog {

    private Context mContext;
    
    public BaseDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext=context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext=context;
    }

    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resizing here rather than in a constructor means the window and its attributes already
        // exist. On a 1080x1920 screen this gives 1080*4/5 = 864 by 1920*3/5 = 1152.
        resizeDialog();
    }
    
    
    private void resizeDialog() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		DisplayMetrics mDisplayMetrics = WindowUtils.readPhoneSize(mContext);
		p.width = mDisplayMetrics.widthPixels * 4 / 5;
		p.height=mDisplayMetrics.heightPixels*3/5;
		getWindow().setAttributes(p);
	}

}
