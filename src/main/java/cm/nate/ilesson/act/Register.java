/*
 * Registers the app with a key that the user types or that the purchase screen returns. A click on
 * the register button, or a successful purchase result, first runs check() on the UI thread, which
 * stores the trimmed key in regisger_key. It then shows a progress dialog that cannot be cancelled
 * and starts registerThread on a new thread. That thread sends the key and device identifiers to
 * the service and posts the integer reply to handler, which calls handerResult on the UI thread.
 * Only reply 4 saves the key and identifiers to the config preferences and moves on to the shop.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.DevTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.pay.ui.IlessonProductListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Register extends Activity {

	private EditText number;
	private SharedPreferences shared;
	private static final int DIALOG_REGISTER = 1;

	/**
	 * Written by check() on the UI thread and read later by registerThread, so check() must return
	 * true before each thread start.
	 */
	private String regisger_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		// Mode 4 is Context.MODE_MULTI_PROCESS; the same "config" file is read here for a saved
		// key and written in handerResult.
		shared = getSharedPreferences("config", 4);
		setupView();
	}

	public void setupView() {
		findViewById(R.id.register_back).setOnClickListener(click);
		findViewById(R.id.register_btn).setOnClickListener(click);
		findViewById(R.id.buy_btn).setOnClickListener(click);
		number = (EditText) findViewById(R.id.register_key);
		// Pre-fills the field with a key saved by an earlier successful registration; an absent or
		// empty value leaves the field unchanged.
		String key = ConfigTool.getString(shared, "register_number", "");
		if (key == null || "".equals(key)) {
		} else {
			number.setText(key);
		}
		WebView web = (WebView) findViewById(R.id.connection);
		web.loadUrl("http://api.courseware.example:8080/ilesson-service/register/register.html");

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage, and with it
	 * handerResult, runs on the UI thread even though messages come from registerThread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handerResult(msg.what);
		};
	};

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_REGISTER:
			dialog = makeRegisterDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_btn:
				if (check()) {
					// The dialog is shown before the thread starts, and handerResult removes it
					// when a reply code arrives.
					showDialog(DIALOG_REGISTER, null);
					new Thread(registerThread).start();
				}
				break;
			case R.id.register_back:
				finish();
				break;
			case R.id.buy_btn:
				gotoBuyPage();
				break;
			}

		}
	};

	public Dialog makeRegisterDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Runs off the UI thread and sends number, imei, mac and fixed version and limit values. It
	 * parses the body as an integer and posts it as the message's what; for example, a body of "4"
	 * reaches handerResult as 4.
	 */
	Runnable registerThread = new Runnable() {
		@Override
		public void run() {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("number", regisger_key));
			params.add(new BasicNameValuePair("imei", DevTool
					.getIMEI(Register.this)));
			params.add(new BasicNameValuePair("mac", DevTool
					.getMac(Register.this)));
			params.add(new BasicNameValuePair("version", "x1001"));
			params.add(new BasicNameValuePair("limit", "20140801-50000-6"));
			try {
				String url = "http://api.courseware.example:8080/ilesson-service/NumberServlet";
				String content = HTTPTool.getString(url, params, 0);
				if (content != null && !"".equals(content)) {
					try {
						int result = Integer.parseInt(content);
						handler.sendEmptyMessage(result);
					} catch (NumberFormatException e) {
						handler.sendEmptyMessage(6);
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				handler.sendEmptyMessage(6);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Request code that routes the purchase screen's result back to onActivityResult.
	 */
	public final static int ALIPAY_REQUEST_CODE = 0x1000;
	
	private void gotoBuyPage() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, IlessonProductListActivity.class);
		startActivityForResult(mIntent, ALIPAY_REQUEST_CODE );
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a RESULT_OK return from the purchase screen; the returned regNumber is put
		// in the field so that check() reads it from there.
		if (requestCode == ALIPAY_REQUEST_CODE && resultCode == RESULT_OK ){
			String buyedRegNumber = data.getStringExtra("regNumber");
			number.setText(buyedRegNumber);
			
			// Registration starts on its own, as if the button had been pressed, but only when a
			// number came back and check() passes.
			if(!TextUtils.isEmpty(buyedRegNumber) && check()){
				showDialog(DIALOG_REGISTER, null);
				new Thread(registerThread).start();
			}
		}
	}

	/**
	 * Returns false with a toast when there is no connection or the trimmed field is empty;
	 * otherwise it leaves the trimmed text in regisger_key. The network test runs first, so an
	 * offline device with an empty field shows only the network toast.
	 */
	private boolean check() {
		if (!HTTPTool.isConnectInternet(this)) {
			Tools.showToastShort(this, R.string.tips_network_not_connect);
			return false;
		}
		regisger_key = number.getText().toString().trim();
		if ("".equals(regisger_key)) {
			Tools.showToastShort(this, R.string.register_input_empty);
			number.requestFocus();
			return false;
		}
		return true;
	}

	// Result codes returned by the registration service
	private void handerResult(int result) {
		// The dialog is removed for every code, including codes that match no case below.
		removeDialog(DIALOG_REGISTER);
		switch (result) {
		// registerThread also sends 6 itself for an IOException or a non-numeric body.
		case 6:
			Tools.showToastLong(this, R.string.register_error);
			break;
		case 0:
			Tools.showToastLong(this, R.string.register_none);
			break;
		case 1:
			Tools.showToastLong(this, R.string.register_regitered);
			break;
		case 4:
			Tools.showToastLong(this, R.string.register_ok);
			// out_date is cleared and the key, IMEI and MAC are stored before leaving, so a later
			// onCreate pre-fills the field from register_number.
			ConfigTool.putBoolean(shared, "out_date", false);
			ConfigTool.putString(shared, "register_number", regisger_key);
			ConfigTool.putString(shared, "register_imei",
					DevTool.getIMEI(this));
			ConfigTool.putString(shared, "regiter_mac", DevTool.getMac(this));
			// The item extra of the intent that opened this screen picks the destination; finish()
			// then closes this screen in either case.
			startShop(getIntent().getIntExtra("item", 0));
			finish();
			break;
		case 5:
			Tools.showToastLong(this, R.string.register_permission);
			break;
		case 7:
			Tools.showToastLong(this, R.string.register_out_date);
			break;
		}
	}

	/**
	 * Item 2 only finishes. Any other value, including the default 0, opens ShopNew with the item
	 * passed on and a right-to-left transition.
	 */
	public void startShop(int item) {
		if (item == 2) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.setClass(this, ShopNew.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center,
					R.anim.center_to_left);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
