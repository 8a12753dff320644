/*
 * Shows stored push items in two ViewPager pages, page 0 for type 0 and page 1 for type 1, with a
 * half-width sliding cursor and a highlighted page title. The type field links everything: it is
 * set from the intent's "type" extra in onCreate and onNewIntent and from page swipes, and
 * updateData passes it to PushAdapter.update to reload the list. Deleting one item and clearing
 * the list go through managed dialogs created in onCreateDialog. Each dialog is removed after use
 * or dismissal, so the next request builds it again. A full-text overlay, content_show_container,
 * is closed by tapping it or by the back key.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.push.PushAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * 显示推送消息
 */
public class PushMessage extends Activity {
	/**
	 * Managed dialog ids. DIALOG_DELETE expects a Bundle holding the row id as an int under "_id";
	 * DIALOG_CLEAN takes no arguments.
	 */
	public static final int DIALOG_DELETE = 1;
	public static final int DIALOG_CLEAN = 2;

	private TextView page1, page2;

	private PushAdapter adapter;
	TranslateAnimation animation;
	private TextView cursor;
	/**
	 * Half the screen width, set in initArguments; it is both the cursor's width and the distance
	 * the cursor slides.
	 */
	private int indicatorWidth;
	private ViewPager mViewPager;

	private int type = 0;// 0为通知，1为消息
	
	/**
	 * Overlay that shows one item's full text; the click listener and onKeyDown hide it.
	 */
	public TextView content_show;
	public View content_show_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_message);
		// Order matters: initArguments needs cursor and setListener needs the pager and both
		// titles, all found by setupView. The adapter is built only after type is read.
		setupView();
		initArguments();
		setListener();
		type = getIntent().getIntExtra("type", 0);
		adapter = new PushAdapter(this, type);
		mViewPager.setAdapter(adapter);
		// updateItem selects the page. updateTitle is called directly so the cursor and title
		// colors match type even when no page change fires.
		updateItem(type);
		updateTitle();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The container, its inner layout and the text all close the overlay on tap.
			case R.id.push_message_show_container:
			case R.id.push_message_show_lin:
			case R.id.push_message_show:
				content_show_container.setVisibility(View.GONE);
				break;
			case R.id.push_back:
				finish();
				break;
			case R.id.push_clean:
				showDialog(DIALOG_CLEAN, null);
				break;
			}
			
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE:
			// args must be non-null here; the id it holds is captured by the delete dialog's click
			// handler.
			dialog = makeDeleteDialog(args.getInt("_id"));
			break;
		case DIALOG_CLEAN:
			dialog = makeCleanDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		updateItem(type);
		updateData();
	};
	/**
	 * The whole dialog is a single image. Tapping it deletes row id through the adapter's dbUtil,
	 * then removes the dialog and reloads the list.
	 */
	public Dialog makeDeleteDialog(final int id) {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.WHITE);
		image.setImageResource(R.drawable.push_clean_alive);
		dialog.setContentView(image);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.dbUtil.delete(id);
				// removeDialog rather than dismiss, so the managed dialog is not cached and the
				// next delete builds a new one with its own id.
				removeDialog(DIALOG_DELETE);
				updateData();
			}
		});
		// Back or outside dismissals also remove the dialog, for the same reason.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_DELETE);
			}
		});
		return dialog;
	}

	public Dialog makeCleanDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.exit, null);
		TextView view_msg = (TextView)view.findViewById(R.id.msg);
		// The question text depends on type: type 0 gets the notification wording, any other value
		// the message wording.
		String txt = "是否清空所有的消息？";
		if (type == 0) {
			txt = "是否清空所有的通知？";
		}
		view_msg.setText(txt);
		view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes only the rows in adapter.msgs, the list currently loaded for this type,
				// one id at a time.
				for (int i = 0; i < adapter.msgs.size(); i++) {
					adapter.dbUtil.delete(adapter.msgs.get(i).getId());
				}
				removeDialog(DIALOG_CLEAN);
				updateData();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_CLEAN);
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DIALOG_CLEAN);
			}
		});
		return dialog;
	}

	public void setupView() {
		page1 = (TextView) findViewById(R.id.page1);
		page2 = (TextView) findViewById(R.id.page2);
		cursor = (TextView) findViewById(R.id.cursor);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		content_show_container = findViewById(R.id.push_message_show_container);
		findViewById(R.id.push_message_show_lin).setOnClickListener(click);
		content_show = (TextView) findViewById(R.id.push_message_show);
		content_show.setOnClickListener(click);
		content_show_container.setOnClickListener(click);
		findViewById(R.id.push_back).setOnClickListener(click);
		findViewById(R.id.push_clean).setOnClickListener(click);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open overlay and finishes the activity only when none is
			// showing.
			if (content_show_container.getVisibility() == View.VISIBLE) {
				content_show_container.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		}
		return false;
	}

	private void openRichMediaList() {
		Intent sendIntent = new Intent();
		sendIntent.setClassName(getBaseContext(),
				"com.baidu.android.pushservice.richmedia.MediaListActivity");
		sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(sendIntent);
	}

	private void initArguments() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 720-pixel-wide screen gives a 360-pixel cursor, and each title fills one
		// half of the width.
		indicatorWidth = dm.widthPixels / 2;
		ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动底标的长度
		cursor.setLayoutParams(cursor_Params);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 maps to type 0 and any other page to 1; the title, cursor and list then
				// follow the new type.
				type = position == 0 ? 0 : 1;
				updateTitle();
				updateData();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		page1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0, true);
			}
		});
		page2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1, true);
			}
		});

	}

	/**
	 * The parameter shadows the field. Type 0 slides the cursor from indicatorWidth back to 0 and
	 * type 1 from 0 to indicatorWidth. fillAfter keeps it at the end position once the 100 ms
	 * linear move ends.
	 */
	public void initAnim(int type) {
		// 底标动画
		if (type == 0) {
			animation = new TranslateAnimation(indicatorWidth, 0, 0, 0);
		} else {
			animation = new TranslateAnimation(0, indicatorWidth, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
	}

	/**
	 * Stores the type, then shows page 0 for type 0 and page 1 for every other value.
	 */
	public void updateItem(int type) {
		this.type = type;
		int i = 0;
		if (type == 0) {
			i = 0;
		} else {
			i = 1;
		}
		mViewPager.setCurrentItem(i, true);
	}

	public void updateTitle() {
		initAnim(type);
		cursor.startAnimation(animation);
		changeText();
	}

	/**
	 * The selected page's title turns green and the other turns black; any type other than 0
	 * highlights the second title.
	 */
	private void changeText() {
		switch (type) {
		case 0:
			page1.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page2.setTextColor(Color.BLACK);
			break;
		default:
			page2.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page1.setTextColor(Color.BLACK);
			break;
		}
	}
	
	/**
	 * Reloads the adapter for the current type; called after page changes, deletions and new
	 * intents.
	 */
	public void updateData() {
		adapter.update(type);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired in onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
