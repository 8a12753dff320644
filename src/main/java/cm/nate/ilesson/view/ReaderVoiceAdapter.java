/*
 * Pages a ReaderVoicePlay activity through the pages listed in path + config.xml, in one of three
 * modes set by item. In ITEM_LISTEN mode a Player plays the first page's voice at once and each
 * selected page's voice after that. When a voice finishes, the player's completion calls
 * activity.next() 800ms later. In ITEM_READER mode one extra last page offers buttons that restart
 * the activity in another mode. Page views are cached per position, and their bitmaps are recycled
 * when the pager drops them.
 */
package cm.nate.ilesson.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.act.ReaderVoicePlay;
import cm.nate.ilesson.act.ReaderVoicePractice;
import cm.nate.ilesson.entity.ReaderVoicePage;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.xml.SaxReaderVoiceService;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderVoiceAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,MediaPlayer.OnCompletionListener {

	private ReaderVoicePlay activity;
	private HashMap<Integer,View> views;
	private ArrayList<ReaderVoicePage> pages;
	private String path;
	private int item;
	private int current;

	public ReaderVoiceAdapter(ReaderVoicePlay activity,String path,int item) {
		this.activity = activity;
		this.path = path;
		this.item = item;
		initFromConfig();
		views = new HashMap<Integer, View>();
		// Player exists only in this mode, so do_pause, do_continue and finish are for it alone.
		// pages must be non-empty here. Voice paths use activity.path, not this.path.
		if(item == ReaderVoice.ITEM_LISTEN){
			player = Player.newInstance();
			player.play(activity.path + pages.get(0).getVoice());
			player.registerListener(this);	
			
		}
	}

	private void initFromConfig() {
		SaxReaderVoiceService service = new SaxReaderVoiceService();
		pages = service.getPages(path + "config.xml");
	}

	@Override
	public int getCount() {
		// Example: 5 pages in ITEM_READER mode gives 6 items, and position 5 is the finish view.
		return item == ReaderVoice.ITEM_READER? pages.size()+1:pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the map after removal. instantiateItem later sees its isRecycled flag
		// and builds a fresh one.
		View view = views.get(position);
		container.removeView(view);
		if(view instanceof ReaderVoiceNameView){
			ReaderVoiceNameView image = (ReaderVoiceNameView) view;
			if(!image.isRecycled()){
				image.recycle();
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// The finish view is inflated anew on each visit instead of being taken from the cache.
		if(item == ReaderVoice.ITEM_READER&& position == pages.size()){
			view = makeReaderFinishView();
			views.put(position, view);
			container.addView(view);			
		}else{
			ReaderVoiceNameView image = (ReaderVoiceNameView) views.get(position);
			if(image == null){
				image = new ReaderVoiceNameView(activity);
				image.setResource(this,pages.get(position));			
				views.put(position, image);
			}
			// A cached view whose bitmap was recycled in destroyItem is replaced, because its
			// image is gone.
			if(image.isRecycled){
				image = new ReaderVoiceNameView(activity);
				image.setResource(this,pages.get(position));		
				views.put(position, image);
			}
			container.addView(image);
			view = image;
		}
		return view;
	}

	public View makeReaderFinishView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.reader_voice_reader_finish,null);
		view.findViewById(R.id.reader_voice_listen).setOnClickListener(click);
		view.findViewById(R.id.reader_voice_reader).setOnClickListener(click);
		view.findViewById(R.id.reader_voice_write).setOnClickListener(click);

		return view;
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chosen screen gets the same path and its own mode. The current activity
			// finishes, so modes replace each other instead of stacking.
			Intent intent = new Intent();
			intent.putExtra("path", path);
			switch (v.getId()) {
			case R.id.reader_voice_listen:

				intent.setClass(activity, ReaderVoicePlay.class);
				intent.putExtra("item", ReaderVoice.ITEM_LISTEN);
				break;
			case R.id.reader_voice_reader:

				intent.setClass(activity, ReaderVoicePlay.class);
				intent.putExtra("item", ReaderVoice.ITEM_READER);
				break;
			case R.id.reader_voice_write:
				intent.setClass(activity, ReaderVoicePractice.class);
				intent.putExtra("item", ReaderVoice.ITEM_PRACTICE);
				break;
			default:
				break;
			}			
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			activity.finish();
		}
	};

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private Player player;
	@Override
	public void onPageSelected(int position) {
		current = position;
		// The bound keeps the index inside pages.
		if(item == ReaderVoice.ITEM_LISTEN&&position<pages.size()){
			player.play(activity.path + pages.get(position).getVoice());
		}
	}
	
	public void do_pause(){
		player.do_pause();
	}
	
	
	public void do_continue(){
		player.do_continue();
	}
	
	public void finish(){
		player.finish();
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity!=null)
				activity.next();
		}
	};
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The delay is posted to the handler, so activity.next() runs on the handler's thread
		// 800ms after the voice ends.
		handler.sendEmptyMessageDelayed(0, 800);
	}

}
