/*
 * Filters the host activity's resource list into one sub-tab and shows it in a list. The
 * activity's `item` picks the filter, and this fragment's `childItem` picks the bucket. Filtering
 * runs on a worker thread while a progress dialog shows, and a handler then attaches the adapter
 * on the thread that built the fragment. When registered with a `Slide`, it receives index
 * changes, shows a popup label and scrolls to the first matching row. Each row's button either
 * opens a local copy, starts the fast reader for item 10, or passes the resource to the activity's
 * dialog.
 */
package cm.nate.ilesson.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.constant.Const;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.reader.client.FastReaderMainActivity;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements Slide.OnSlideChangeListener {
	private ListView list;
	/**
	 * Runs after the worker in loadData finishes. It removes the dialog shown in onCreateView and
	 * only then sets the adapter, so the adapter first reads `resources` once filtering is done.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			cx.removeDialog(ShopNew.DIALOG_PROGRESS);
			list.setAdapter(adapter);
		}
	};
	private ShopNew cx;
	private ArrayList<Resource> resources;
	/**
	 * Sub-tab index taken from the "item" argument, or 0 when there are no arguments. Each filter
	 * method maps it to one bucket.
	 */
	private int childItem;

	/**
	 * Registers for slide callbacks; the no-argument constructor does not register, so such
	 * instances never get onSlideChange.
	 */
	public NewsFragment(Slide slide) {
		slide.registerListener(this);
	}

	public NewsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (null != bundle) {
			childItem = bundle.getInt("item");
		} else {
			childItem = 0;
		}
		super.onCreate(savedInstanceState);
		// The host must be a ShopNew, or this cast throws ClassCastException.
		cx = (ShopNew) this.getActivity();
	}

	/**
	 * Any other `item` value leaves `resources` untouched, so on a first load it stays null and
	 * getCount returns 0.
	 */
	private void getResourceByItemAndChildItem() {
		switch (cx.item) {
		case 7:
			getReaderVoiceData();
			break;
		case 5:
			getReaderData();
			break;
		case 0:
			getDataBySubject();
			break;
		case 1:
			getListenData();
			break;
		case 10:
			getQuickReaderData();
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps resources whose info parses to childItem + 1; for example, tab 1 keeps info "2".
	 * Unparsable info counts as grade 0, which no tab here matches.
	 */
	private void getQuickReaderData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource resource = cx.resources.get(i);
			String info = resource.getInfo();
			int grade = 0;
			try {
				grade = Integer.parseInt(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (childItem == 0 && 1 == grade) {
				resources.add(resource);
			}
			if (1 == childItem && 2 == grade) {
				resources.add(resource);
			}
			if (2 == childItem && 3 == grade) {
				resources.add(resource);
			}
		}

	}

	/**
	 * Tabs 0 to 3 keep resources whose parsed info equals the tab index. Unparsable info becomes
	 * 0, so those resources land in tab 0.
	 */
	private void getListenData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource resource = cx.resources.get(i);
			String info = resource.getInfo();
			int grade = 0;
			try {
				grade = Integer.parseInt(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (childItem == 0 && grade == 0) {
				resources.add(resource);
			}
			if (1 == childItem && 1 == grade) {
				resources.add(resource);
			}
			if (2 == childItem && 2 == grade) {
				resources.add(resource);
			}
			if (3 == childItem && grade == 3) {
				resources.add(resource);
			}
		}
	}

	/**
	 * Buckets by numeric grade: tab 0 below 8, tab 1 from 8 to 10, tab 2 from 11 up. For example,
	 * grade 9 appears only in tab 1.
	 */
	private void getReaderData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource resource = cx.resources.get(i);
			if (childItem == 0 && resource.getGrade() < 8) {
				resources.add(resource);
			}
			if (1 == childItem && resource.getGrade() > 7
					&& resource.getGrade() < 11) {
				resources.add(resource);
			}
			if (2 == childItem && resource.getGrade() > 10) {
				resources.add(resource);
			}
		}
	}

	/**
	 * Tabs 0 and 1 filter on parsed info 0 and 1. Tab 0 also drops grade 1, which is exactly what
	 * every later tab collects.
	 */
	private void getReaderVoiceData() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource resource = cx.resources.get(i);
			if (childItem == 0 || childItem == 1) {
				String info = resource.getInfo();
				int grade = 0;
				try {
					grade = Integer.parseInt(info);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (childItem == 0 && grade == 0 && resource.getGrade() != 1) {
					resources.add(resource);
				}
				if (1 == childItem && 1 == grade) {
					resources.add(resource);
				}
			} else {
				if (resource.getGrade() == 1) {
					resources.add(resource);
				}
			}
		}

	}

	/**
	 * Subject codes 1, 2 and 3 map to tabs 0, 1 and 2; other codes appear in no tab.
	 */
	private void getDataBySubject() {
		resources = new ArrayList<Resource>();
		for (int i = 0; i < cx.resources.size(); i++) {
			Resource resource = cx.resources.get(i);
			if (childItem == 0 && 1 == resource.getSubject()) {
				resources.add(resource);
			}
			if (1 == childItem && 2 == resource.getSubject()) {
				resources.add(resource);
			}
			if (2 == childItem && 3 == resource.getSubject()) {
				resources.add(resource);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is shown before loadData starts, so the handler's removeDialog has a dialog
		// to remove.
		list = (ListView) cx.getLayoutInflater().inflate(R.layout.shop_list,
				null);
		cx.showDialog(ShopNew.DIALOG_PROGRESS);
		loadData();
		return list;
	}

	/**
	 * Holding the fragment's lock while `resources` is rebuilt keeps the synchronized setIndex and
	 * setIndexPinYin from scanning a half-built list. The empty message then hands control back to
	 * the handler.
	 */
	public void loadData() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (NewsFragment.this) {
					getResourceByItemAndChildItem();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return resources != null ? resources.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row and rebinds every view from resources[position].
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.shop_item_new, null);
			Cover cover = (Cover) convertView.findViewById(R.id.cover);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setSelected(true);

			final Resource res = resources.get(position);
			cover.binderResource(cx, res);
			TextView grade = (TextView) convertView.findViewById(R.id.grade);
			TextView subject = (TextView) convertView
					.findViewById(R.id.subject);
			TextView bak = (TextView) convertView.findViewById(R.id.bak);
			bak.setSelected(true);
			name.setText(res.getName());
			// Items 0 and 1 use grade and subject as indexes into the Const arrays, so those
			// values must be in range.
			if (cx.item == 0 || cx.item == 1) {
				grade.setText(Const.grades[res.getGrade()]);
				subject.setText(Const.subjects[res.getSubject()]);
			}
			if (cx.item == 7) {
				if (childItem == 0) {
					// Tabs 0 and 1 show grade minus one, while tab 2 shows the raw grade; for
					// example, grade 3 in tab 0 shows 2.
					grade.setText((res.getGrade() - 1) + "级");
					subject.setText("英文");
				} else if (childItem == 1) {
					grade.setText((res.getGrade() - 1) + "级");
					subject.setText("中文");
				} else {
					grade.setText(res.getGrade() + "级");
					subject.setText("音乐");
				}
			}
			if (cx.item == 5) {
				subject.setVisibility(View.GONE);
				if (childItem == 0) {
					grade.setText("小学");
				}
				if (1 == childItem) {
					grade.setText("初中");
				}
				if (2 == childItem) {
					grade.setText("高中");
				}
			}
			final TextView download = (TextView) convertView
					.findViewById(R.id.download);
			if (cx.item == 10) {
				download.setText("收 藏");
				subject.setVisibility(View.GONE);
				if (childItem == 0) {
					grade.setText("阅读浏览");
				}
				if (1 == childItem) {
					grade.setText("中考专题");
				}
				if (2 == childItem) {
					grade.setText("高考专题");
				}
			}
			// For item 1 this replaces the subject text already set from Const.subjects with a
			// fixed label per tab.
			if (cx.item == 1) {
				if (childItem == 0) {
					subject.setText("英语");
				}
				if (1 == childItem) {
					subject.setText("语文");
				}
				if (2 == childItem) {
					subject.setText("音乐");
				}
				if (3 == childItem) {
					subject.setText("其它");
				}
			}
			bak.setText(res.getBak());
			// The local lookup is done once at bind time, and the click handler uses that captured
			// result.
			final LocalResource localResource = cx.queryExtractByUrl(res
					.getDownload_url());
			if (localResource != null) {
				download.setBackgroundResource(R.drawable.downloaded_alive);
				download.setTextColor(Color.WHITE);
				download.setText("打 开");
			}
			download.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (localResource != null) {
						Tools.open(cx, localResource);
					} else {
						// For item 10, download_url and info must parse as integers, or parseInt
						// throws. The early return skips the download dialog.
						if (cx.item == 10) {
							Intent intent = new Intent(cx,
									FastReaderMainActivity.class);
							intent.putExtra("id", Integer
									.parseInt(resources.get(position)
											.getDownload_url()));
							cx.startActivity(intent);
							cx.overridePendingTransition(
									R.anim.right_to_center,
									R.anim.center_to_left);
							Tools.markQuickReaderDownloaded(
									cx,
									Integer.parseInt(resources.get(position)
											.getDownload_url()),
									resources.get(position).getName(),
									Integer.parseInt(resources.get(position)
											.getInfo()));
							return;
						}
						cx.showDialog(resources.get(position));
					}
				}
			});

			return convertView;
		}
	};

	/**
	 * Ignored until onCreate has set `cx`. Items 5 and 10 use pinyin labels, 0, 1 and 7 use
	 * one-based numeric labels, and other items do nothing.
	 */
	@Override
	public void onSlideChange(int index) {
		if (cx == null) {
			return;
		}
		switch (cx.item) {
		case 5:
			cx.showPopupWindow(PinYinTool.pinyin[index]);
			setIndexPinYin(index);
			break;
		case 7:
			cx.showPopupWindow((index + 1) + "级");
			setIndex(index);
			break;
		case 10:
			cx.showPopupWindow(PinYinTool.pinyin[index]);
			setIndexPinYin(index);
			break;
		case 0:
			cx.showPopupWindow((index + 1) + "年级");
			setIndex(index);
			break;
		case 1:
			cx.showPopupWindow((index + 1) + "年级");
			setIndex(index);
			break;
		}
	}

	/**
	 * Scrolls to the first resource whose name's first-character index from PinYinTool equals the
	 * slide index. If nothing matches, the list stays where it is.
	 */
	public synchronized void setIndexPinYin(int index) {
		if (resources != null) {
			for (int i = 0; i < resources.size(); i++) {
				if (index == PinYinTool.getFirstChar(resources.get(i).getName())) {
					list.setSelection(i);
					return;
				}
			}
		}
	}

	/**
	 * Linear scan that stops at the first match; for example, index 0 selects the first resource
	 * with grade 2.
	 */
	public synchronized void setIndex(int index) {
		if (resources != null) {
			for (int i = 0; i < resources.size(); i++) {
				// Stored grades are offset by two from the slide index
				if (resources.get(i).getGrade() == index + 2) {
					list.setSelection(i);
					return;
				}
			}
		}
	}
}
