/*
 * About screen that stores the "open_method_remember" checkbox in the "config" preferences, opens
 * the web and mail links, runs the update check, offers sharing and lets a registered user release
 * the device. Device release is the one multi-step path: a switch click reads "register_number",
 * opens the confirm dialog, then a worker thread posts the request and hands an integer code to
 * the handler, which closes the progress dialog and acts on it. The number and flag_dismissed
 * fields carry state between these steps, and a result that arrives after the progress dialog was
 * dismissed is dropped.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.update.UpdateChecker;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.DevTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.ShareTool;
import cm.nate.ilesson.utils.Tools;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class About extends FragmentActivity {

	private IWXAPI api;

	/**
	 * Dialog ids passed to showDialog and removeDialog and mapped to builders in onCreateDialog.
	 */
	private static final int DIALOG = 1;

	private static final int DIALOG_SWITCH = 2;

	private static final int DIALOG_SWITCHING = 3;

	private PopupWindow popupWindow;

	private ImageView image;

	private View bottom;

	/**
	 * Mirrors the checkbox, so a click on the surrounding container can flip it to the opposite
	 * state.
	 */
	private boolean isChecked;

	private SharedPreferences shared;

	/**
	 * Set to true when the progress dialog is dismissed and reset to false before each request, so
	 * a server reply arriving after a dismissal is ignored.
	 */
	private boolean flag_dismissed;

	/**
	 * Read on each switch click; both the confirm message and the request thread use it.
	 */
	private String number;

	private CheckBox open_method_remember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		shared = getSharedPreferences("config", Context.MODE_PRIVATE);
		open_method_remember = (CheckBox) findViewById(R.id.open_method_remember);
		// The listener is attached before the stored value is restored, so isChecked is also
		// assigned directly below; setChecked only calls back when the state actually changes.
		open_method_remember
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						About.this.isChecked = isChecked;
						if (isChecked) {
							ConfigTool.putBoolean(shared,
									"open_method_remember", true);
						} else {
							ConfigTool.putBoolean(shared,
									"open_method_remember", false);
						}
					}
				});
		isChecked = ConfigTool
				.getBoolean(shared, "open_method_remember", false);
		if (isChecked) {
			open_method_remember.setChecked(true);
		} else {
			open_method_remember.setChecked(false);
		}
		// Flipping the checkbox here goes through its listener, which saves the preference and
		// updates isChecked.
		findViewById(R.id.open_method_container).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isChecked) {
							open_method_remember.setChecked(false);
						} else {
							open_method_remember.setChecked(true);
						}
					}
				});
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.about_web).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse("http://"
							+ getString(R.string.about_address_value));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.about_email).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// If no mail app can take the mailto intent, the catch shows a short
							// toast instead of letting the activity crash.
							Uri uri = Uri.parse("mailto:"
									+ getString(R.string.about_email));
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} catch (Exception e) {
							Tools.showToastShort(About.this, "要发送邮件,请安装邮件客户端！");
							e.printStackTrace();
						}
					}
				});
		findViewById(R.id.about_update).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateChecker
								.checkForDialog(
										About.this,
										"http://api.service.example:8080/ilesson-service/update/update-ilesson.json");
					}
				});
		findViewById(R.id.about_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.showDialog(DIALOG);
			}
		});
		findViewById(R.id.about_switch).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An absent or empty registration number sends the user to Register, since
						// there is nothing to release.
						number = ConfigTool.getString(shared,
								"register_number", "");
						if (number == null || number.equals("")) {
							startRegister();
						} else {
							showDialog(DIALOG_SWITCH);
						}
					}
				});
		image = (ImageView) findViewById(R.id.image);
		bottom = findViewById(R.id.bottom_containe);
		// The arrow image is swapped to match the new popup state before the popup is toggled.
		bottom.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					image.setImageResource(R.drawable.about_top);
					dismissPopupWindow();
				} else {
					image.setImageResource(R.drawable.about_bottom);
					showPopupWindow();
				}
			}
		});
	}

	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Shows or hides the registration web page as a popup anchored to the
	 * bottom container.
	 */
	public void showPopupWindow() {
		// The popup and its WebView are built on first use and reused; its height is the screen
		// height minus 90dp, and false makes it non-focusable.
		if (popupWindow == null) {
			WebView web = new WebView(this);
			web.loadUrl("http://api.service.example:8080/ilesson-service/register/register.html");
			popupWindow = new PopupWindow(web, Tools.getScreenWidth(this),
					Tools.getScreenHeight(this) - Tools.dip2px(this, 90.0F), false);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
		}
		if (popupWindow.isShowing()) {
			dismissPopupWindow();
		} else {
			popupWindow.showAsDropDown(bottom, 0, 0);
		}
	}

	public void startRegister() {
		Intent intent = new Intent();
		intent.setClass(this, Register.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_center,
				R.anim.center_to_left);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Builders run only the first time an id is shown until removeDialog is called; the switch
		// dialog embeds the current number, so removing it after each use makes the next show
		// rebuild it. An unknown id returns null.
		switch (id) {
		case DIALOG:
			dialog = makeDialog();
			break;
		case DIALOG_SWITCH:
			dialog = makeSwitchDialog();
			break;
		case DIALOG_SWITCHING:
			dialog = makeProgressDialog();
			break;
		}
		return dialog;
	}

	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.about_dialog, null);
		view.findViewById(R.id.about_share_friend).setOnClickListener(clicked);
		view.findViewById(R.id.about_share_timeline).setOnClickListener(
				clicked);
		view.findViewById(R.id.about_share_other).setOnClickListener(clicked);
		dialog.setContentView(view);
		return dialog;
	}

	private Dialog makeSwitchDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.exit, null);
		TextView view_msg = (TextView) view.findViewById(R.id.msg);
		view_msg.setText("    切换设备后，注册码可在另一台设备注册使用，本设备不可使用！请记住下面的注册码:\n    " + number);
		view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler runs on the main thread, so the progress dialog is shown before any
				// result from the thread can be handled and remove it.
				removeDialog(DIALOG_SWITCH);
				flag_dismissed = false;
				new Thread(switchThread).start();
				showDialog(DIALOG_SWITCHING);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_SWITCH);
			}
		});
		dialog.setContentView(view);
		return dialog;
	}

	Runnable switchThread = new Runnable() {

		@Override
		public void run() {
			// Sends the number, IMEI, MAC and "android" to the server and expects a bare integer
			// body. For "5" the handler gets what=5 and shows the too-many-attempts toast. An
			// empty body, non-numeric text or an IOException all send 6, which handerResult treats
			// as a failure.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("imei", DevTool.getIMEI(About.this)));
			params.add(new BasicNameValuePair("mac", DevTool.getMac(About.this)));
			params.add(new BasicNameValuePair("system", "android"));
			try {
				String json = HTTPTool
						.getString(
								"http://api.service.example:8080/ilesson-service/SwitchServlet",
								params, 0);

				if (json != null && !"".equals(json)) {
					try {
						int code = Integer.parseInt(json);
						handler.sendEmptyMessage(code);
					} catch (NumberFormatException e) {
						handler.sendEmptyMessage(6);
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(6);
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(6);
				e.printStackTrace();
			}
		}
	};

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_text);
		text.setText("正在请求切换设备，请等待...");
		dialog.setContentView(view);
		// Back or an outside touch dismisses this dialog and sets the flag; removeDialog in
		// handerResult also sets it, which is harmless because it is reset before the next
		// request.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				flag_dismissed = true;
			}
		});
		return dialog;
	}

	/**
	 * Created on the main thread as a field, so messages from the worker thread are handled on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!flag_dismissed) {
				handerResult(msg.what);
			}
		}
	};

	private void handerResult(int code) {
		// The progress dialog is closed first, whatever the code.
		removeDialog(DIALOG_SWITCHING);
		switch (code) {
		// Code 4 clears the stored registration fields, resets "inited", drops the local database
		// and closes the screen.
		case 4:
			Tools.showToastLong(this, "切换设备成功！");
			ConfigTool.putString(shared, "register_number", "");
			ConfigTool.putString(shared, "register_imei", "");
			ConfigTool.putString(shared, "regiter_mac", "");
			ConfigTool.putBoolean(shared, "inited", false);
			DBUtils util = new DBUtils(About.this);
			util.drop();
			finish();
			break;
		case 5:
			Tools.showToastLong(this, "操作次数太多！");
			break;
		default:
			Tools.showToastLong(this, "操作失败！");
			break;
		}
	}

	/**
	 * Shared by the three share buttons. The share dialog is removed first, so each choice closes
	 * it. The friend button passes 0 and the timeline button passes 1 to wechatShare, and "other"
	 * appends an HTML link labelled with the app name.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			removeDialog(DIALOG);
			switch (v.getId()) {
			case R.id.about_share_friend:
				ShareTool.wechatShare(api, About.this, 0,
						getString(R.string.about_wx_info));
				break;
			case R.id.about_share_timeline:
				ShareTool.wechatShare(api, About.this, 1,
						getString(R.string.about_wx_info));
				break;
			case R.id.about_share_other:
				ShareTool.share(About.this, getString(R.string.about_wx_info)
						+ "\n--来自 <a href=\""
						+ getResources().getString(
								R.string.about_wx_address)
						+ "\">"
						+ getResources().getString(R.string.app_name)
						+ "</a>");
				break;
			}
		}
	};

	/**
	 * MobclickAgent resume and pause calls are paired with the activity lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
