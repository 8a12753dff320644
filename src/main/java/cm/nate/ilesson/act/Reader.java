/*
 * Opens the first file ending in "txt" inside the directory passed as the intent's "path", and
 * shows it one screen at a time through PageWidget's page-turn view. Offsets are kept per path in
 * a BookMap that is saved as one string in shared preferences. On start a background thread pages
 * forward to the saved offset while a progress dialog blocks input, then handler draws the current
 * page. A touch-down prepares the current and next page bitmaps for the turn, and onPause saves
 * the factory's offset once loading has finished.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.R;
import cm.nate.ilesson.reader.BookEntity;
import cm.nate.ilesson.reader.BookMap;
import cm.nate.ilesson.reader.BookPageFactory;
import cm.nate.ilesson.reader.PageWidget;
import cm.nate.ilesson.utils.Tools;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

@SuppressLint("WrongCall")
public class Reader extends Activity {
	/**
	 * Preference key under which the whole BookMap is stored as a single string.
	 */
	private static final String KEY_READER_POSITION = "key_reader_position";
	private BookMap bookMap;
	private PageWidget mPageWidget;
	/**
	 * Two screen-sized bitmaps: the page being turned away from and the page being revealed; each
	 * canvas draws into its bitmap.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	BookPageFactory pagefactory;
	private String path;
	public int screenWidth, screenHeight;
	private SharedPreferences shared;
	/**
	 * Written by the loading thread and read by onPause on the main thread, hence volatile.
	 */
	private volatile boolean loaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mPageWidget = new PageWidget(this);
		// path names a directory; getBook lists it for the book file.
		path = getIntent().getStringExtra("path");
		File file = new File(path);
		// When the path is missing, an empty TextView is shown and no factory, bitmaps or touch
		// handling are set up.
		if (!file.exists()) {
			setContentView(new TextView(this));
		} else {
			shared = getSharedPreferences("config", MODE_PRIVATE);
			BookEntity book = new BookEntity();
			book.setName(path);
			// Without saved data, the map is built from a BookEntity named by this path.
			bookMap = new BookMap(shared.getString(KEY_READER_POSITION, book.toString()), this);
			setContentView(mPageWidget);
			mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_8888);
			mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_8888);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
			pagefactory = new BookPageFactory(screenWidth, screenHeight);
			Bitmap bitmap = Tools.readBitMap(this, R.drawable.reader_bg);
			pagefactory.setBgBitmap(Bitmap.createScaledBitmap(bitmap, screenWidth,
					screenHeight, true));
			// Both slots get the current bitmap until the first touch supplies the next page.
			mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
			try {
				// Reads the saved offset, then pages forward from the start on a background thread
				// until m_mbBufBegin reaches it, or the last page when it lies past the end. The
				// progress dialog cannot be cancelled in the meantime.
				final int last = (int) read();
				pagefactory.openbook(getBook());
				showDialog(DIALOG_PROGRESS);
				new Thread(new Runnable() {

					@Override
					public void run() {
						while(pagefactory.m_mbBufBegin < last && !pagefactory.islastPage()) {
							try {
								pagefactory.nextPage();
							} catch (IOException e1) {
								e1.printStackTrace();
								break;
							}
						}
						// Also set after an IOException breaks the loop, so onPause then saves
						// wherever paging stopped.
						loaded = true;
						// The message's value is not used; any message closes the dialog and draws
						// the page.
						handler.sendEmptyMessage(0);
					}
				}).start();
			} catch (IOException e1) {
				// openbook failed before showDialog was called, so no dialog is shown and loaded
				// stays false, which means no save happens.
				e1.printStackTrace();
				Toast.makeText(this, "文件打开不成功！", Toast.LENGTH_SHORT).show();
			}
			mPageWidget.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent e) {
					boolean ret = false;
					if (v == mPageWidget) {
						// Pages are prepared only on ACTION_DOWN; move and up events go straight
						// to doTouchEvent.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							mPageWidget.abortAnimation();
							mPageWidget.calcCornerXY(e.getX(), e.getY());
							// The current page is drawn before the factory moves, so
							// mCurPageBitmap holds the page being turned away from.
							pagefactory.onDraw(mCurPageCanvas);
							if (mPageWidget.DragToRight()) {
								try {
									pagefactory.prePage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// At the first or last page the event is not consumed and no turn
								// animation starts.
								if (pagefactory.isfirstPage())
									return false;
								pagefactory.onDraw(mNextPageCanvas);
							} else {
								try {
									pagefactory.nextPage();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								if (pagefactory.islastPage())
									return false;
								pagefactory.onDraw(mNextPageCanvas);
							}
							mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
						}
						ret = mPageWidget.doTouchEvent(e);
						return ret;
					}
					return false;
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		File file = new File(path);
		// Saves only when the directory exists, since pagefactory is only built in that case, and
		// once the book has been paged to its saved offset.
		if (file.exists() && loaded) {
			write(pagefactory.m_mbBufBegin);
		}
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在加载...");
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	private final int DIALOG_PROGRESS = 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// removeDialog rather than dismiss, so the progress dialog is not cached for later
			// use.
			removeDialog(DIALOG_PROGRESS);
			if (pagefactory != null) {
				pagefactory.onDraw(mCurPageCanvas);
				mPageWidget.postInvalidate();
			}
		};
	};

	/**
	 * Returns the saved offset for this path, or 0 when the map is null, empty, or has no entry
	 * for it.
	 */
	public long read() {
		Long res = 0l;
		if (null != bookMap && !bookMap.isEmpty()) {
			Long tmp = bookMap.getValue(path);
			if (tmp != null) {
				res = tmp;
			} else {
				res = 0l;
			}
		} else {
			res = 0l;
		}
		return res;
	}

	/**
	 * Updates this path's entry, then rewrites the whole serialized map; commit writes it
	 * synchronously.
	 */
	public void write(long position) {
		bookMap.putValue(path, position);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString(KEY_READER_POSITION, bookMap.toString());
		edit.commit();
	}

	/**
	 * Accepts any name ending in "txt" and returns the first one in list order, or null when none
	 * matches.
	 */
	public String getBook() {
		File file = new File(path);
		String[] list = file.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {

				return filename.endsWith("txt");
			}
		});
		return list.length > 0 ? path + "/" + list[0] : null;
	}
}
