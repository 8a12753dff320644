/*
 * Lists the listening tracks read by FileTool from the given path, one ListenItem row per entry.
 * setCurrent records which row is active and resets the previous one when another takes over. next
 * moves on to the following entry, wrapping at the end, and checks that row's button. onDestroy
 * resets the active row.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ListenItem;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicPlayerNew extends Activity {
	public String path;
	private ListenItem currentItem;
	public ArrayList<String> data;
	/**
	 * -1 until a row becomes current through setCurrent or next.
	 */
	private int current = -1;
	/**
	 * One ListenItem per position, and getView never reuses convertView. Each row keeps its own
	 * view and state, and next() gets items through getView by position.
	 */
	private HashMap<Integer, ListenItem> map = new HashMap<Integer, ListenItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_music_new);
		
		path = getIntent().getStringExtra("path");

		setupView();
		initData();
	}
	
	private ListView list;
	private void setupView() {
		list = (ListView) findViewById(R.id.listen_list);
		
		findViewById(R.id.listen_top_bar_back).setOnClickListener(clicked);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(getIntent().getStringExtra("name"));
	}
	
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listen_top_bar_back:
				finish();
				break;
			default:
				break;
			}
		}
	}; 
	
	public void initData() {
		try {
			data = FileTool.getListenContent(path);
			if (data!=null) {
				// The adapter is attached only when loading returned a list, so getCount never
				// sees a null data.
				list.setAdapter(adapter);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Tools.showToastShort(this, "加载失败！");
		}
	}
	
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ListenItem view = map.get(position);
			if(view == null){
				view = new ListenItem(MusicPlayerNew.this, position, data.get(position));
				map.put(position, view);
			}
			
			return view;
		}
	};
	
	/**
	 * A row is reset only when a different index takes over, so setting the same row again leaves
	 * its state as it is.
	 */
	public void setCurrent(int current, ListenItem currentItem){
		if(current != this.current){
			if(this.currentItem != null){
				this.currentItem.reset();
			}
		}
		this.current = current;
		this.currentItem = currentItem;
	}
	
	public void next(){
		if (data==null || data.isEmpty()) {
			return;
		}
		// Wraps around: with four entries, 3 goes to 0, and the starting value -1 goes to 0.
		if (current < data.size() - 1) {
			current ++;
		}else {
			current = 0;
		}
		list.setSelection(current);
		// Through getView, which makes the row of an entry not yet scrolled into view.
		currentItem = (ListenItem) adapter.getView(current, null, list);
		currentItem.btn.setChecked(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//umeng
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//umeng
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Resets the active row before the activity goes away.
		if(currentItem != null){
			currentItem.reset();
		}
		super.onDestroy();
	}
}
