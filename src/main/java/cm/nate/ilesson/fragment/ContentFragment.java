/*
 * Shows the books of the selected column as pages of nine in a ListView whose rows each fill the
 * screen, and sends other menu choices to separate activities. The host MainNew supplies the data,
 * the current item, the shared preferences and the menu and shop actions, and this fragment
 * listens for its data changes while attached. onSwitchMenu either starts another activity or
 * reloads cx.getData(), recomputes bookCount and pageCount, and resets the adapter. Vertical
 * swipes on the root view or the list call previous or next, which scroll to the page's list
 * position and update the page counter texts.
 */
package cm.nate.ilesson.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.About;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.PushMessage;
import cm.nate.ilesson.act.Register;
import cm.nate.ilesson.act.ZuoWenUI;
import cm.nate.ilesson.base.OnDataChangerListener;
import cm.nate.ilesson.base.OnSwitchMenuListener;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.BookNameView;

import com.talmetra.arena.LoginActivity_;

import java.util.ArrayList;

/**
 * 主界面栏目切换的主要管理器
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class ContentFragment extends Fragment implements OnSwitchMenuListener, OnDataChangerListener, View.OnTouchListener{
	
	// Set in onAttach, so the host must be a MainNew; nearly every method reads data, item or
	// actions from it.
	private MainNew cx;//上下文对象
	
	private ImageView menu_btn;
	
	/**
	 * 分页查询用户当前页码的控件
	 */
	private TextView current;
	
	/**
	 * 分页查询总页数的控件
	 */
	private TextView total;
	
	/**
	 * 分页查询用户当前页码
	 */
	private int currentPage;
	
	/**
	 * 分页查询的ListView
	 */
	private ListView list;
	
	// getCount returns this, so each list row is one page; init replaces the starting value
	// whenever a column is shown.
	private int pageCount = 5;
	
	/**
	 * 购书按钮对象
	 */
	private TextView shop_btn;
	
	/**
	 * 标题对象
	 */
	private TextView title;
	
	// Book at slot s of page p is datas.get(p * 9 + s).
	private ArrayList<LocalResource> datas;
	
    // Also the index of the first empty slot, where the add tile is placed.
    private int bookCount;
	
    // Y of the last ACTION_DOWN, compared with the ACTION_UP position in onTouch.
    private float down;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.layout_content, null);
		// The root also listens so a swipe outside the list still pages.
		v.setOnTouchListener(this);
		setupView(v);
		
		// Must come after setupView, because the default branch of onSwitchMenu writes to title,
		// total, current and list.
		onSwitchMenu(cx.item, getString(Tools.getItemNameByItemId(cx.item)));
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// A host that is not MainNew fails this cast; registering here is undone in onDetach so
		// the listener is not left on the activity.
		this.cx = (MainNew)getActivity();
		cx.registerOnDataChangeListener(this);
		
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		cx.removeOnDataChangeListener(this);
		
		super.onDetach();
	}
	
	private void init(){
		datas = cx.getData();
		bookCount = datas.size();
		// One page per nine books plus one, so the add tile always fits: 0 books gives 1, 8 gives
		// 1, 9 gives 2 with only the tile on page two, 18 gives 3.
		pageCount = bookCount / 9 + 1;
		// Passes the current item's book count to Tools.update together with cx.shared.
		Tools.update(cx.shared, cx.item, bookCount);
	}
	
	/**
	 * 对fragment界面控件进行初始化
	 * @param view
	 */
	public void setupView(View view){
		menu_btn = (ImageView) view.findViewById(R.id.main_menu_btn);
		title = (TextView) view.findViewById(R.id.main_title_txt);
		shop_btn = (TextView) view.findViewById(R.id.main_shop_btn);
		total = (TextView) view.findViewById(R.id.total);
		current = (TextView) view.findViewById(R.id.current);
		
		menu_btn.setOnClickListener(clicked);
		shop_btn.setOnClickListener(clicked);
		
		list = (ListView) view.findViewById(R.id.list);
		list.setOnTouchListener(this);
		
		list.setAdapter(adapter);
		
		// Shows the page count before any column is loaded; onSwitchMenu sets it again.
		total.setText(pageCount + "");
		current.setText((currentPage + 1) + "");
	}
	/**
	 * 上一页
	 */
	public void previous(){
		if (currentPage > 0) {
			// Rows are pages, so the page index is the list position; the pre-decrement moves the
			// target before scrolling over 500 ms.
			list.smoothScrollToPositionFromTop(--currentPage, 0, 500);
			current.setText((currentPage + 1) + "");
		}
	}
	
	/**
	 * 下一页
	 */
	public void next(){
		// The last page is pageCount - 1; past it nothing happens.
		if (currentPage < pageCount - 1) {
			list.smoothScrollToPositionFromTop(++currentPage, 0, 500);
			current.setText((currentPage + 1) + "");
		}
	}
	
	public void hideMenuBtn(){
		menu_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 监听所有控件的事件监听接口对象
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_menu_btn:
				cx.showMenu();
				break;
			case R.id.main_shop_btn:
				cx.startShop();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 对ListView使用的Adapter进行初始化
	 */
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public int getCount() {
			return pageCount;
		}
		
		@Override
		public Object getItem(int position) { return null;}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated each time and convertView is ignored, so setupListItem always
			// fills empty containers.
			View v = LayoutInflater.from(cx).inflate(R.layout.main_list_item,
					null);

			// Each row is the screen height less 80dp, so one page fills the visible list.
			int height = Tools.getScreenHeight(cx) - Tools.dip2px(cx, 80);

			// -1 is MATCH_PARENT, so the row spans the list width.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
					height);
			v.setLayoutParams(params);

			setupListItem(v, position);
			return v;
		}
	
	};
	
	/**
	 * 为ListView中的子View进行初始化
	 * @param view
	 * @param position
	 */
	public void setupListItem(View view, int position){
		LinearLayout top_container = (LinearLayout) view.findViewById(R.id.main_list_top_book_container);
		LinearLayout center_container = (LinearLayout) view.findViewById(R.id.main_list_center_book_container);
		LinearLayout bottom_container = (LinearLayout) view.findViewById(R.id.main_list_bottom_book_container);
		
		// Slots 0-2 go in the top row, 3-5 in the middle and 6-8 in the bottom; on page 1 slot 4
		// is datas index 13.
		for (int i=0;i<3;i++){
			LocalResource lr = getResource(position * 9 + i);
			if (lr != null) {
				BookNameView book = new BookNameView(cx);
				book.setResource(lr);
				top_container.addView(book);
			}
			// With 4 books, page 0 gets books 0-2 on top, book 3 in the middle and the add tile at
			// index 4 beside it.
			if (position*9+i == bookCount) {
				addShop(top_container);
			}
		}
		
		for (int i=3;i<6;i++){
			LocalResource lr = getResource(position * 9 + i);
			if (lr != null) {
				BookNameView book = new BookNameView(cx);
				book.setResource(lr);
				center_container.addView(book);
			}
			if (position*9+i == bookCount) {
				addShop(center_container);
			}
		}
		
		for (int i=6;i<9;i++){
			LocalResource lr = getResource(position * 9 + i);
			if (lr != null) {
				BookNameView book = new BookNameView(cx);
				book.setResource(lr);
				bottom_container.addView(book);
			}
			if (position*9+i == bookCount) {
				addShop(bottom_container);
			}
		}
		
	}

	public void addShop(LinearLayout view){

		FrameLayout.LayoutParams lp;
    	// Three tiles share the screen width less 10dp and 90px; at 1080px with 10dp as 30px,
    	// width is 320 and height 320*220/163 = 431.
    	int book_width = (int) ((Tools.getScreenWidth(cx) - Tools.dip2px(cx, 10) - 90) / 3.0);
		int book_height = (int) (book_width * 220.0 / 163);
    	final ImageView img = new ImageView(cx);
    	img.setImageResource(R.drawable.main_book_add);
    	lp = new FrameLayout.LayoutParams(book_width, book_height);
    	img.setLayoutParams(lp);
    	img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the image animation, then opens the shop.
				Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image);
				img.startAnimation(anim);
				cx.startShop();
			}
		});
    	view.addView(img);
	}
	
	private int getPageCount(int position) {
		int count;
		if (position < pageCount-1) count = bookCount;
		else count = bookCount%9;
		return count;
	}

	public LocalResource getResource(int index){
		// Indices past the data give null, so empty slots stay blank.
		if (index < datas.size()) return datas.get(index);
		return null;
	}
	
    @Override
    public void onDataChangered(int item) {
        // Changes for columns not on screen are ignored.
        if (item == cx.item){
            onSwitchMenu(item, getString(Tools.getItemNameByItemId(item)));
        }
    }
    
	@Override
	public void onSwitchMenu(int item, final String txt) {
		// Items 8, 9, 11, 12 and 13 open other screens and return without setting cx.item, so the
		// list keeps the previous column.
		switch (item) {
		case 8:
            cx.showContent();
            // An unregistered user is sent to Register instead of the login screen.
            if (!Tools.isRegistered(cx)){
            	Intent intent = new Intent();
    			intent.setClass(cx, Register.class);
    			this.startActivity(intent);
    			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
    			return;
            }
            
            Intent intent_leitai = new Intent(cx,LoginActivity_.class);
            startActivity(intent_leitai);
            cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
            return;
		case 9:
			Intent intent_zw = new Intent(cx,ZuoWenUI.class);
			startActivity(intent_zw);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			return;
		case 12:
			startActivityByAction("action.scanner");
			return;
		case 11:
			Intent intent_message = new Intent(cx, PushMessage.class);
			startActivity(intent_message);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			return;
		case 13:
			Intent intent = new Intent(cx, About.class);
			cx.startActivity(intent);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			return;
		default:
			 cx.showContent();
			 // Set before init, which passes cx.item to Tools.update.
			 cx.item = item;
			 title.setText(txt);
		     init();
			 // A new column always starts on page one.
			 currentPage = 0;
			 total.setText(pageCount + "");
			 current.setText((currentPage + 1) + "");
			 // Setting the adapter again makes the list rebuild its rows from the new pageCount
			 // and datas.
			 list.setAdapter(adapter);
		}
	}
	
	private void startActivityByAction(String action){
		try{
			// Any exception while starting the scanner package installs the bundled
			// ilesson-scanner.apk and shows a toast.
			Tools.startByPackage(cx, "com.lesson1234.scanner");
		}catch(Exception e){
			install();
			Tools.showToastLong(cx, "请安装 爱功课·微家教,获得更多功能!");
			e.printStackTrace();
		} 
	}
	
	private void install() {
		Tools.install(cx, "ilesson-scanner.apk");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Screen Y grows downward, so a downward swipe goes back a page; upward or zero
			// movement goes forward.
			if (event.getY() - down > 0) {
				previous();
			}else {
				next();
			}
			break;

		default:
			break;
		}
		// Returning false lets the list handle the same events for its own scrolling and clicks.
		return false;
	}
}
