/*
 * Shows short and long toast messages through one shared Toast, which is reused by updating its
 * text and duration on each call. The helper methods show fixed messages through showShort.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created with the context of the first call and reused afterwards for every context.
     */
    private static Toast mToast;
    public static void showShort(String info, Context mCtx) {
        // An empty message is skipped, so no toast appears; showLong has no such check.
        if (MyStringUtils.isNotEmpty(info)) {
            if (mToast == null) {
                mToast = Toast.makeText(mCtx, info, Toast.LENGTH_SHORT);
            }
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setText(info);
            mToast.show();
        }
    }
    public static void showLong(String info, Context mCtx) {
        if (mToast == null) {
            mToast = Toast.makeText(mCtx, info, Toast.LENGTH_LONG);
        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(info);
        mToast.show();
    }
    public static void netError(Context mCtx) {
        ToastUtil.showShort("网络不好，请稍后再试。", mCtx);
    }
    public static void parseError(Context mCtx) {
        ToastUtil.showShort("数据解析错误", mCtx);
    }
    public static void systemError(Context mCtx) {
        ToastUtil.showShort("系统错误", mCtx);
    }
    public static void noMoreData(Context mCtx) {
        ToastUtil.showShort("没有更多数据了", mCtx);
    }
    public static void noSystemMessage(Context mCtx) {
        ToastUtil.showShort("暂无系统消息", mCtx);
    }
    public static void showNoNetWork(Context mCtx) {
        ToastUtil.showShort("网络不可用！", mCtx);
    }
}
