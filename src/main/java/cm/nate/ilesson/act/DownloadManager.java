/*
 * Lists download records from the database, one DownloadItemView per record, and writes each
 * view's state back when the screen pauses. updateData loads records from two queryShowing calls,
 * appends the second set in reverse order after the first, and rebinds the list. The view cache is
 * indexed by list position, so delete clears it before reloading. downloadTools is a static map
 * shared by every instance.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DownloadTool;
import cm.nate.ilesson.view.DownloadItemView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载管理器
 * */
public class DownloadManager extends Activity{
	/**
	 * Views cached by position: index i belongs to localResources at index i, so this list must be
	 * cleared whenever localResources is reloaded.
	 */
	private ArrayList<DownloadItemView> views = new ArrayList<DownloadItemView>();
	private ListView download_list;
	private DBUtils mDBUtils;
	private ArrayList<LocalResource> localResources;
	/**
	 * Static, so it is created only once per process and shared by every DownloadManager instance.
	 */
	public static HashMap<Integer, DownloadTool> downloadTools;
	public SharedPreferences shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = getSharedPreferences("config", MODE_PRIVATE);
		setContentView(R.layout.act_download_manager);
		findViewById(R.id.download_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		download_list = (ListView)findViewById(R.id.download_list);
		mDBUtils = new DBUtils(this);
		if (downloadTools == null) {
			downloadTools = new HashMap<Integer, DownloadTool>();
		}
		updateData();
	}
	
	/**使用数据*/
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * 检测此条目的视图是否已创建
			 * */
			DownloadItemView view;
			// Positions already built reuse their view and its bound record; a new position
			// inflates a view, binds its record and appends it to views.
			if (position < views.size()) {
				view = views.get(position);
				
			}else {
				view = (DownloadItemView)getLayoutInflater().inflate(R.layout.download_item, null);
				view.bindResource(localResources.get(position));
				views.add(view);
			}
			return view;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			return localResources.size();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void updateData() {
		// For example, if the first query returns A, B and the second returns C, D, E, the list
		// becomes A, B, E, D, C.
		localResources = mDBUtils.queryShowing(0, 0);
		ArrayList<LocalResource> extracted = mDBUtils.queryShowing(1, 0);
		int count = extracted.size();
		for (int i = 0; i < count; i++) {
			localResources.add(extracted.get(count - i - 1));
		}
		// Setting the adapter again makes the list rebuild its rows from the new localResources.
		download_list.setAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Each cached view saves its own state; rows never built have no view and are skipped.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).save();
		}
	}
	
	public void updateDb(LocalResource localResource){
		mDBUtils.modify(localResource.get_id(), localResource);
	}
	
	public void delete(int id, LocalResource localResource){
		// Records not yet extracted are removed outright; extracted ones are kept and rewritten
		// with the passed record instead.
		if (!localResource.isExtracted()) {
			mDBUtils.delete(id);
		}else {
			mDBUtils.modify(id, localResource);
		}
		// Clearing views before updateData stops getView from returning views bound to old
		// positions.
		views.clear();
		updateData();
	}
}
