/*
 * Shows a book's cover and table of contents as two ViewPager pages with two tab labels and a
 * sliding cursor under them. The subject comes from the files in the book directory when a path is
 * given, otherwise from the intent extra, and it picks both the parser and the view on the second
 * page. loadBook builds the parser and then posts a success message, so parseSucess fills in the
 * name, cover and menu after onCreate has returned. Tapping a menu row opens EnglishPlayer or
 * MathPlayer with the row's details, while Chinese books go through ZhMenuView and
 * startChinesePlayer.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.BookMenu;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.parser.BaseParser;
import cm.nate.ilesson.parser.ChineseParser;
import cm.nate.ilesson.parser.EnglishParser;
import cm.nate.ilesson.parser.MathParser;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ZhMenuView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Menu extends Activity {
	public static final int MSG_PARSER_SUCESS = 0x0001;
	public static final int MSG_PARSER_EXCEPTION = 0x0002;
	/**
	 * Read from the intent's index extra, with -1 when the extra is missing.
	 */
	public int selectedIndex;
	
	public static final int SUBJECT_EN = 0x0001;
	public static final int SUBJECT_ZH = 0x0002;
	public static final int SUBJECT_MATH = 0x0003;
	
	private int id;
	private int subject = SUBJECT_EN;
	private String path;
	private BaseParser parser;
	/**
	 * Page 0 is the cover ImageView and page 1 is the menu view; parseSucess casts views[1] by
	 * subject, so setupView must build the matching type.
	 */
	private View[] views;
	private static final int TYPE_COVER = 0x0001;
	private static final int TYPE_MENU = 0x0002;

	private int type = TYPE_COVER;
	private int indicatorWidth;
	private TextView cursor, page1, page2, name;

	TranslateAnimation animation;
	
	private ViewPager mViewPager;
	private BookMenu bookMenu;
	
	/**
	 * Runs on the main thread; only a success message does anything, and MSG_PARSER_EXCEPTION is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PARSER_SUCESS:
				parseSucess();
				break;
			case MSG_PARSER_EXCEPTION:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pt_menu);
		
		subject = getIntent().getIntExtra("subject", SUBJECT_EN);
		path = getIntent().getStringExtra("path");
		selectedIndex = getIntent().getIntExtra("index", -1);
		id = getIntent().getIntExtra("id", -1);
		
		// A config.xml in the book directory means English, otherwise a math.json means math,
		// otherwise Chinese; without a path the intent's subject extra stands.
		if(path!=null){
			File f = new File(path + "/config.xml");
			File f_math = new File(path + "/math.json");
			if(f.exists()){
				subject = SUBJECT_EN;
			}else if (f_math.exists()){
				subject = SUBJECT_MATH;
			}else{
				subject = SUBJECT_ZH;
			}
		}

		// setupView needs the final subject to pick the menu view, and initArguments, updateItem
		// and updateTitle need the views it finds.
		setupView();
		initArguments();
		setListener();
		updateItem(TYPE_COVER);
		updateTitle();
		
		loadBook(subject, path);
	}
	
	/**
	 * An unknown subject leaves parser null. The parser is built right here, and the posted
	 * message makes parseSucess run on a later turn of the main loop.
	 */
	private void loadBook(int subject, String path){
		switch (subject) {
		case SUBJECT_EN:
			parser = new EnglishParser(path);
			break;
		case SUBJECT_ZH:
			parser = new ChineseParser(path);
			break;
		case SUBJECT_MATH:
			parser = new MathParser(path, getIntent().getStringExtra("name"));
			break;
		default:
			break;
		}
		
		handler.sendEmptyMessage(MSG_PARSER_SUCESS);
	}

	private void setupView() {
		name = (TextView) findViewById(R.id.book_name);
		
		findViewById(R.id.book_back).setOnClickListener(click);
		cursor = (TextView) findViewById(R.id.cursor);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		
		page1 = (TextView) findViewById(R.id.page1);
		page2 = (TextView) findViewById(R.id.page2);
		
		page1.setOnClickListener(click);
		page2.setOnClickListener(click);
		
		views = new View[2];
		views[0] = getImageView();
		
		switch (subject) {
		case SUBJECT_EN:
		case SUBJECT_MATH:
			views[1] = getListView();
			break;
		case SUBJECT_ZH:
			views[1] = getZhMenuView();
			break;
		default:
			break;
		}
		
		mViewPager.setAdapter(pagerAdapter);
	}
	
	private View getImageView(){
		ImageView image = new ImageView(this);
		image.setPadding(10, 10, 10, 10);
		// FIT_XY stretches the cover to fill the page.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		return image;
	}
	
	private View getListView(){
		ListView listview = new ListView(this);
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setDividerHeight(2);
		listview.setDivider(getResources().getDrawable(R.drawable.line));
		listview.setSelector(getResources().getDrawable(R.drawable.shop_item_selected));
		listview.setOnItemClickListener(itemClick);
		return listview;
	}
	
	private View getZhMenuView(){
		ZhMenuView view = new ZhMenuView(Menu.this);
		return view;
	}
	
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_back:
				finish();
				break;
			case R.id.page1:
				mViewPager.setCurrentItem(0, true);
				break;
			case R.id.page2:
				mViewPager.setCurrentItem(1, true);
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// English rows pass page bounds read from the menu, and math rows pass the chapter
			// taken from MathParser by row position.
			switch (subject) {
			case SUBJECT_EN:
				Intent intent = new Intent();
				intent.setClass(Menu.this, EnglishPlayer.class);
				intent.putExtra("first", bookMenu.getStart());
				intent.putExtra("count", bookMenu.getCount());
				intent.putExtra("path", path);
				intent.putExtra("flag_left_right", bookMenu.isFlag_left_right());
				intent.putExtra("index", bookMenu.getItem().get(position).getIndex());
				
				// The end is the next item's start index, or -1 for the last row. With item
				// indexes 1, 5 and 9, tapping row 1 sends index 5, end 9 and cp 2.
				int end = -1;
				if(bookMenu.getItem().size() > position + 1){
					BookMenu.MenuItem nextItem = bookMenu.getItem().get(position + 1);
					end = nextItem.getIndex();
				}
				
				intent.putExtra("end", end);
				intent.putExtra("id", Menu.this.id);
				// cp is the 1-based row number.
				intent.putExtra("cp", position + 1);
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case SUBJECT_MATH:
				Intent intent_math = new Intent();
				intent_math.setClass(Menu.this, MathPlayer.class);
				intent_math.putExtra("chapter", ((MathParser)parser).getChapter(position));
				intent_math.putExtra("path", path);
				intent_math.putExtra("id", Menu.this.id);
				intent_math.putExtra("cp", position + 1);
				startActivity(intent_math);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				
			default:
				break;
			}
		}
	};

	private void initArguments() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The cursor covers half the screen, one tab's width: a 720-pixel-wide display gives 360.
		indicatorWidth = dm.widthPixels / 2;
		
		ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		cursor.setLayoutParams(cursor_Params);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				// Keeps type in step with swipes so the cursor and tab colours follow the shown
				// page.
				type = position == 0 ? TYPE_COVER : TYPE_MENU;
				updateTitle();
				updateTitle();
			}
		});
	}

	/**
	 * Slides the cursor from the right half to the left for the cover and the other way for the
	 * menu; fill-after keeps it at its end position after the 100 ms run.
	 */
	public void initAnim(int type) {
		if(type == TYPE_COVER){
			animation = new TranslateAnimation(indicatorWidth, 0.0f, 0.0f, 0.0f);
		}else{
			animation = new TranslateAnimation(0.0f, indicatorWidth, 0.0f, 0.0f);
		}	
		
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
	}

	/**
	 * Maps TYPE_COVER to page 0 and anything else to page 1, and moves the pager there.
	 */
	public void updateItem(int type) {
		this.type = type;
		int i = type == TYPE_COVER ? 0 : 1;
		
		mViewPager.setCurrentItem(i, true);
	}

	/**
	 * Works from the type field, so that field must be set before this call.
	 */
	public void updateTitle() {
		initAnim(type);
		cursor.startAnimation(animation);
		changeText();
	}
	
	/**
	 * The tab of the active page turns green and the other tab black.
	 */
	private void changeText() {
		switch (type) {
		case TYPE_COVER:
			page1.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page2.setTextColor(Color.BLACK);
			break;
		default:
			page2.setTextColor(getResources().getColor(R.color.bg_green_corlor));
			page1.setTextColor(Color.BLACK);
			break;
		}
	}
	
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Exactly two pages, and the same views[0] and views[1] objects back them for the
			// activity's lifetime.
			return 2;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(position == 0) {
				container.addView(views[0]);
				return views[0];
			} else {
				container.addView(views[1]);
				return views[1];
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	public void parseSucess() {
		name.setText(parser.getBookName());
		ImageView image = (ImageView) views[0];
		// The cover is decoded straight from the file path the parser gives.
		image.setImageBitmap(BitmapFactory.decodeFile(parser.getBookCoverPath()));
		bookMenu = parser.getBookMenu();
		
		switch (subject) {
		case SUBJECT_EN:
		case SUBJECT_MATH:
			ListView listview = (ListView) views[1];
			listview.setAdapter(new ListAdapter());
			break;
		case SUBJECT_ZH:
			ZhMenuView view = (ZhMenuView) views[1];
			view.addView(bookMenu, ((ChineseParser)parser).getBook());
			// When ZhMenuView already holds a selected entry, its click is fired and the menu
			// closes at once, so the user lands in the player without seeing this screen.
			if(view.selectedView != null){
				view.selectedView.performClick();
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts ChinesePlayer for a unit, and for a chapter when one is given, with this book's path
	 * and id.
	 */
	public void startChinesePlayer(Unit unit, Chapter chapter) {
		Intent intent = new Intent();
		intent.setClass(this, ChinesePlayer.class);
		intent.putExtra("unit", unit);
		intent.putExtra("chapter", chapter);
		intent.putExtra("path", path);
		intent.putExtra("id", id);
		// For Chinese books, cp is the chapter's own index rather than a list position; a unit has
		// none and sends -1.
		intent.putExtra("cp", chapter != null ? chapter.getIndex() : -1);
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count comes from bookMenu, which parseSucess sets before it attaches this
			// adapter.
			return bookMenu.getItem().size();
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
			View view;
			if(convertView == null){
				view = getLayoutInflater().inflate(R.layout.pt_menu_item, null);
			}else{
				view = convertView;
			}
			TextView icon = (TextView) view.findViewById(R.id.item_num);
			TextView text = (TextView) view.findViewById(R.id.item_text);
			// Rows are numbered from 1, and the number's background colour comes from Tools by
			// position.
			icon.setText(position+1 + "");
			String txt = bookMenu.getItem().get(position).getName();
			text.setText(txt);
			icon.setBackgroundColor(Tools.getColorByNameLength(position));
			return view;
		}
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
		super.onDestroy();
	}
}
