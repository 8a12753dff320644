/*
 * Shows a tabbed catalogue of downloadable resources for the category given by the "item" intent
 * extra, and lets the user queue any of them for download. onCreate picks a server query and cache
 * file name for that category and builds the tab strip. initData then shows a progress dialog and
 * loads the catalogue JSON either from the cache file or from the network on a worker thread.
 * Every result is posted to the UI-thread handler, which parses it into Resource objects and
 * rebuilds one NewsFragment per tab. A per-category timestamp file, update.gson, is compared with
 * the server's update list to decide when the cache must be fetched again. Confirming a download
 * records a LocalResource in the database and opens DownloadManager.
 */
package cm.nate.ilesson.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cm.nate.ilesson.R;
import cm.nate.ilesson.constant.Const;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.db.DownloadDBUtils;
import cm.nate.ilesson.entity.Book;
import cm.nate.ilesson.entity.Listen;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.entity.Reader;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.entity.Update;
import cm.nate.ilesson.entity.Video;
import cm.nate.ilesson.shop.BaseTools;
import cm.nate.ilesson.shop.Constants;
import cm.nate.ilesson.shop.NewsClassify;
import cm.nate.ilesson.shop.NewsFragment;
import cm.nate.ilesson.shop.NewsFragmentPagerAdapter;
import cm.nate.ilesson.shop.Slide;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ColumnHorizontalScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// @formatter:off
public class ShopNew extends FragmentActivity {
	/**
	 * Handler message codes. MSG_INIT carries the catalogue JSON string in msg.obj; MSG_ERROR and
	 * MSG_UPDATE carry nothing. The dialog ids are the keys that onCreateDialog switches on.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_ERROR = 2;
	public static final int DIALOG_PROGRESS = 1;
	public static final int DOWNLOAD_DIALOG = 2;
	private static final int MSG_UPDATE = 3;
	
	/**
	 * Category id read from the intent, defaulting to 0. initByItem, getItemName, instanceResource
	 * and startDownload all branch on it, and the cases they handle are 0, 1, 2, 5, 7 and 10.
	 */
	public int item = 0;
	
	private TextView shop_download_count;

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;	
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ViewPager mViewPager;
	private PopupWindow popupWindow;
	private TextView text;

	/**
	 * Column definitions from Constants.getData(item). Their count fixes both the number of tab
	 * views and the number of pager fragments, so the two stay index-aligned.
	 */
	private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	
	/**
	 * Pager pages. The list is cleared and refilled on each MSG_INIT, so a reload after a toggle
	 * or an update replaces the pages instead of appending to them.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Latest parsed catalogue, replaced on every successful MSG_INIT.
	 */
	public ArrayList<Resource> resources;
	
	private SharedPreferences shared;
	
	private String url;
	
	private DBUtils mDBUtils;
	
	/**
	 * Resource awaiting confirmation. showDialog(Resource) sets it just before onCreateDialog
	 * reads it to build the download dialog.
	 */
	private Resource res;
	
	private Slide slide;
	
	/**
	 * Default name only; initByItem overwrites it for each handled category, and initData joins it
	 * to cache_dir.
	 */
	private String cache_file = "book.gson";
	
	private String cache_dir;
	
	private String cache_file_path;
	
	/**
	 * Created during field initialisation on the main thread, so the worker runnables can post
	 * here and all UI work runs on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_INIT:
				removeDialog(ShopNew.DIALOG_PROGRESS);
				handlerMessage(msg.what,(String)msg.obj);
				break;
			case MSG_ERROR:
				removeDialog(ShopNew.DIALOG_PROGRESS);
				Tools.showToastShort(ShopNew.this, "连接超时！");
				break;
			// Sent by compareByItem before a refetch, so the progress dialog covers the time the
			// cached view is being replaced.
			case MSG_UPDATE:
				showDialog(DIALOG_PROGRESS, null);
				break;
			}
		}
	};
	
	/**
	 * Parses first and only then clears the fragments. If parsing throws (malformed JSON, or a
	 * null list from Gson), the exception is swallowed, the catch skips the clear, and the
	 * existing pages stay on screen.
	 */
	public void handlerMessage(int what, String msg) {
       removeDialog(ShopNew.DIALOG_PROGRESS);
		try {
			resources = instanceResource(msg);
			if (!fragments.isEmpty()) {
				fragments.clear();
			}
			initFragment();
			selectTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);
		// With no extra, the activity behaves as the textbook category (0).
		item = getIntent().getIntExtra("item", 0);
		shared = getSharedPreferences("config", MODE_PRIVATE);
		mDBUtils = new DBUtils(this);
		// Must run before initData, because it sets the url and cache_file that initData and
		// networkThread read.
		initByItem();
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// The default tab width is a sixth of the screen, e.g. 720 px gives 120 px. initTabColumn
		// recomputes it for category 10.
		mItemWidth = mScreenWidth / 6;
		initView();
		initData();
	}
	
	private void initByItem(){
		switch(item){
		case 0:
			ToggleButton toggle = (ToggleButton)findViewById(R.id.toggle);
			// Defaults to true, so a fresh install starts on the BookNewServlet edition with an
			// unchecked toggle.
			boolean is_book_new = ConfigTool.getBoolean(shared, "is_book_new", true);
			if(is_book_new){
				url = "http://api.courseware.example:8080/ilesson-service/BookNewServlet?book_query_method=14";
				cache_file = "book_new.gson";
			}else{
				url = "http://api.courseware.example:8080/ilesson-service/BookServlet?book_query_method=14";
				cache_file = "book.gson";
				// Checked before the listener is attached, so restoring the saved state does not
				// fire onCheckedChanged and trigger a second initData.
				toggle.setChecked(true);
			}
			// Switching edition swaps the url and cache file, persists the choice and reloads.
			// getItemName reads the same preference, so "book" and "book_new" keep separate
			// timestamps in update.gson.
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						url = "http://api.courseware.example:8080/ilesson-service/BookServlet?book_query_method=14";
						cache_file = "book.gson";
						Tools.showToastLong(ShopNew.this, "切换到横屏版教材,安装 FLASH播放器 才能播放哦！");
						ConfigTool.putBoolean(shared, "is_book_new", false);
					}else{
						url = "http://api.courseware.example:8080/ilesson-service/BookNewServlet?book_query_method=14";
						cache_file = "book_new.gson";
						Tools.showToastLong(ShopNew.this, "切换到竖屏版教材！");
						ConfigTool.putBoolean(shared, "is_book_new", true);
					}
					initData();
				}
			});
			break;
		case 1:
			url = "http://api.courseware.example:8080/ilesson-service/ListenServlet?listen_query_method=14";
			cache_file = "listen.gson";
			break;
		case 2:
			url = "http://api.courseware.example:8080/ilesson-service/VideoServlet?video_query_method=9";
			cache_file = "video.gson";
			break;
		case 5:
			url = "http://api.courseware.example:8080/ilesson-service/ReaderServlet?reader_query_method=5";
			cache_file = "reader.gson";
			break;
		case 7:
			url = "http://api.courseware.example:8080/ilesson-service/ReaderVoiceServlet?reader_query_method=5";
			cache_file = "reader_voice.gson";
			break;
		case 10:
			url = "http://api.courseware.example:8080/FastReaderManager/SelectBookNameListServlet?rows=100000&page=1";
			cache_file = "quickreader.gson";
			break;
		}
	}
	
	/**
	 * Uses a cache-first strategy. If the cache file exists, it is posted at once and
	 * checkUpdateThread decides in the background whether to refetch. If it is missing, or reading
	 * it throws IOException, networkThread fetches it.
	 */
	public void initData(){
		cache_dir = FileTool.getDir(this, "/.resource_not_delete/.cache");
		cache_file_path = cache_dir + "/" + cache_file;
		File file = new File(cache_file_path);
		// Shown before branching so that both paths end with the handler's removeDialog.
		showDialog(DIALOG_PROGRESS, null);
		if(!file.exists()){
			new Thread(networkThread).start();
		}else{
			try {
				String json = FileTool.read(cache_file_path);
				// Even from the UI thread, this goes through the handler, so parsing happens after
				// initData returns, by which point the tab views already exist.
				handler.obtainMessage(MSG_INIT,json).sendToTarget();
				new Thread(checkUpdateThread).start();
			} catch (IOException e) {
				new Thread(networkThread).start();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Nulls the field even when the popup was not showing, so the next showPopupWindow inflates a
	 * new one.
	 */
	public void dismissPopupWindow(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}
	
	/**
	 * Creates and shows the centred popup only on the first call; later calls while it exists just
	 * replace the text. Categories 5 and 10 get a fixed 120dp width, and the others wrap their
	 * content.
	 */
	public void showPopupWindow(String content){
		if (popupWindow == null) {
			View layoutView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_menu_layout, null);
			text = (TextView) layoutView.findViewById(R.id.content);
			if (item == 5 || item == 10) {
				popupWindow = new PopupWindow(layoutView, Tools.dip2px(this, 120.0F),
						LayoutParams.WRAP_CONTENT, false);
			} else {
				popupWindow = new PopupWindow(layoutView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						false);
			}
			popupWindow.showAtLocation(
					getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
		text.setText(content);
	}
	
	/**
	 * Background check started after a cached catalogue is shown. If no local update.gson exists
	 * and the server answered, the response is saved as the baseline and nothing is compared.
	 * Otherwise the local file is read and compared. When the server returns null and no file
	 * exists, the read throws and the IOException is caught.
	 */
	Runnable checkUpdateThread = new Runnable(){

		@Override
		public void run() {
			try {
				String network_json = HTTPTool.getString("http://api.courseware.example:8080/ilesson-service/UpdateServlet",
						null, 0, "utf-8");
				String update_file_path = new StringBuilder().append(cache_dir)
						.append("/").append("update.gson").toString();
				File update_file = new File(update_file_path);
				if (!update_file.exists() && network_json != null) {
					FileTool.save(cache_dir, "update.gson", network_json);
				} else {
					String local_json = FileTool.read(update_file_path);
					compare(network_json, local_json);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Parses both update lists. An unusable local file (Gson yields null, e.g. for empty content)
	 * is deleted so the next check stores a fresh baseline. Comparison runs only when both lists
	 * parsed. JsonSyntaxException is caught and ignores the round.
	 */
	private void compare(String network_json ,String local_json){
		try {
			Gson gson = new Gson();
			ArrayList<Update> network_updates = gson.fromJson(network_json,new TypeToken<ArrayList<Update>>(){   
			}.getType());
			ArrayList<Update> local_updates = gson.fromJson(local_json,new TypeToken<ArrayList<Update>>(){   
			}.getType());
			if (local_updates == null) {
				File f = new File(
						new StringBuilder().append(cache_dir).append("/")
								.append("update.gson").toString());
				if (f.exists()) {
					FileTool.deleteFile(f);
				}
			}
			if (network_updates != null && local_updates != null) {
				compareByItem(network_updates,local_updates);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the first entry matching this category's name in each list and refetches when the
	 * server has a time but the local list does not, or when the server time is later. For
	 * example, server 10:00 and local 09:00 refetches, while equal times or a missing server entry
	 * do not.
	 */
	private void compareByItem(ArrayList<Update> network_updates,ArrayList<Update> local_updates){
		Update network_update;
		Update local_update;
		String item_name = getItemName();
		Timestamp network_time = null;
		for(int i = 0;i < network_updates.size();i++){
			network_update = network_updates.get(i);
			if(network_update.getUpdate_item().equals(item_name)){
				network_time = network_update.getUpdate_datetime();
				break;
			}
		}
		Timestamp local_time = null;
		for(int j = 0;j < local_updates.size();j++){
			local_update = local_updates.get(j);
			if(local_update.getUpdate_item().equals(item_name)){
				local_time = local_update.getUpdate_datetime();
				break;
			}	
		}
		if(network_time != null && local_time == null){
			handler.sendEmptyMessage(MSG_UPDATE);
			new Thread(networkThread).start();
		}else if(network_time != null && local_time != null && network_time.after(local_time)){
			handler.sendEmptyMessage(MSG_UPDATE);
			new Thread(networkThread).start();
		}
	}
	
	/**
	 * Fetches the catalogue and the server update list. The catalogue is cached first and its
	 * timestamp recorded only when both arrived, then MSG_INIT is posted. A null catalogue or an
	 * IOException posts MSG_ERROR instead.
	 */
	Runnable networkThread = new Runnable(){

		@Override
		public void run() {
			try {
				String json = HTTPTool.getString(url, null, 0,
						"utf-8");
                String update_json = HTTPTool.getString("http://api.courseware.example:8080/ilesson-service/UpdateServlet", null,
						0, "utf-8");
				if (json != null) {
					FileTool.save(cache_dir, cache_file, json);
					if (update_json != null) {
						saveUpdateByItem(update_json);
					}
					handler.obtainMessage(MSG_INIT,json).sendToTarget();
				}else{
					handler.obtainMessage(MSG_ERROR,null).sendToTarget();
				}
			} catch (IOException e) {
				handler.obtainMessage(MSG_ERROR,null).sendToTarget();
				e.printStackTrace();
			}
			
		}
		
	};
	
	/**
	 * Records the server's timestamp for this category into the local update.gson, so the next
	 * compareByItem sees the cache as current. It requires a readable local file, and any
	 * IOException goes to the caller.
	 */
	private void saveUpdateByItem(String network_update_json) throws IOException{
		String item_name = getItemName();
		String update_file_path = new StringBuilder().append(cache_dir)
				.append("/").append("update.gson").toString();
		String local_json = FileTool.read(update_file_path);
		Gson gson = new Gson();
		Update network_update = null;
		ArrayList<Update> network_updates = gson.fromJson(network_update_json,new TypeToken<ArrayList<Update>>(){   
		}.getType());
		Timestamp network_time = null;
		// After this loop, network_update is the matching entry, or the last entry when none
		// matched. The append below is guarded by network_time != null, so only a matching entry
		// is ever added.
		for(int i = 0;i < network_updates.size();i++){
			network_update = network_updates.get(i);
			if(network_update.getUpdate_item().equals(item_name)){
				network_time = network_update.getUpdate_datetime();
				break;
			}
		}
		ArrayList<Update> local_updates = gson.fromJson(local_json,new TypeToken<ArrayList<Update>>(){   
		}.getType());
		if(local_updates != null){
			Update local_update;
			boolean flag_updated = false;
			for(int j = 0;j < local_updates.size();j++){
				local_update = local_updates.get(j);
				if(local_update.getUpdate_item().equals(item_name)){
					flag_updated = true;
					// Overwrites the existing entry in place, and the value can be null when the
					// server list lacks this category.
					local_update.setUpdate_datetime(network_time);
					break;
				}	
			}
			if(!flag_updated && network_time != null){
				local_updates.add(network_update);
			}
			// Rewrites the whole list, so entries for other categories are kept unchanged.
			FileTool.save(cache_dir, "update.gson", gson.toJson(local_updates));
		}
	}
	
	/**
	 * Maps the category to its name in the update lists. Category 0 depends on the edition
	 * preference, and any unhandled id falls back to "book".
	 */
	private String getItemName(){
		String s;
		switch (item) {
        case 0:
        	boolean is_book_new = ConfigTool.getBoolean(shared, "is_book_new", true);
			if (is_book_new) {
				s = "book_new";
			} else {
				s = "book";
			}
            break;
        case 1:
        	s = "listen";
            break;
        case 2:
        	s = "video";
            break;
        case 5:
        	s = "reader";
            break;
        case 7:
        	s = "reader_voice";
            break;
        case 10:
        	s = "quickreader";
            break;
        default:
        	s = "book";
		}
		return s;
	}
	
	private void initView(){
		findViewById(R.id.shop_top_bar_back).setOnClickListener(clicked);		
		findViewById(R.id.shop_top_bar_right_container).setOnClickListener(clicked);	
		findViewById(R.id.shop_top_bar_download).setOnClickListener(clicked);
		slide = (Slide)findViewById(R.id.slide);
		shop_download_count = (TextView)findViewById(R.id.shop_download_count);
		TextView title = (TextView)findViewById(R.id.shop_title_txt);
		title.setText(Tools.getItemNameByItemId(item));
		// Looks up the same view as the slide field and configures it for the current category.
		Slide slide = (Slide)findViewById(R.id.slide);
		slide.initFromItem(item);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		setChangelView();
	}
	
	
	/**
	 * Builds the tab strip immediately from static column data. The matching pager fragments are
	 * only created later, when the catalogue arrives in handlerMessage.
	 */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}
	
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_top_bar_back:
				finish();
				break;
			case R.id.shop_top_bar_right_container:
				// The right container forwards to the download button, so both open the download
				// manager.
				findViewById(R.id.shop_top_bar_download).performClick();
				break;
			case R.id.shop_top_bar_download:
				startDownloadManager();
				break;
			}
		}
	};
	
	private void startDownloadManager(){
		Intent intent = new Intent();
		intent.setClass(this, DownloadManager.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/**
	 * Managed dialogs are created once per id and then reused. Callers therefore use removeDialog
	 * rather than dismiss, so the download dialog is rebuilt with the current res each time.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = makeProgressDialog();
			break;
		case DOWNLOAD_DIALOG:
			dialog = makeDownloadDialog(res);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView msg = (TextView) view.findViewById(R.id.dialog_text);
		msg.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// Not cancellable; only removeDialog in the handler or in handlerMessage closes it.
		dialog.setCancelable(false);
		return dialog;
	}
	
	public void showDialog(Resource res) {
		this.res = res;
		showDialog(DOWNLOAD_DIALOG, null);
	}
	
	public Dialog makeDownloadDialog(final Resource res) {
		View view = getLayoutInflater().inflate(R.layout.exit, null);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		View cancel = view.findViewById(R.id.cancel);
		TextView download = (TextView) view.findViewById(R.id.exit);
		download.setText(R.string.shop_download_confirm);
		// On Wi-Fi the message names the resource; otherwise a generic mobile-data message is
		// shown instead.
		if (HTTPTool.isOpenNetwork(this) && HTTPTool.isWifiConnected(this)) {
			msg.setText(getText(R.string.shop_download_msg_confirm) + " " + res.getName()
					+ " ?");
		} else {
			msg.setText(R.string.shop_download_msg_gprs);
		}
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(view);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DOWNLOAD_DIALOG);
			}
		});
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(DOWNLOAD_DIALOG);
				checkDownload(res);
			}
		});
		// Covers dismissal by the back key as well, so every way of closing the dialog discards it
		// and the next resource gets a new one.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				removeDialog(DOWNLOAD_DIALOG);
			}
		});
		return dialog;
	}
	
	private boolean isDownloaded(String url) {
		return mDBUtils.queryExistByUrl(url);
	}
	
	public LocalResource queryExtractByUrl(String url){
		return mDBUtils.queryExtractByUrl(item, url);
	}
	
	/**
	 * A download URL already in the database only produces a toast. Otherwise the badge is
	 * refreshed before the new row is inserted, and onResume refreshes it again on return from
	 * DownloadManager.
	 */
	public void checkDownload(Resource res) {
		boolean exist = isDownloaded(res.getDownload_url());
		if (!exist) {
			setDownloadCount();
			startDownload(res);
			Tools.showToastShort(this, R.string.shop_download_start);
		} else {
			Tools.showToastShort(this, R.string.shop_download_exist);
		}

	}
	
	/**
	 * Counts the rows returned by queryShowing(0, 0); a positive count shows the badge with a
	 * scale animation, and zero hides it.
	 */
	public void setDownloadCount() {
		ArrayList<LocalResource> localResources = mDBUtils.queryShowing(0, 0);
		int download_count = localResources.size();
		if (download_count > 0) {
			shop_download_count.setVisibility(View.VISIBLE);
			shop_download_count.setText("" + download_count);
			Animation anim = AnimationUtils.loadAnimation(this,R.anim.shop_download_count_scale);
			shop_download_count.startAnimation(anim);
		} else {
			shop_download_count.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Builds the database record for a download. Only textbooks (0) get an id and ISBN. Videos (2)
	 * swap ".zip" for ".mp4" in both the stored URL and the local file name, e.g. "a.zip" becomes
	 * "a.mp4", and String.replace changes every occurrence.
	 */
	public void startDownload(Resource res) {
		LocalResource localResource = new LocalResource();
		if(item == 0){
			localResource.set_id(res.getId());
			localResource.setIsbn(res.getIsbn());
		}
		localResource.setName(res.getName());
		localResource.setItem(item);
		String path = FileTool.getDir(this, "/.resource_not_delete/"
				+ FileTool.getDirByItem(item));
		String file_path;
		if(item == 2){
			localResource.setUrl(res.getDownload_url().replace(".zip", ".mp4"));
			file_path = path + "/"
					+ FileTool.getNameByUrl(res.getDownload_url().replace(".zip", ".mp4"));
		}else{
			localResource.setUrl(res.getDownload_url());
			file_path = path + "/"
					+ FileTool.getNameByUrl(res.getDownload_url());
		}
		// Stops without inserting anything when the name taken from the URL resolves outside the
		// category directory, for example a name containing "../".
		if (!isInsideDir(path, file_path)) {
			return;
		}
		localResource.setPath(file_path);
		// child_item holds the book id for textbooks and the subject for every other category.
		if(item == 0){
			localResource.setChild_item(res.getId());
		}else{
			localResource.setChild_item(res.getSubject());
		}
		mDBUtils.insert(localResource);
		/* 教材同时记录到下载数据库 */
		if(item  == 0){
			DownloadDBUtils mDownloadDBUtils = new DownloadDBUtils(this);
			mDownloadDBUtils.insert(localResource);
		}
		startDownloadManager();
	}
	
	/**
	 * Compares canonical paths after appending a separator to the base. Without the separator,
	 * "/x/books2/a" would wrongly match the base "/x/books". An IOException during
	 * canonicalisation counts as outside.
	 */
	private static boolean isInsideDir(String dir, String filePath) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 初始化栏目数据
	 */
	private void initColumnData() {
		newsClassify = Constants.getData(item);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = newsClassify.size();
		// Category 10 uses wider tabs, a quarter of the screen (720 px gives 180 px), instead of a
		// sixth.
		if(10 == item){
			mItemWidth = mScreenWidth / 4;
		}else{
			mItemWidth = mScreenWidth / 6;
		}
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView localTextView = new TextView(this);
			localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			localTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setPadding(5, 0, 5, 0);
			// The view id equals the column index; the ViewPager page index is the same index.
			localTextView.setId(i);
			localTextView.setText(newsClassify.get(i).getTitle());
			localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				localTextView.setSelected(true);
			}
			// A click marks only the clicked child as selected and moves the pager to that child's
			// index; onPageSelected then calls selectTab to centre it.
			localTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						 if (localView != v)
							 localView.setSelected(false);
						 else{
							 localView.setSelected(true);
							 mViewPager.setCurrentItem(i);
						 }
					}
				}
			});
			mRadioGroup_content.addView(localTextView, i ,params);
		}
	}
	
	/**
	 * Centres the chosen tab. The scroll equals the tab's left edge plus half its width minus half
	 * the screen, e.g. left 600, width 120 and screen 720 give 600 + 60 - 360 = 300. It then marks
	 * only that tab as selected.
	 */
	private void selectTab(int tab_position) {
		columnSelectIndex = tab_position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_position);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX , 0);
		}
		
		for(int j = 0; j < mRadioGroup_content.getChildCount();j++){
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_position) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	/**
	 * Adds one fragment per column. Each fragment's "item" argument is the column's id, not the
	 * activity's category, and each shares the same Slide. A new adapter replaces the old one on
	 * every reload.
	 */
	private void initFragment(){
		int count = newsClassify.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putInt("item", newsClassify.get(i).getId());
			NewsFragment newfragment = new NewsFragment(slide);
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}
	
	/**
	 *  ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener= new ViewPager.OnPageChangeListener(){
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position/*当前页面*/, float positionOffset/*当前页面偏移的百分比*/,
				int positionOffsetPixels/*当前页面偏移的像素位置*/) {
		}

		// Keeps the tab strip in step when the user swipes between pages.
		@Override
		public void onPageSelected(int position/*当前页面，及你点击滑动后的页面*/) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
		
	};
	
	/**
	 * Dispatches to the parser for the category. An unhandled id returns null.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Resource> instanceResource(String json) throws Exception{
		ArrayList<Resource> query_data = null;
		switch(item){
		case 0:
			query_data = instanceBook(json);
			break;
		case 1:
			query_data = instanceListen(json);
			break;
		case 2:
			query_data = instanceVideo(json);
			break;
		case 5:
			query_data = instanceReader(json);
			break;
		case 7:
			query_data = instanceReaderVoice(json);
			break;
		case 10:
			query_data = instanceQuickReader(json);
			break;
		}
		return query_data;
	}
	
	/**
	 * Parses the paged response. A non-zero error code yields an empty list. Entries are sorted by
	 * the difference of the pinyin first characters of their names.
	 */
	private ArrayList<Resource> instanceQuickReader(String json) throws Exception {
		ArrayList<Resource> query_data = new ArrayList<Resource>();
		PageModel<SpeedBook> pageModel = JsonParser.parseBookList(json);
		if (pageModel.getErrorCode() == 0) {
			List<SpeedBook> books = pageModel.getList();
			SpeedBook book;
			for (int i = 0; i < books.size(); i++) {
				book = books.get(i);
				Resource res = new Resource(book.getBookURL(),"" + book.getId(), book.getBookName(), book.getType()
						+ "", "");
				res.setBak(book.getDescription());
				query_data.add(res);
			}
			// Collections.sort is stable, so entries whose names share a first character keep the
			// server's order.
			Collections.sort(query_data,new Comparator() {
				public int compare(Object lhs, Object rhs) {
					Resource r1 = (Resource) lhs;
					Resource r2 = (Resource) rhs;
					return PinYinTool.getFirstChar(r1.getName())
							- PinYinTool.getFirstChar(r2.getName());
				}
			});	
			return query_data;
		}
		return query_data;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Resource> instanceBook(String json) throws Exception{
		ArrayList<Resource> query_data = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Book> books = gson.fromJson(json,new TypeToken<ArrayList<Book>>(){   
		}.getType());
		Book book;
		for(int i = 0;i < books.size();i++){
			book = books.get(i);
			Resource res = new Resource(book.getBook_image_url(), book
					.getBook_url(),
					book.getBook_name(), book
							.getBook_info(), book.getBook_bak());
			res.setSubject(book.getSubject_id());
			res.setGrade(book.getGrade_id());
			res.setProvince(book.getProvince_id());
			res.setPublish(book.getPublish_id());
			res.setBak(book.getBook_bak());
			res.setIsbn(book.getBook_citys());
			res.setId(book.getBook_id());
			query_data.add(res);
		}
		Collections.sort(query_data,new Comparator() {
			public int compare(Object lhs, Object rhs) {
				Resource r1 = (Resource) lhs;
				Resource r2 = (Resource) rhs;
				return r1.getGrade() - r2.getGrade();
			}
		});	
		return query_data;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Resource> instanceVideo(String json) throws Exception{
		ArrayList<Resource> query_data = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Video> videos = gson.fromJson(json,new TypeToken<ArrayList<Video>>(){   
		}.getType());
		Video video;
		for(int i = 0;i < videos.size();i++){
			video = videos.get(i);
			Resource res = new Resource(video.getVideo_image_url(), video
					.getVideo_url(),
					video.getVideo_name(), video
							.getVideo_info(), video.getVideo_bak());
			res.setSubject(video.getSubject_id());
			res.setGrade(video.getGrade_id());
			res.setPublish(video.getPublish_id());
			res.setBak(video.getVideo_bak());
			query_data.add(res);
		}
		return query_data;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Resource> instanceListen(String json) throws Exception{
		ArrayList<Resource> query_data = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Listen> listens = gson.fromJson(json,new TypeToken<ArrayList<Listen>>(){   
		}.getType());
		Listen listen;
		for(int i = 0;i < listens.size();i++){
			listen = listens.get(i);
			Resource res = new Resource(listen.getListen_image_url(), listen
					.getListen_url(),
					listen.getListen_name(), listen
							.getListen_info(), listen.getListen_bak());
			res.setSubject(listen.getSubject_id());
			res.setGrade(listen.getGrade_id());
			res.setProvince(listen.getProvince_id());
			res.setPublish(listen.getPublish_id());
			res.setBak(listen.getListen_bak());
			query_data.add(res);
		}
		Collections.sort(query_data,new Comparator() {
			public int compare(Object lhs, Object rhs) {
				Resource r1 = (Resource) lhs;
				Resource r2 = (Resource) rhs;
				return r1.getGrade() - r2.getGrade();
			}
		});
		return query_data;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<Resource> instanceReader(String json) throws Exception{
		ArrayList<Resource> query_data = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Reader> readers = gson.fromJson(json,new TypeToken<ArrayList<Reader>>(){   
		}.getType());
		Reader reader;
		for(int i = 0;i < readers.size();i++){
			reader = readers.get(i);
			Resource res = new Resource(reader.getReader_image_url(), reader
					.getReader_url(),
					reader.getReader_name(), reader
							.getReader_info(), reader.getReader_bak());
			res.setGrade(reader.getGrade_id());
			res.setBak(reader.getReader_bak());
			query_data.add(res);
		}
		if(item == 7){
			Collections.sort(query_data,new Comparator() {
				public int compare(Object lhs, Object rhs) {
					Resource r1 = (Resource) lhs;
					Resource r2 = (Resource) rhs;
					return r1.getGrade() - r2.getGrade();
				}
			});
		}else if(item == 5){
			Collections.sort(query_data,new Comparator() {
				public int compare(Object lhs, Object rhs) {
					Resource r1 = (Resource) lhs;
					Resource r2 = (Resource) rhs;
					return PinYinTool.getFirstChar(r1.getName())
							- PinYinTool.getFirstChar(r2.getName());
				}
			});
		}
		return query_data;
	}
	
	/**
	 * Looks up the name's first two characters in Const.reader_voice_grades and returns their
	 * position, or 0 when there is no match. An empty name is compared as it is.
	 */
	private int getIndex(String name){
		int index = 0;
		if(name.length() > 0){
			name = name.substring(0, 2);
		}
		for(int i = 0;i < Const.reader_voice_grades.length;i++){
			if(Const.reader_voice_grades[i].equals(name)){
				index = i;
				return index;
			}
		}
		return index;
	}
	
	/**
	 * Category 7 reuses the reader parser, which picks the grade sort because item is 7.
	 */
	public ArrayList<Resource> instanceReaderVoice(String json) throws Exception{
		return instanceReader(json);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here makes the badge reflect downloads added or removed while DownloadManager
		// was in front.
		setDownloadCount();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {		
		// Launches MainNew every time this activity is destroyed, including after the back
		// button's finish().
		startActivity(new Intent(this,MainNew.class));
		super.onDestroy();
	}

}
// @formatter:on
