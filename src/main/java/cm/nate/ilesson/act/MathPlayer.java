/*
 * Plays a math chapter page by page: a ViewPager shows one MathPageImageView per page, and the
 * page on screen plays its voice clips one after another. Each clip starts through the Player with
 * this activity as completion listener, so onCompletion calls next, which plays the following clip
 * or stops after the last. Page views are cached in views by position, recycled when the pager
 * drops them and rebuilt when asked for again. onPause tells the Player to finish, and onResume
 * plays the shown page again. A popup menu offers the chapter target, the calculator and the
 * scanner app.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.entity.MathPage;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.MathPageImageView;
import cm.nate.ilesson.voice.Player;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MathPlayer extends Activity implements ViewPager.OnPageChangeListener, MediaPlayer.OnCompletionListener {
	private MathChapter chapter;
	private ArrayList<MathPage> pages;
	private ViewPager page;
	private String path;
	/**
	 * Page views keyed by pager position; entries stay after destroyItem so instantiateItem can
	 * tell a recycled view from a missing one.
	 */
	private HashMap<Integer, View> views;
	private ImageView menu;
	private MathPage currentPage;
	/**
	 * Index into currentPage's voice list; onPageSelected resets it to 0, next moves it up and
	 * previous moves it down.
	 */
	private int voice_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_math_player);
		
		chapter = (MathChapter) getIntent().getSerializableExtra("chapter");
		path = getIntent().getStringExtra("path");
		pages = chapter.getPages();
		views = new HashMap<Integer, View>();
		
		setupView();
	}
	
	private void setupView() {
		findViewById(R.id.math_back).setOnClickListener(click);
		menu = (ImageView) findViewById(R.id.math_menu);
		// The target menu item is only useful when the chapter has a target text, so the menu
		// button is hidden otherwise.
		if(hasTarget()){
			menu.setOnClickListener(click);
		}else{
			menu.setVisibility(View.GONE);
		}
		TextView name = (TextView) findViewById(R.id.chapter_name);
		name.setText(chapter.getName());
		
		page = (ViewPager) findViewById(R.id.math_page);
		page.setAdapter(new PagesAdapter());
		page.setOnPageChangeListener(this);
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.math_back:
				finish();
				break;
			case R.id.math_menu:
				showMenu();
				break;
			// These items sit in the popup, which is showing when they are tapped, so showMenu
			// here dismisses it before acting.
			case R.id.menu_target:
				showMenu();
				Tools.showContent(MathPlayer.this, chapter.getName(), chapter.getTarget());
				break;
			case R.id.menu_cal:
				showMenu();
				
				// Starting the stock calculator by class name throws when that activity is absent,
				// and the catch keeps the menu working.
				try {
					Intent intent = new Intent();
					intent.setClassName(
							"com.android.calculator2", "com.android.calculator2.Calculator");
					startActivity(intent);
					overridePendingTransition(
							R.anim.right_to_center, R.anim.center_to_left);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.p_menu_scanner:
				try {
					Intent intent = new Intent();
					intent.setAction("com.lesson1234.scanner.act.MathsMenu");
					// id and cp are passed on unchanged from the intent that Menu used to open
					// this chapter.
					intent.putExtra("id", getIntent().getIntExtra("id", -1));
					intent.putExtra("cp", getIntent().getIntExtra("cp", -1));
					startActivity(intent);
				} catch (Exception e) {
					Tools.showToastLong(MathPlayer.this, "请安装 爱功课·微家教,获得更多功能!");
					install();
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	private void install() {
		Tools.install(this, "ilesson-scanner.apk");
	}
	
	PopupWindow pw;
	/**
	 * Builds the popup once and reuses it; each call toggles it between shown under the menu
	 * button and dismissed.
	 */
	private void showMenu() {
		if(pw == null){
			View view = getLayoutInflater().inflate(R.layout.math_menu, null);
			view.findViewById(R.id.menu_target).setOnClickListener(click);
			view.findViewById(R.id.menu_cal).setOnClickListener(click);
			view.findViewById(R.id.p_menu_scanner).setOnClickListener(click);
			
			pw = new PopupWindow(view , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with outside touchable so a tap outside the
			// popup dismisses it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
		}
		if(pw.isShowing()){
			pw.dismiss();
		}else{
			pw.showAsDropDown(menu, 0,0);
		}
	}
	
	/**
	 * With three clips, finishing clip 2 makes the index 3, which is not below size 3, so it goes
	 * back to 0 without playing and the page falls silent.
	 */
	public void next(){
		voice_index++;
		if(currentPage.getVoices().size() > voice_index){
			play();
		}else{
			voice_index = 0;
		}
	}
	
	/**
	 * Going below the first clip leaves the index at -1 and plays nothing; onResume moves it back
	 * to 0.
	 */
	public void previous(){
		voice_index--;
		if(voice_index>-1){
			play();
		}else{
			voice_index = -1;
		}
	}
	
	public boolean hasTarget(){
		return chapter.getTarget() != null && !"".equals(chapter.getTarget());
	}
	
	/**
	 * Pages without clips play nothing. The file path is path joined directly to the clip name,
	 * with no separator added.
	 */
	public void play() {
		if(currentPage.getVoices()==null || currentPage.getVoices().isEmpty()) return;
		
		Player player = Player.newInstance();
		player.registerListener(this);
		player.play(path + currentPage.getVoices().get(voice_index));
	}
	
	class PagesAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pages.size();
		}
		
		/**
		 * The view is recycled but kept in views, so instantiateItem rebuilds it through the
		 * isRecycled check.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = views.get(position);
			container.removeView(view);
			
			MathPageImageView image = (MathPageImageView)view;
			if(!image.isRecycled()){
				image.recycle();
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MathPageImageView image = (MathPageImageView) views.get(position);
			MathPage page = pages.get(position);
			
			if(image == null){
				image = new MathPageImageView(MathPlayer.this, path, page);
				image.setResource();
				views.put(position, image);
			}
			
			// Covers a view whose resources destroyItem already released; it is replaced in views
			// before being added.
			if(image.isRecycled){
				image = new MathPageImageView(MathPlayer.this, path, page);
				image.setResource();
				views.put(position, image);
			}
			
			container.addView(image);
			return image;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		currentPage = pages.get(position);
		// A newly selected page always starts at its first clip.
		voice_index = 0;
		
		play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		next();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//umeng
		MobclickAgent.onPause(this);
		
		// onResume runs after onCreate as well, so it is what first sets currentPage and starts
		// the first page's clips.
		Player.newInstance().finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Every resume plays the page the pager shows; an index left at -1 by previous() starts
		// it from its first clip.
		currentPage = pages.get(page.getCurrentItem());
		if (voice_index < 0) {
			voice_index = 0;
		}
		play();
	}
}
