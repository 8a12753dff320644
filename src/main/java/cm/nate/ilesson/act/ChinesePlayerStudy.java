/*
 * Shows a lesson's paragraphs as a list and plays each paragraph's audio through the shared
 * Player, highlighting the row being played. onCreate reads a unit or a chapter from the Intent,
 * flattens every page's paragraphs into items and binds them to the list. Tapping a row sets
 * paragraph_index and calls play, and onCompletion then moves through the items until the end.
 * paragraph_index, current_item and each Item's cached view are shared by the adapter, play and
 * the share handlers. A popup menu opens the word screen and the chapter-info screens, and the
 * share dialog's buttons send the current paragraph's content.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Page;
import cm.nate.ilesson.entity.Paragraph;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.utils.ShareTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.StudyItemView;
import cm.nate.ilesson.voice.Player;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 语文播放页面
 * */
@SuppressLint("NewApi")
public class ChinesePlayerStudy extends Activity implements MediaPlayer.OnCompletionListener,
	AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private ListView bookList;
	private Unit unit;
	private Chapter chapter;
	/**
	 * Index into items of the paragraph being played; play reads items at this index, so it must
	 * be in range whenever play runs.
	 */
	private int paragraph_index;
	/**
	 * One entry per paragraph across all pages, in page order and then paragraph order, filled
	 * once by initData.
	 */
	private ArrayList<Item> items;
	/**
	 * Prefix joined to each paragraph's voice name to form the source passed to Player.play.
	 */
	public String path;
	private ImageView menu;
	public String title;
	PopupWindow pw;//目录面板
	/**
	 * When true, onCompletion replays the same paragraph instead of moving on; a row tap sets it
	 * back to false.
	 */
	public boolean flag_roop;//是否单曲循环
	/**
	 * Row view currently highlighted; the share buttons read its content.
	 */
	private StudyItemView current_item;
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zh_study);
		
		//微信注册
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
				
		/**
		 * 保持屏幕常亮
		 * */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Either a unit or a chapter drives the screen; a non-null unit wins in initData,
		// setupView and showContent, so chapter must be present whenever unit is absent.
		unit = (Unit) getIntent().getSerializableExtra("unit");
		chapter = (Chapter)getIntent().getSerializableExtra("chapter");
		path = getIntent().getStringExtra("path");
		items = new ArrayList<ChinesePlayerStudy.Item>();
		// initData must run before setupView, since the adapter's count comes from items.
		initData();
		setupView();
		Player player = Player.newInstance();
		player.finish();
	}
	/**初始化数据**/
	private void initData() {
		// Both branches flatten the same way: for example, pages with 3 and 2 paragraphs give five
		// items, indexes 0 to 2 from the first page and 3 to 4 from the second.
		if (unit != null) {
			for (int i = 0; i < unit.getPages().size(); i++) {
				Page page = unit.getPages().get(i);
				for (int j = 0; j < page.getParagraphs().size(); j++) {
					Paragraph p = page.getParagraphs().get(j);
					Item item = new Item();
					item.text = p.getContent();
					// Plain string concatenation, so path must already end with whatever separator
					// the voice names need.
					item.voice = path + p.getVoice();
					items.add(item);
				}
			}
		}else {
			for (int i = 0; i < chapter.getPages().size(); i++) {
				Page page = chapter.getPages().get(i);
				for (int j = 0; j < page.getParagraphs().size(); j++) {
					Paragraph p = page.getParagraphs().get(j);
					Item item = new Item();
					item.text = p.getContent();
					item.voice = path + p.getVoice();
					items.add(item);
				}
			}
		}
	}
	/**初始化UI*/
	private void setupView() {
		findViewById(R.id.study_back).setOnClickListener(click);
		menu = (ImageView)findViewById(R.id.study_menu);menu.setOnClickListener(click);
		bookList = (ListView)findViewById(R.id.book_list);
		TextView book_name = (TextView)findViewById(R.id.book_name);
		if (unit != null) {
			title = unit.getName();
			book_name.setText(unit.getName());
		}else {
			title = chapter.getTitle();
			book_name.setText(chapter.getTitle());
		}
		bookList.setAdapter(adapter);
		bookList.setOnItemClickListener(this);
		bookList.setOnItemLongClickListener(this);
	}
	/**
	 * 显示课文的目标、中心思想、段落、作者等内容
	 * */
	private void showContent(int type) {
		// Stays null if type matches no case, and Tools.showContent then receives null.
		String content = null;
		if (unit != null) {
			// A unit has no objective, idea, section or author, so only a toast is shown.
			Tools.showToastShort(this, "当前文章此模块无内容！");
		}else {
			String chapter_title = chapter.getTitle();
			switch (type) {
			case R.id.menu_target:
				content = chapter.getObjective();
				break;
				
			case R.id.menu_idea:
				content = chapter.getIdea();
				break;
				
			case R.id.menu_section:
				content = chapter.getSection();
				break;
				
			case R.id.menu_author:
				content = chapter.getAuthor();
				break;
				
			default:break;
			}
			Tools.showContent(this, chapter_title, content);
		}
	}
	/**使用数据*/
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * 检测此段落是否加载了
			 * */
			StudyItemView view;
			// Each row keeps its own StudyItemView in its Item and convertView is ignored, so
			// views are never recycled between rows.
			if (items.get(position).view != null) {
				view = items.get(position).view;
			}else {
				view = new StudyItemView(ChinesePlayerStudy.this, items.get(position).text, items.get(position).voice);
			}
			// Binding the row at paragraph_index makes it current_item, so play can clear its
			// highlight later.
			if (paragraph_index == position) {
				current_item = view;
			}
			items.get(position).view = view;
			items.get(position).position = position;
			return view;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public int getCount() {
			return items.size();
		}
	};
	/**
	 * 点击事件监听
	 * */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.study_back:
				ChinesePlayerStudy.this.finish();
				break;
				
			case R.id.menu_word:
				// showMenu toggles the popup, so calling it here closes the open popup before the
				// chosen entry acts.
				showMenu();
				Intent words = new Intent(ChinesePlayerStudy.this, Word.class);
				if (chapter != null) {
					// For a unit no extra is added, so Word starts without a word list.
					words.putExtra("word", chapter.getWord());
				}
				startActivity(words);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
				
			case R.id.menu_target:
				showMenu();
				showContent(R.id.menu_target);
				break;
				
			case R.id.menu_section:
				showMenu();
				showContent(R.id.menu_section);
				break;
				
			case R.id.menu_author:
				showMenu();
				showContent(R.id.menu_author);
				break;
				
			case R.id.menu_idea:
				showMenu();
				showContent(R.id.menu_idea);
				break;
				
			case R.id.study_menu:
				showMenu();
				break;
				
			case R.id.about_share_friend:
				// removeDialog drops the share dialog, so onCreateDialog builds a new one the next
				// time it is needed.
				removeDialog(DIALOG);
				// The third argument picks the target: 0 for the friend button here and 1 for the
				// timeline button below.
				ShareTool.wechatShare(api, ChinesePlayerStudy.this, 0, current_item.content);
				break;
				
			case R.id.about_share_timeline:
				removeDialog(DIALOG);
				ShareTool.wechatShare(api, ChinesePlayerStudy.this, 1, current_item.content);
				break;
				
			case R.id.about_share_other:
				removeDialog(DIALOG);
				// Share text is the paragraph content, then a string resource, then an HTML link
				// to the address resource labelled with the app name.
				StringBuilder content = new StringBuilder();
				content.append(current_item.content);
				content.append(getString(R.string.about_wx_info));
				content.append("\n--来自 <a href=\"");
				content.append(getResources().getString(R.string.about_wx_address));
				content.append("\">");
				content.append(getResources().getString(R.string.app_name));
				content.append("</a>");ShareTool.share(ChinesePlayerStudy.this, content.toString());
				break;
				
			default:break;
			}
		}
	};
	/**
	 * 播放下一首
	 * */
	public void next() {
		// Moves forward one row and plays it; play reads items at the new index.
		paragraph_index ++;
		play();
	}
	/**
	 * 播放上一首
	 * */
	public void previous() {
		// At the first paragraph nothing happens.
		if (paragraph_index > 0) {
			paragraph_index --;
			play();
		}
	}
	/**
	 * 菜单
	 * */
	private void showMenu() {
		// The popup is built once on first use and reused after that; all its entries route into
		// click.
		if (pw== null) {
			View view = getLayoutInflater().inflate(R.layout.zh_menu, null); 
			view.findViewById(R.id.menu_target).setOnClickListener(click);
			view.findViewById(R.id.menu_word).setOnClickListener(click);
			view.findViewById(R.id.menu_idea).setOnClickListener(click);
			view.findViewById(R.id.menu_section).setOnClickListener(click);
			view.findViewById(R.id.menu_author).setOnClickListener(click);
					
			pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			// A background drawable is set along with setOutsideTouchable so touches outside the
			// popup can dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true); 
		}
		// The same button both opens and closes the popup.
		if (pw.isShowing()) {
			pw.dismiss();
		}else {
			pw.showAsDropDown(menu, 0, 0);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// In loop mode the index stays put and the same paragraph plays again.
		if (!flag_roop) {
			paragraph_index ++;
		}
		// After the last paragraph the index wraps to 0 without playing; for example, with 5
		// items, finishing index 4 gives 5, which resets to 0 and stops.
		if (paragraph_index == items.size()) {
			paragraph_index = 0;
		}else {
			play();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**播放*/
	private void play() {
		// Registers this activity with the shared Player so that onCompletion can chain to the
		// next paragraph.
		Player player = Player.newInstance();
		player.registerListener(this);
		// Scrolls the target row to 40dp below the top of the list over 500 ms.
		bookList.smoothScrollToPositionFromTop(paragraph_index, Tools.dip2px(this, 40f), 500);
		// Clears the highlight on the previous row before switching.
		if (current_item != null) {
			current_item.setSelected(false);
		}
		
		Item item = items.get(paragraph_index);
		player.play(item.voice);
		
		// A row never bound by getView gets its view here; getView then reuses it.
		if (item.view == null)
			item.view = new StudyItemView(this, item.text, item.voice);
		current_item = item.view;
		current_item.setSelected(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Calls finish on the shared Player each time the screen pauses, as onCreate does on
		// entry.
		Player player = Player.newInstance();
		player.finish();
	}
	
	/**长按事件*/
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
	/**点击监听*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap always turns loop mode off and plays the tapped paragraph.
		flag_roop = false;
		paragraph_index = position;
		play();
	}
	/**分享对话框*/
	public final static int DIALOG = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			dialog = makeDialog();
			break;
		}
		// Any other id returns null.
		return dialog;
	}
	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this,R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.about_dialog, null); 
		view.findViewById(R.id.about_share_friend).setOnClickListener(click);
		view.findViewById(R.id.about_share_timeline).setOnClickListener(click);
		view.findViewById(R.id.about_share_other).setOnClickListener(click);
		dialog.setContentView(view);
		return dialog;
	}
	/**
	 * Row data for one paragraph; view is filled lazily by getView or play and then reused.
	 */
	class Item{
		int position;
		StudyItemView view;
		String text;
		String voice;
	}

}
