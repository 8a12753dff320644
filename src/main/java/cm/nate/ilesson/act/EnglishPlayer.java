/*
 * Shows a book as a swipeable pager of PageImageView pages, with a recorder overlay and a bottom
 * menu whose entries change the reading mode, set a repeat count through a popup, or open other
 * screens. Each launch passes along the book path, the page index and the page range. Pager item p
 * shows picture first+p, and each page is built lazily from files under path. The private "config"
 * preferences hold reader_model and reader_count: onCreate resets the count to 1, and onResume
 * resets the model to single. currentPageImageView is the page that menu actions act on; pages set
 * it when they are built, and each page selection replaces it.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.PageImageView;
import cm.nate.ilesson.view.RecorderView;

import com.talmetra.game.TextLinkActivity;
import com.talmetra.game.WordLinkActivity;
import com.talmetra.game.model.Detail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class EnglishPlayer extends Activity implements
		ViewPager.OnPageChangeListener {
	private ViewPager pager;
	/**
	 * Set to path in onCreate, so this static holds the path of the most recently created player.
	 */
	public static String SRC_URL;
	/**
	 * Page cache keyed by pager item index. Entries are never removed; a recycled entry is
	 * replaced the next time the pager asks for that item.
	 */
	private HashMap<Integer, View> views;
	private RecorderView recorderView;
	private ImageView record_icon;
	private ImageView recorderMenu;
	private View menu_container;
	private PageImageView currentPageImageView;
	public SharedPreferences shared;
	private ImageView repeatCount;
	private View menu_repeat;
	PopupWindow popupWindow;
	/**
	 * Number of pages the adapter reports; the default of 0 gives an empty pager.
	 */
	private int count;
	/**
	 * Page number of pager item 0, used to build picture names and to turn the index extra into a
	 * pager item.
	 */
	private int first;
	/**
	 * Chooses how pages pair onto json files in getPoint and is handed to each page view.
	 */
	private boolean flag_left_right;
	private String path;
	private int position;

	/**
	 * One listener serves every button, including the repeat-count buttons inside the popup, and
	 * dispatches on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.record_icon:
				// Showing sets the overlay VISIBLE before animating. Hiding only starts the
				// reverse animation and resets the icon; visibility is not changed here.
				int visibility = recorderView.getVisibility();
				if (View.GONE == visibility) {
					recorderView.setVisibility(View.VISIBLE);
					record_icon
							.setImageResource(R.drawable.reader_voice_record_icon_selected);

					recorderView.startAnimation(true);
				} else {
					recorderView.startAnimation(false);
					record_icon
							.setImageResource(R.drawable.reader_voice_record_icon);
				}
				break;
			case R.id.reader_voice_play_title_image:
				finish();
				break;
			case R.id.recorder_menu:
				// 底部菜单
				int menuState = menu_container.getVisibility();
				// Hiding the menu also dismisses the repeat-count popup so it
				// is not left floating over the page.
				if (View.VISIBLE == menuState) {
					menu_container.setVisibility(View.GONE);
					if(popupWindow != null){
						popupWindow.dismiss();
					}
				} else {
					menu_container.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.repeat_count_one:
				changeReadCount(1);
				break;
			case R.id.repeat_count_two:
				changeReadCount(2);
				break;
			case R.id.repeat_count_three:
				changeReadCount(3);
				break;
			// showPopupWindow toggles: a second tap while the popup is showing closes the whole
			// menu instead.
			case R.id.p_menu_repeat:
				findViewById(R.id.p_menu_repeat_icon).performClick();
				showPopupWindow();
				// readCount up
				break;
			case R.id.p_menu_all:
				readerAll();
				findViewById(R.id.p_menu_all_icon).performClick();
				// read all
				break;
		 	// The game receives its index from this activity's own "position" extra, default 0,
		 	// not from the index field.
		 	case R.id.game_container:
				Intent intent_game = new Intent(EnglishPlayer.this, WordLinkActivity.class);
				intent_game.putExtra("url", queryUrlByPath());
				intent_game.putExtra("interface", "http://api.textbook.example:8080/ilesson-service/BookMenuServlet");
				intent_game.putExtra("path", path);
				intent_game.putExtra("index",getIntent().getIntExtra("position",0));
				startActivity(intent_game);
				// The menu is open when one of its entries is tapped, so this click closes it and
				// dismisses the popup.
				recorderMenu.performClick();
	    		break;
			case R.id.p_menu_listen:
				ArrayList<Detail> dt = getData();
				// With nothing to list, the method returns early, so the menu stays open.
				if(dt.isEmpty()){
					Tools.showToastShort(EnglishPlayer.this, "当前页面无数据可访问！");					
					return;
				}
				Intent it = new Intent(EnglishPlayer.this, TextLinkActivity.class);
				it.putExtra("data",dt);
				startActivity(it);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				findViewById(R.id.p_menu_listen_icon).performClick();
				recorderMenu.performClick();
	    	break;
			case R.id.p_menu_search:
				// start search
				startActivity(new Intent(EnglishPlayer.this, PlayerSearch.class));
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				findViewById(R.id.p_menu_search_icon).performClick();
				recorderMenu.performClick();
				break;
			// Launches another app through an action string. If no activity handles it,
			// startActivity throws ActivityNotFoundException; the catch then shows a toast and
			// starts the install.
			case R.id.p_menu_scanner :
				try {
					Intent intent = new Intent();
					intent.setAction("com.lesson1234.scanner.act.Menu");
					intent.putExtra("id",getIntent().getIntExtra("id",-1));
					intent.putExtra("cp", getIntent().getIntExtra("cp",-1));
					intent.putExtra("subject",1);
					intent.putExtra("type",1);
					intent.putExtra("end",getIntent().getIntExtra("end",-1));
					intent.putExtra("first", first);
					intent.putExtra("count", count);
					intent.putExtra("path", path);
					intent.putExtra("index", position);
					intent.putExtra("flag_left_right", flag_left_right);
					startActivity(intent);
				} catch (Exception e) {
					Tools.showToastLong(EnglishPlayer.this, "请安装 爱功课·微家教,获得更多功能!");
					install();
					e.printStackTrace();
				}
				break;
			// Opens PlayerReader with flag 1 and the same page range and position this screen was
			// given.
			case R.id.p_menu_evaluation :
				Intent intent_evaluation = new Intent(EnglishPlayer.this,PlayerReader.class);
				intent_evaluation.putExtra("flag", 1);
				intent_evaluation.putExtra("path", path);
				intent_evaluation.putExtra("index", position);
				intent_evaluation.putExtra("end", getIntent().getIntExtra("end", -1));
				intent_evaluation.putExtra("first", first);
				intent_evaluation.putExtra("count", count);
				intent_evaluation.putExtra("flag_left_right", flag_left_right);
				startActivity(intent_evaluation);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				findViewById(R.id.p_menu_evaluation_icon).performClick();
				recorderMenu.performClick();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_pt_en_player);
		shared = getSharedPreferences("config", MODE_PRIVATE);
		// The repeat count starts at 1 on every creation, whatever was chosen before.
		ConfigTool.putInt(shared, "reader_count", 1);
		// Must run before the pager is used below, since it assigns pager.
		setupView();
		
		// 获得page
		Intent intent = getIntent();
		count = intent.getIntExtra("count", 0);
		first = intent.getIntExtra("first", 0);
		flag_left_right = intent.getBooleanExtra("flag_left_right", false);
		path = intent.getStringExtra("path");
		SRC_URL = path;
		position = intent.getIntExtra("index", 0);
		views = new HashMap<Integer, View>();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int hight = getWindowManager().getDefaultDisplay().getHeight();
		// 显示图片高度
		if (width > hight) {
			pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					(hight > width ? hight:width - Tools.dip2px(this, 50)) * 768 / 512));
		} else {
			pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					width > hight ? width - Tools.dip2px(this, 50) : hight
							- Tools.dip2px(this, 50)));
		}

		pager.setAdapter(pagerAdapter);
		// ViewPager clamps the item into 0..count-1. Example: first 5, index 8 opens item 3, which
		// shows pic008.
		pager.setCurrentItem(position - first, true);
		// Registered after setCurrentItem, so the initial item is not reported to onPageSelected;
		// instantiateItem sets the first current page instead.
		pager.setOnPageChangeListener(this);
	}

	/**
	 * Looks up the URL stored for this book path, creating a new DBUtils on each call.
	 */
	private String queryUrlByPath() {
		return new DBUtils(this).queryURLByPath(path);
	}

	private void setupView() {
		record_icon = (ImageView) findViewById(R.id.record_icon);
		recorderView = (RecorderView) findViewById(R.id.recorder_view);
		recorderMenu = (ImageView) findViewById(R.id.recorder_menu);
		record_icon.setOnClickListener(click);
		recorderMenu.setOnClickListener(click);
		
		menu_container = findViewById(R.id.menu_container);
		findViewById(R.id.reader_voice_play_title_image).setOnClickListener(
				click);
		
		repeatCount = (ImageView) findViewById(R.id.p_menu_repeat_icon);
		menu_repeat = findViewById(R.id.p_menu_repeat);
		menu_repeat.setOnClickListener(click);
		findViewById(R.id.game_container).setOnClickListener(click);
		findViewById(R.id.p_menu_all).setOnClickListener(click);
		findViewById(R.id.p_menu_listen).setOnClickListener(click);
		findViewById(R.id.p_menu_search).setOnClickListener(click);
		findViewById(R.id.p_menu_scanner).setOnClickListener(click);
		findViewById(R.id.p_menu_evaluation).setOnClickListener(click);
		
		int id = getIntent().getIntExtra("id", -1);
		System.out.println("--->"+id);
		// Without an "id" extra the scanner entry is hidden, since the scanner launch forwards
		// that id.
		if(id == -1){
			findViewById(R.id.p_menu_scanner).setVisibility(View.GONE);
		}
		
		pager = (ViewPager) findViewById(R.id.reader_voice_page);			
	}

	/**
	 * The popup is showing when its buttons are tapped, so showPopupWindow takes its isShowing
	 * branch and closes the menu. Counts other than 1 to 3 leave the icon unchanged.
	 */
	public void changeReadCount(int count) {
		ConfigTool.putString(shared, "reader_model", "single");
		ConfigTool.putInt(shared, "reader_count", count);
		showPopupWindow();
		switch (count) {
		case 1:
			repeatCount.setImageResource(R.drawable.repeat_count_one_alive);
			break;
		case 2:
			repeatCount.setImageResource(R.drawable.repeat_count_two_alive);
			break;
		case 3:
			repeatCount.setImageResource(R.drawable.repeat_count_three_alive);
			break;
		}
		Tools.showToastShort(this, "切换为复读 " + count + " 次!");
	}

	private void install() {
		Tools.install(this, "ilesson-scanner.apk");
	}

	/**
	 * Resets and dismisses the page before hotClick, so reading restarts in "all" mode, then
	 * closes the menu.
	 */
	public void readerAll() {
		// No page to read when the screen has no pages.
		if (currentPageImageView == null) {
			return;
		}
		currentPageImageView.reset();
		ConfigTool.putString(shared, "reader_model", "all");
		Tools.showToastShort(this, "切换为整读模式！ ");
		currentPageImageView.dismiss();
		currentPageImageView.hotClick();
		recorderMenu.performClick();
	}

	/**
	 * Has three states: build and show on first use, close the menu if the popup is showing,
	 * otherwise show it again. Example: screen width 1080 and dip2px(25) = 50 place it 135-50 = 85
	 * px right of the repeat entry.
	 */
	public void showPopupWindow() {
		// 获取屏幕和PopupWindow的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(
					R.layout.p_menu_repeat_count, null);
			view.findViewById(R.id.repeat_count_one).setOnClickListener(click);
			view.findViewById(R.id.repeat_count_two).setOnClickListener(click);
			view.findViewById(R.id.repeat_count_three).setOnClickListener(
					click);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(menu_repeat, screenWidth / 8
					- Tools.dip2px(this, 25), 0);
		} else if (popupWindow.isShowing()) {
			recorderMenu.performClick();
		} else {
			popupWindow.showAsDropDown(menu_repeat, screenWidth / 8
					- Tools.dip2px(this, 25), 0);
		}
	}

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = views.get(position);
			container.removeView(view);
			PageImageView image = (PageImageView) view;
			if (!image.isRecycled()) {
				image.recycle();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PageImageView imageView = (PageImageView) views.get(position);
			if (imageView == null) {
				imageView = new PageImageView(EnglishPlayer.this, path);
				// Example: path "/b", first 5, item 3, flag false gives "/b/picture/pic008.jpg"
				// and "/b/json/page_2.txt". The json number comes from the item alone, without
				// first.
				imageView.setResource(path + "/picture/"
						+ getNameByPosition(first + position) + ".jpg", path
						+ "/json/page_"
						+ getPoint(position, first, flag_left_right) + ".txt",position,flag_left_right);
				views.put(position, imageView);
			}
			// A cached page that destroyItem recycled is rebuilt the same way and replaces the
			// cache entry.
			if (imageView.isRecycled) {
				imageView = new PageImageView(EnglishPlayer.this, path);
				imageView.setResource(path + "/picture/"
						+ getNameByPosition(first + position) + ".jpg", path
						+ "/json/page_"
						+ getPoint(position, first, flag_left_right) + ".txt",position,flag_left_right);
				views.put(position, imageView);
			}
			// The shown page (the pager also builds its neighbours), so menu actions have a page
			// before any page change is reported. After that, onPageSelected keeps it current.
			if (currentPageImageView == null || position == pager.getCurrentItem()) {
				currentPageImageView = imageView;
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// Page count comes straight from the "count" extra.
			return count;
		}
	};

	/**
	 * Copies each hot spot of the current page with double quotes stripped from the English text,
	 * and turns voice names into path/voice/name.mp3. "How are you" is kept (three pieces); "Good
	 * morning" is dropped (two pieces).
	 */
	private ArrayList<Detail> getData(){
		ArrayList<Detail> data = new ArrayList<Detail>();
		ArrayList<Hot> currentHots = currentPageImageView == null ? new ArrayList<Hot>() : currentPageImageView.getCurrentHots();
		if(!currentHots.isEmpty()){
			for (int i = 0;i < currentHots.size();i ++) {
				Hot hot = currentHots.get(i);
				Detail d = hot.getDetail();
				Detail e = new Detail(d.getContent_en() == null ? null : d.getContent_en().replace("\"",""), d.getContent_zh(),
								d.getVoice_en(),d.getVoice_zh());
				String content_en = e.getContent_en();
				// only sentences longer than two words are kept
				if(content_en == null){
					continue;
				}
				String[] en = content_en.split(" ");
				if(en.length <= 2){
					continue;
				}
				// Non-empty hots mean currentPageImageView is set, so this dereference follows
				// from the check above.
				e.setVoice_en(currentPageImageView.path + "/voice/" + e.getVoice_en() + ".mp3");
				e.setVoice_zh(currentPageImageView.path + "/voice/" + e.getVoice_zh() + ".mp3");
				data.add(e);
			} 
		}
		return data;
	}
	
	/**
	 * Zero-pads to three digits: 7 gives pic007, 42 gives pic042, 123 gives pic123.
	 */
	public String getNameByPosition(int position) {
		String tmp = "pic";
		if (position < 10) {
			tmp += "00" + position;
		} else if (position >= 10 && position < 100) {
			tmp += "0" + position;
		} else {
			tmp += position;
		}

		return tmp;
	}

	/**
	 * Two pages share one json file. Unflagged, items 0,1 map to 1 and items 2,3 to 2. Flagged,
	 * item 0 maps to 1, items 1,2 to 2, and items 3,4 to 3.
	 */
	public int getPoint(int position, int first, boolean flag) {
		int point = 0;
		if (flag) {
			point = ((position + 1) / 2) + 1;
		} else {
			point = (position / 2) + 1;
		}
		return point;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Stops playback on the page being left, then takes the new page from the cache the pager
	 * filled when it built that item.
	 */
	@Override
	public void onPageSelected(int pageIndex) {
		if (currentPageImageView != null) {
			currentPageImageView.dismiss();
			currentPageImageView.pause();
		}
		currentPageImageView = (PageImageView) views.get(pageIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading "all" mode lasts only until the activity next resumes, for example on return
		// from a screen it launched.
		ConfigTool.putString(shared, "reader_model", "single");
		// Opens the analytics session that onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the recorder and the current page when the screen leaves the foreground.
		recorderView.onPause();
		// Null when the screen has no pages.
		if (currentPageImageView != null) {
			currentPageImageView.pause();
		}
		MobclickAgent.onPause(this);
	}
}
