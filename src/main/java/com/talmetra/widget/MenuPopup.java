/*
 * Displays a dropdown list of subject names below an anchor view and reports which SubjectEntry
 * the user picks. Callers add entries with addAction or clear them with cleanAction, and both only
 * mark the list dirty. show rebuilds the list adapter when the list is dirty, then sizes the popup
 * and opens it. A tap dismisses the popup and passes the entry and its index to the registered
 * listener.
 */
package com.talmetra.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.entry.SubjectEntry;
import com.talmetra.utils.PhoneUtil;

import java.util.ArrayList;

/**
 * 标题栏的popup
 * */
public class MenuPopup extends PopupWindow {
	private Context mContext;

	/**
	 * Set by addAction and cleanAction and cleared by populateActions, so the adapter is rebuilt
	 * only on the first show after a change.
	 */
	private boolean mIsDirty;
	private int mScreenHeight;
	private int mScreenWidth;
	private int popupGravity = 0;

	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];

	private ArrayList<SubjectEntry> mActionItems = new ArrayList<SubjectEntry>();
	private OnItemOnClickListener mItemOnClickListener;
	private ListView mListView;

	public MenuPopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public MenuPopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public MenuPopup(Context context, int width, int height) {
		// Only the Context constructors set mContext and look up mListView, and show and
		// populateActions both depend on them.
		this(LayoutInflater.from(context).inflate(R.layout.video_title_popup,
				null), width, height);
		mContext = context;
		initUI();
	}

	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// The popup closes before the listener runs; the index matches mActionItems
				// because the adapter reads that same list.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(index),
							index);
				}
			}

		});
	}

	public void show(View v) {
		if (mIsDirty) {
			populateActions();
		}

		setWidth(v.getMeasuredWidth());
		// The height is the screen height from PhoneUtil minus 120, however many entries the list
		// holds.
		setHeight(PhoneUtil.getScreenHeight(mContext) - 120);
		// Setting a background together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, close it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		showAsDropDown(v);
	}

	private void populateActions() {
		mIsDirty = false;
		mListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = null;
				// Views are reused: a new TextView gets white, centred, single-line text with 10
				// pixels of vertical padding, while a recycled one only has its text replaced.
				if (convertView == null) {
					view = new TextView(mContext);
					view.setTextColor(mContext.getResources().getColor(
							android.R.color.white));
					view.setGravity(Gravity.CENTER);
					view.setPadding(0, 10, 0, 10);
					view.setSingleLine(true);
				} else {
					view = (TextView) convertView;
				}
				SubjectEntry item = mActionItems.get(position);
				view.setText(item.getSubjectName());
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});
	}

	public void addAction(SubjectEntry action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		// Clearing a list that is already empty leaves the dirty flag unchanged, so show does not
		// rebuild the adapter without need.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	public SubjectEntry getAction(int position) {
		// Out-of-range positions return null; with three entries, position 3 or -1 both give null.
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public static interface OnItemOnClickListener {
		public void onItemClick(SubjectEntry subjectEntry, int position);
	}
}
