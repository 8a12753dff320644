/*
 * Dialog that shows a code string and lets the user use it locally or cancel. Local use shows a
 * toast, closes the dialog and passes the same code to the LocalUseCallBack if one was given;
 * cancel only closes. Tapping outside does not dismiss it.
 */
package com.talmetra.pay.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmetra.pay.R;
import com.talmetra.pay.utils.ToastUtil;

public class IlessonProductInfoDialog extends BaseDialog {
    private Context context;
    private String codeStr;
    private TextView codeInfo;
    private Button useLocal, userCancel;
    /**
     * Null when built with the theme constructor, which is why the click handler checks it.
     */
    private LocalUseCallBack mLocalUseCallBack;

    public IlessonProductInfoDialog(Context ctx, String code, LocalUseCallBack call) {
        super(ctx);
        this.context = ctx;
        this.codeStr = code;
        this.mLocalUseCallBack = call;
    }

    public IlessonProductInfoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ilesson_product_info_layout, null);
        setContentView(rootView);
        initView(rootView);
        setCanceledOnTouchOutside(false);
    }

    private void initView(View view) {

        codeInfo = (TextView) view.findViewById(R.id.codeInfo);
        // Shown exactly as passed to the constructor; the same string is later handed to the
        // callback.
        codeInfo.setText(codeStr);
        useLocal = (Button) view.findViewById(R.id.useLocal);
        useLocal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 本地使用
                ToastUtil.showLong("本地使用了！", context);
                // Dismiss is called before the callback, so the dialog is already closing when
                // localUse runs.
                dismiss();
                if (mLocalUseCallBack != null) {
                    mLocalUseCallBack.localUse(codeStr);
                }
            }
        });
        userCancel = (Button) view.findViewById(R.id.userCancel);
        userCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller to receive the code the user chose to use locally.
     */
    public interface LocalUseCallBack {
        public void localUse(String code);
    }
}
