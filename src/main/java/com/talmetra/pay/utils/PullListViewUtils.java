/*
 * Sets up the label text for PullToRefresh list and expandable list views. initLabelStatusText
 * sets separate pull, release and refreshing labels for the top edge (pull down to refresh) and
 * the bottom edge (pull up to load more). The update methods replace the last-updated label with
 * the current date and time.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

public class PullListViewUtils {
	public static void initListViewEventSound(Context mContext ,PullToRefreshListView mPullToRefreshListView) {
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(mContext);
	}
	public static void updateRefreshLabelText(Context mContext ,PullToRefreshBase<ListView>  refreshView) {
		// Uses the current clock with time, date and abbreviated fields, so the label shows when
		// the refresh happened.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	public static void initLabelStatusText(PullToRefreshAdapterViewBase<?>  mPullToRefreshListView) {
		// getLoadingLayoutProxy(true, false) targets only the top loading layout.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		// An empty pull label leaves only the last-updated line as the prompt while the user is
		// pulling.
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

		// getLoadingLayoutProxy(false, true) targets only the bottom loading layout, which is used
		// for loading more data.
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载更多");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载更多...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
	}
	public static void initExpandListViewEventSound(Context mContext ,PullToRefreshExpandableListView mPullToRefreshExpandableListView) {
		SoundPullEventListener<PullToRefreshExpandableListView> soundListener = new SoundPullEventListener<PullToRefreshExpandableListView>(mContext);
	}
	public static void updateExpandRefreshLabelText(Context mContext ,PullToRefreshBase<PullToRefreshExpandableListView>  refreshView) {
		// Same formatting as updateRefreshLabelText, for the expandable list variant.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
}
