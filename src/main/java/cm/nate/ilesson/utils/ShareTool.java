package cm.nate.ilesson.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import cm.nate.ilesson.R;

/**
 * Shares a text: to WeChat (scene 0 a friend, 1 the timeline) or to any app through the chooser.
 */
public class ShareTool {

	public static void wechatShare(IWXAPI api, Activity cx, int scene, String text) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject());
		msg.title = cx.getString(R.string.app_name);
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/** The text may hold an HTML link; it is sent as styled text. */
	public static void share(Activity cx, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, cx.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		cx.startActivity(Intent.createChooser(intent, cx.getString(R.string.app_name)));
	}
}
