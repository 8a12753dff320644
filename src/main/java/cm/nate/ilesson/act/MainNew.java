/*
 * Runs the app's main screen as a sliding-menu activity, with a ContentFragment in front and a
 * MenuFragment behind, and keeps the selected category index item in shared preferences across
 * pauses. On first launch it shows a progress dialog that cannot be cancelled, while a worker
 * thread prepares resource files and reports back through the handler. Other code calls showDialog
 * with an args Bundle to open or delete a resource; the dialogs read path and id from that Bundle.
 * Deletion runs off the main thread, then broadcast tells every registered OnDataChangerListener
 * which item changed so lists can refresh.
 */
package cm.nate.ilesson.act;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.fragment.ContentFragment;
import cm.nate.ilesson.fragment.MenuFragment;
import cm.nate.ilesson.push.Utils;
import cm.nate.ilesson.update.UpdateChecker;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.talmetra.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainNew extends SlidingFragmentActivity {
	/**
	 * 界面管理程序
	 */
	public ContentFragment mContent;
	public MenuFragment mMenu;
	public SharedPreferences shared;
	// 本地资源
	public LocalResource listen_res;
	/**
	 * Database helper; getData, add and delete all query or change stored resources through it.
	 */
	private DBUtils util;
	/**
	 * Scale factors shared by both canvas transformers set up in onCreate.
	 */
	private float left_persent = 0;
	private float right_persent = 1f;
	public int item = 0;
	/**
	 * Created on the main thread, so messages posted by the init and delete worker threads are
	 * handled on the UI thread, where toasts and dialog removal are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DELETE:
				Tools.showToastShort(MainNew.this, (String) msg.obj);
				// Rebroadcasting the current item after a delete lets listeners reload their lists
				// without the deleted entry.
				broadcast(item);
				break;
			case MSG_INIT:
				removeDialog(DIALOG_INIT);
				break;
			case MSG_INIT_ERROR:
				removeDialog(DIALOG_INIT);
				Tools.showToastShort(MainNew.this, "初始化异常！");
				break;
			}

		}
	};
	/**
	 * Mirrors the "inited" preference; it is only set true after FileTool.init succeeds.
	 */
	private boolean inited = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		UpdateChecker.checkForDialog(this, UPDATE);
		util = new DBUtils(this);
		shared = getSharedPreferences("config", MODE_PRIVATE);
		item = ConfigTool.getInt(shared, "main_item", 0);
		// If the content layout already contains menu_frame, the menu is always visible, so a
		// dummy behind view is installed and sliding is turned off; otherwise the menu frame
		// becomes the behind view and can be dragged from anywhere on screen.
		if (this.findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// add a dummy view
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		// set the Above View
		if (savedInstanceState != null)
			mContent = (ContentFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new ContentFragment();

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		// mMenu is assigned inside this expression, and registerOnSwitchMenuListener further down
		// depends on that.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenu = new MenuFragment()).commit();

		// 设置不同的滑动效果
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(left_persent);
		sm.setFadeDegree(left_persent);
		// With the defaults 0 and 1, scale = 0 * percentOpen + 1 = 1.0 at every percentOpen, so
		// the behind view is drawn unscaled.
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = left_persent * percentOpen + right_persent;
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		// Likewise, scale = 1.0 - 0 * percentOpen = 1.0, so the front view keeps full size while
		// the menu opens.
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = 1.0f - left_persent * percentOpen;
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		// Menu selections are forwarded straight to the content fragment, so both fragments must
		// exist before this call.
		mMenu.registerOnSwitchMenuListener(mContent);

		// The static list is replaced on each onCreate, so registrations made with an earlier
		// instance are dropped.
		listeners = new ArrayList<OnDataChangerListener>();

		// 初始化软件
		inited = ConfigTool.getBoolean(shared, "inited", false);
		// The progress dialog is shown before the thread starts, and only the handler removes it,
		// on MSG_INIT or MSG_INIT_ERROR.
		if (!inited) {
			showDialog(DIALOG_INIT, null);
			init();
		}

	}

	/**
	 * Any old .resource_not_delete directory is removed before FileTool.init recreates resources.
	 * The "inited" flag is written only after success, so if an IOException occurs, the next
	 * launch runs init again.
	 */
	private void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(FileTool.getDir(MainNew.this, "/.resource_not_delete"));
					if (file.exists()) {
						FileTool.deleteFile(file);
					}
					FileTool.init(MainNew.this);
					ConfigTool.putBoolean(shared, "inited", true);
					inited = true;
					handler.sendEmptyMessage(MSG_INIT);
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_INIT_ERROR);
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 启动百度推送
	 */
	private void signBaidu() {
		// Starts the push service with the api_key value read from the app's metadata.
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		// 开启基于位置经纬度的推送
		PushManager.enableLbs(getApplicationContext());
	}

	/**
	 * 通知选项
	 */
	private void setNotificationBuilder() {
		// Builds a notification from the custom layout that cancels itself when tapped and plays
		// the default vibration and sound; it is registered under builder id 1.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(),
				R.layout.notification_custom_builder, R.id.notification_icon, R.id.notification_title,
				R.id.notification_text);
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.icon);
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	private static ArrayList<OnDataChangerListener> listeners;

	public void registerOnDataChangeListener(OnDataChangerListener listener) {
		listeners.add(listener);
	}

	public void removeOnDataChangeListener(OnDataChangerListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Static, so fragments can trigger a refresh without a reference to the activity; the null
	 * check keeps it harmless before onCreate has created the list.
	 */
	public static void broadcast(int item) {
		for (int i = 0; listeners != null && i < listeners.size(); i++) {
			listeners.get(i).onDataChangered(item);
		}
	}

	/**
	 * An intent carrying ext=true locks the screen to one category: sliding is disabled, the menu
	 * button is hidden, and the item from the intent is broadcast.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean ext = intent.getBooleanExtra("ext", false);
		if (ext) {
			getSlidingMenu().setSlidingEnabled(false);
			mContent.hideMenuBtn();
			item = intent.getIntExtra("item", 0);
			broadcast(item);
		}
	}

	public static final int DIALOD_EXIT = 1;

	public static final int MSG_DELETE = 1;
	public static final int MSG_INIT = 2;
	public static final int MSG_INIT_ERROR = 3;

	/**
	 * Back presses are ignored while the menu is open. Otherwise a second press within 2000 ms of
	 * the first finishes the activity: a press at t=5000 followed by one at t=6500 exits, but one
	 * at t=7500 only shows the toast again and resets time.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getSlidingMenu().isMenuShowing())
			return false;
		// 两次按返回键退出
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (System.currentTimeMillis() - time < 2000)
				finish();
			else {
				Tools.showToastShort(this, "再按一次退出！");
				time = System.currentTimeMillis();
			}
			break;
		}
		return false;
	}

	/**
	 * Time of the last back press; starting at 0 makes the first press always fall outside the
	 * 2000 ms window.
	 */
	long time = 0;

	public static final int DIALOG_OPEN_SELECT = 2;

	public static final int DIALOG_DELETE = 3;
	public static final int DIALOG_INIT = 4;

	/**
	 * For DIALOG_OPEN_SELECT with a remembered choice, the file is opened immediately and null is
	 * returned, so no dialog appears; the stored method defaults to 2, which is OPEN_METHOD_UC.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_OPEN_SELECT:
			boolean is_remembered = ConfigTool.getBoolean(shared, "open_method_remember", false);
			open_method = ConfigTool.getInt(shared, "open_method", 2);
			if (is_remembered) {
				open(open_method, args);
			} else
				dialog = makeOpenMethodDialog(args);
			break;
		case DIALOG_DELETE:
			// Without args the confirmation dialog shows an empty message.
			String msg_delete = "";
			if (args != null)
				msg_delete = args.getString("msg");
			dialog = makeExitDialog(msg_delete, args);
			break;
		case DIALOG_INIT:
			dialog = makeProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	/**
	 * Not cancelable, so the user waits until the handler removes it after init finishes or fails.
	 */
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(R.string.main_init);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Used as the delete confirmation. Every close path calls removeDialog rather than dismiss, so
	 * the next showDialog runs onCreateDialog again with the new Bundle instead of reusing the old
	 * path and id.
	 */
	private Dialog makeExitDialog(String text, final Bundle bd) {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.exit, null);
		TextView view_msg = (TextView) view.findViewById(R.id.msg);
		view_msg.setText(text);
		view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_DELETE);
				delete(bd);
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_DELETE);
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_DELETE);
			}
		});
		return dialog;
	}

	/**
	 * Runs on a worker thread and reads item when it runs, not when the dialog was shown. A
	 * missing Bundle leaves path empty and id at -1.
	 */
	private void delete(final Bundle bd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "";
				int id = -1;
				if (bd != null) {
					path = bd.getString("path");
					id = bd.getInt("id");
				}
				// For item 10 only the database row and the count are changed; no file is removed.
				if (item != 10)
					FileTool.deleteFile(new File(path));
				// The database result alone picks the success or failure message, with %s replaced
				// by the path.
				Tools.minus(shared, item);
				boolean state = util.delete(id);
				if (state)
					handler.obtainMessage(MSG_DELETE, getString(R.string.main_delete_ok).replace("%s", path))
							.sendToTarget();
				else
					handler.obtainMessage(MSG_DELETE, getString(R.string.main_delete_failed).replace("%s", path))
							.sendToTarget();
			}
		}).start();
	}

	public static final int OPEN_METHOD_IN = 1;
	public static final int OPEN_METHOD_UC = 2;

	/**
	 * Holds the choice made in the open-method dialog until OK is pressed; it is also reloaded
	 * from preferences in onCreateDialog.
	 */
	public int open_method = OPEN_METHOD_UC;

	public Dialog makeOpenMethodDialog(final Bundle bd) {
		View view = getLayoutInflater().inflate(R.layout.open_method, null);
		final View open_in = view.findViewById(R.id.open_method_in);
		final View open_uc = view.findViewById(R.id.open_method_uc);
		final CheckBox open_remember = (CheckBox) view.findViewById(R.id.open_method_remember);
		TextView open_cancel = (TextView) view.findViewById(R.id.open_method_cancel);
		TextView open_ok = (TextView) view.findViewById(R.id.open_method_ok);
		// Each option sets open_method and swaps the two backgrounds so only the chosen button
		// looks selected.
		open_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open_method = OPEN_METHOD_IN;
				open_uc.setBackgroundResource(R.drawable.button_bg);
				open_in.setBackgroundResource(R.drawable.button_bg_selected);

			}
		});
		open_uc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open_method = OPEN_METHOD_UC;
				open_in.setBackgroundResource(R.drawable.button_bg);
				open_uc.setBackgroundResource(R.drawable.button_bg_selected);
			}
		});
		open_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_OPEN_SELECT);
			}
		});
		open_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With remember checked, later DIALOG_OPEN_SELECT requests skip the dialog and use
				// the saved method; unchecking clears only the flag, not the saved method.
				if (open_remember.isChecked()) {
					ConfigTool.putBoolean(shared, "open_method_remember", true);
					ConfigTool.putInt(shared, "open_method", open_method);
				} else
					ConfigTool.putBoolean(shared, "open_method_remember", false);
				open(open_method, bd);
				removeDialog(DIALOG_OPEN_SELECT);
			}
		});
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_OPEN_SELECT);
			}
		});
		return dialog;
	}

	/**
	 * The XML check is attempted first, but its IOException is only logged and opening still
	 * proceeds. The Bundle must carry "path".
	 */
	public void open(int method, Bundle bd) {
		try {
			FileTool.checkXmlExist(this);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String path = bd.getString("path");

		switch (method) {
		case OPEN_METHOD_IN:
			// The built-in choice passes the path to SwfPlayer.
			Intent intent = new Intent(this, SwfPlayer.class);
			intent.putExtra("path", path);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		case OPEN_METHOD_UC:
			// If the com.UCMobile package is installed, the path is handed to it. Otherwise the
			// store page for that package is opened, and if no activity can handle that market
			// URI, the exception becomes a long toast.
			if (Tools.checkInstall(this, "com.UCMobile")) {
				Tools.openInUc(this, path);
				return;
			}
			try {
				Uri uri = Uri.parse("market://details?id=com.UCMobile");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} catch (Exception e) {
				Tools.showToastLong(this, R.string.open_swf_exceptino);
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Rows come from the database for the current item, and users who are not registered also get
	 * the built-in sample entries for that item appended.
	 */
	public ArrayList<LocalResource> getData() {
		ArrayList<LocalResource> datas = new ArrayList<LocalResource>();
		datas = util.queryExtract(item, 1);
		if (!Tools.isRegistered(this)) {
			datas = makeDataByItem(datas);
		}
		return datas;
	}

	/**
	 * 写入默认资源数据
	 */
	private ArrayList<LocalResource> makeDataByItem(ArrayList<LocalResource> datas) {
		// Sample files are expected under .resource_not_delete, in the subdirectory FileTool picks
		// for the item; items with no case below get nothing appended.
		String path = FileTool.getDir(this, "/.resource_not_delete/" + FileTool.getDirByItem(item));
		switch (item) {
		case 0:
			add(datas, new LocalResource(0, 36, "外研新标准小学英语一年级上册(一起12版)", path + "/201406151951.zip",
					"/iphone/tch/201406151951.zip", false, false, false, "/iphone/tch/picture/201406151951.jpg"));
			add(datas, new LocalResource(0, 184, "人教PEP小学英语五年级上册(14版)", path + "/201408271941.zip",
					"/iphone/tch/201408271941.zip", false, false, false, "/iphone/tch/picture/201408271941.jpg"));
			add(datas, new LocalResource(0, 56, "广州小学英语三年级上册(三起12版)", path + "/201406162051.zip",
					"/iphone/tch/201406162051.zip", false, false, false, "/iphone/tch/picture/201406162051.jpg"));
			add(datas, new LocalResource(0, 211, "人教版小学语文二年级上册(01版)", path + "/201410042001.zip",
					"/iphone/tch/201410042001.zip", false, false, false, "/iphone/tch/picture/201410042001.jpg"));
			break;
		case 1:
			add(datas, new LocalResource(1, "新标准小学英语四年级下册（三起2013版）", path
					+ "/xbzxxyy4xsq2013.zip", "/download/lanchongtingshu/xbzxxyy4xsq2013.zip", false, false, false,
					"/download/lanchongtingshu/picture/xbzxxyy4xsq2013.png"));
			add(datas, new LocalResource(1, "PEP小学英语三年级下册（三起2012版）", path
					+ "/pepxxyy3x2012.zip", "/download/lanchongtingshu/pepxxyy3x2012.zip", false, false, false,
					"/download/lanchongtingshu/picture/pepxxyy3x2012.png"));
			add(datas, new LocalResource(1, "人教版高中英语必修3朗读", path
					+ "/rjbgzyybx3(reading).zip", "/download/lanchongtingshu/rjbgzyybx3(reading).zip", false, false,
					false, "/download/lanchongtingshu/picture/rjbgzyybx3(reading).png"));
			add(datas, new LocalResource(1, "人教版小学语文二年级下册", path + "/rjbxxyw2x.zip",
					"/download/lanchongtingshu/rjbxxyw2x.zip", false, false, false,
					"/download/lanchongtingshu/picture/rjbxxyw2x.png"));
			break;
		case 5:
			add(datas, new LocalResource(5, "三国演义", path + "/sgyy.zip",
					"/download/mingzhuyuedu/sgyy.zip", false, false, false,
					"/download/mingzhuyuedu/picture/sgyy.png"));
			add(datas, new LocalResource(5, "西游记", path + "/xyj.zip",
					"/download/mingzhuyuedu/xyj.zip", false, false, false,
					"/download/mingzhuyuedu/picture/xyj.png"));
			add(datas, new LocalResource(5, "哈利波特", path + "/hlbt.zip",
					"/download/mingzhuyuedu/hlbt.zip", false, false, false,
					"/download/mingzhuyuedu/picture/哈利波特.png"));
			add(datas, new LocalResource(5, "安徒生童话全集", path + "/atsth.zip",
					"/download/mingzhuyuedu/atsth.zip", false, false, false,
					"/download/mingzhuyuedu/picture/atsth.png"));
			break;
		case 7:
			add(datas, new LocalResource(7, "三级、狐狸和熊（中英双语）", path + "/booktest.zip",
					"/download/reader_voice/booktest.zip", false, false, false,
					"/download/reader_voice/picture/booktest.png"));
			add(datas, new LocalResource(7, "典范英语2_book01（英文）", path
					+ "/df_English_2_book01.zip", "/download/reader_voice/df_English_2_book01.zip", false, false, false,
					"/download/reader_voice/picture/df_English_2_book01.png"));
			add(datas, new LocalResource(7, "二级、三只山羊（英文）", path + "/201410102014.zip",
					"/download/reader_voice/201410102014.zip", false, false, false,
					"/download/reader_voice/picture/201410102014.png"));
			add(datas, new LocalResource(7, "一级、亡羊补牢（中文）", path + "/wangyangbulao.zip",
					"/download/reader_voice/wangyangbulao.zip", false, false, false,
					"/download/reader_voice/picture/wangyangbulao.png"));
			break;
		case 10:
			// This entry points at a directory rather than a zip, uses "5" as both URL and
			// picture, and sets child item 3.
			LocalResource res = new LocalResource(10, "阅读理解-人物篇", path + "/quickreader",
					"5", false, false, false, "5");
			res.setChild_item(3);
			add(datas, res);
			break;
		}
		return datas;
	}

	/**
	 * Registered users go to MainActivity when item is 2 and to ShopNew with the item otherwise;
	 * unregistered users are sent to Register with the item instead.
	 */
	public void startShop() {
		if (Tools.isRegistered(this)) {
			if (item == 2) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			} else {
				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.setClass(this, ShopNew.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("item", item);
			intent.setClass(this, Register.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
		}
	}

	/**
	 * Skips a sample entry whose URL util already reports as existing, so downloaded resources are
	 * not listed twice.
	 */
	private void add(ArrayList<LocalResource> datas, LocalResource res) {
		boolean exist = util.queryExistByUrlAndDownload(res.getUrl());
		if (!exist) {
			datas.add(res);
		}
	}

	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the content fragment under the key onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Update descriptor location passed to UpdateChecker in onCreate.
	 */
	public static final String UPDATE = "http://update.example:8080/ilesson-service/update/update-ilesson.json";

	@Override
	protected void onResume() {
		// When the "out_date" flag is set, the user is sent to Register and this activity finishes
		// before the screen is used.
		if (ConfigTool.getBoolean(shared, "out_date", false)) {
			Tools.showToastLong(this, R.string.register_out_date);
			Intent intent = new Intent();
			intent.setClass(this, Register.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			finish();
		}
		super.onResume();
		// The analytics session is resumed here and paused in onPause, after the matching super
		// calls.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Saves the current category so onCreate restores the same item on the next launch.
		ConfigTool.putInt(shared, "main_item", item);
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
