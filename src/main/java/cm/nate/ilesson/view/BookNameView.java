/*
 * A shelf tile for one LocalResource on the main screen. It sizes itself to one third of the
 * screen width and shows a spinner, and setResource then loads a cover bitmap on a background
 * thread and posts it to a UI-thread handler. That handler hides the spinner, fades the tile in
 * and, for generic placeholder covers, adds the resource name underneath. A click opens the
 * resource according to its item type or, if it is not yet extracted, records it in the database
 * and opens the download manager; a long click asks the host to show a delete dialog. The context
 * must be MainNew.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.Menu;
import cm.nate.ilesson.act.MusicPlayerNew;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.activity.Player;
import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class BookNameView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener{
	
	/**
	 * 有文字的
	 */
	private final static int MSG_HAS_TEXT=1;
	
	/**
	 * 无文字的
	 */
	private final static int MSG_NO_TEXT=2;
	
	private ImageView imageView;
	
	private MainNew cx;
	
	private LocalResource res;
	
	private ProgressBar progress;

	public BookNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public BookNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BookNameView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Besides the cast, the tile later reads and writes cx.item and cx.listen_res, so it
		// depends on MainNew's fields.
		this.cx=(MainNew)context;
		
		// Three tiles per row: the screen width minus 10dp and 90px (15px left and right margins
		// times three) is split in three. For example, a 720px screen at 2x density gives
		// (720-20-90)/3 = 203.
		book_width =(int)((Tools.getScreenWidth(cx)-Tools.dip2px(cx, 10)-90)/3.0);
		
		// Keeps a 163:220 cover aspect; 203*220/163 = 273.99, which truncates to 273.
		book_height=(int)(book_width*220.0/163.0);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(book_width, book_height);
		params.gravity=Gravity.LEFT;
		params.leftMargin=15;
		params.rightMargin=15;
		setPadding(7, 4, 13, 11);
		setLayoutParams(params);
		
		imageView=new ImageView(cx);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		
		progress=new ProgressBar(cx);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.fang_progress));
		addView(progress);
		
		setOnClickListener(this);
		setOnLongClickListener(this);
	}
	
	/**
	 * Runs on the thread that constructed the view, so the loader thread only posts messages and
	 * never touches views itself; msg.obj always carries the bitmap.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(cx, android.R.anim.fade_in);
			startAnimation(anim);
			// Only MSG_HAS_TEXT adds a name label, because that message is sent with a generic
			// placeholder image; MSG_NO_TEXT just shows the real cover.
			switch (msg.what) {
			case MSG_HAS_TEXT:
				TextView text=new TextView(cx);
				text.setPadding(0, 10, 0, 0);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextColor(Color.BLACK);
				text.setText(res.getName());
				addView(text);
				break;
			}
			setBackgroundResource(R.drawable.books_bg);
			imageView.setImageBitmap((Bitmap)msg.obj);
		}
		
	};
	
	/**
	 * Each call starts a new thread. For item types other than 0, 1, 2, 5, 7 and 10, no message is
	 * posted, so the spinner stays visible.
	 */
	public void setResource(LocalResource res){
		this.res=res;
		// 在后台线程加载封面，完成后交给 handler 显示
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				// Cover types first try a local file, then the cover URL; with no URL, or on an
				// IOException, they fall back to the bundled placeholder plus a name label.
				switch (BookNameView.this.res.getItem()) {
				case 0:
				case 1:
				case 5:
				case 7:
					Bitmap bitmap=getLocalCover();
					if (null == bitmap) {
						String url=BookNameView.this.res.getCoverUrl();
						if (null==url || "".equals(url)) {
							bitmap=Tools.readBitMap(cx, R.drawable.book_name_none);
							handler.obtainMessage(MSG_HAS_TEXT, bitmap).sendToTarget();
						}else{
							try {
								InputStream in;
								// Paths starting with "/iphone/" are resolved against the download
								// host root, and all others against its service prefix; the path
								// is escaped in both cases.
								if(url.startsWith("/iphone/")){
									in = HTTPTool.getStream("http://download.example"+Tools.escapeUrl(url), null, HTTPTool.GET);
								}else{
									in = HTTPTool.getStream("http://download.example/ilesson-service"+Tools.escapeUrl(url), null, HTTPTool.GET);
								}
								bitmap=BitmapFactory.decodeStream(in);
								in.close();
								handler.obtainMessage(MSG_NO_TEXT, bitmap).sendToTarget();
							} catch (IOException e) {
								bitmap=Tools.readBitMap(cx, R.drawable.book_name_none);
								handler.obtainMessage(MSG_HAS_TEXT, bitmap).sendToTarget();
								e.printStackTrace();
							}
						}
					}else{
						handler.obtainMessage(MSG_NO_TEXT, bitmap).sendToTarget();
					}
					break;
				case 2:
					handler.obtainMessage(MSG_HAS_TEXT, Tools.readBitMap(cx, R.drawable.book_name_video)).sendToTarget();
					break;
				// Picks a placeholder by child_item 1 to 3; any other child_item keeps the r1
				// image from the initial value.
				case 10:
					int resId=R.drawable.book_name_r1;
					switch (BookNameView.this.res.getChild_item()) {
					case 1:
						resId=R.drawable.book_name_r1;
						break;
					case 2:
						resId=R.drawable.book_name_r2;
						break;
					case 3:
						resId=R.drawable.book_name_r3;
						break;
					}
					handler.obtainMessage(MSG_HAS_TEXT, Tools.readBitMap(cx, resId)).sendToTarget();
					break;
				}
				
			}
			
		}).start();
	}
	
	private Bitmap getLocalCover(){
		return BitmapFactory.decodeFile(getImagePath());
	}

	/**
	 * Expects path to end with a separator. The search order is: a sibling named like the path
	 * with its last character replaced by ".png" (for example "/sd/book/" becomes "/sd/book.png"),
	 * then path+"picture/cover.jpg", then a .png inside the directory, and otherwise the path
	 * itself.
	 */
	private String getImagePath() {
		String path=res.getPath();
		String path_name=path.substring(0,path.length()-1)+".png";
		File file = new File(path_name);
		File file_pt = new File(path+"picture/cover.jpg");
		if (!file.exists()) {
			
			if (file_pt.exists()) {
				path_name=path+"picture/cover.jpg";
			}else{
				File dir=new File(path);
				if (dir.exists()) {
					// listFiles returns names in no guaranteed order, so when several .png files
					// exist, which one becomes the cover depends on the file system.
					File[] pngs=dir.listFiles(new FilenameFilter(){

						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(".png");
						}
						
					});
					if (null != pngs && pngs.length>0) {
						path_name=pngs[0].getAbsolutePath();
					}else{
						path_name=path;
					}
				}else{
					path_name=path;
				}
			}
		}
		return path_name;
	}
	
	public int book_width;
	public int book_height;

	@Override
	public boolean onLongClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image);
		startAnimation(anim);
		Bundle bd = new Bundle();
		// The "%s" in the string resource is replaced with the resource name, and showDialog(id,
		// Bundle) hands this bundle to the activity's dialog callbacks together with the path and
		// database id.
		bd.putString("msg",
				cx.getString(R.string.main_delete_text).replace("%s", res.getName()));
		bd.putString("path", res.getPath());
		bd.putInt("id", res.get_id());
		cx.showDialog(MainNew.DIALOG_DELETE, bd);
		return true;
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image);
		startAnimation(anim);
		if (!res.isExtracted()) {
			// This branch tests the activity's current item rather than res.getItem();
			// quick-reader resources open directly by the numeric id parsed from their url, and
			// parseInt throws on a non-numeric url.
			if (10 == cx.item) {
				Intent intent_quickreader=new Intent(cx,FastReaderMainActivity.class);
				intent_quickreader.putExtra("id", Integer.parseInt(res.getUrl()));
				cx.startActivity(intent_quickreader);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			} else {
				DBUtils util=new DBUtils(cx);
				// Inserts only when no row already has this url, so repeated clicks do not create
				// duplicate download entries.
				boolean exist=util.queryExistByUrl(res.getUrl());
				if (!exist) {
					util.insert(res);
				}
				Intent intent = new Intent();
				intent.setClass(cx, DownloadManager.class);
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}
		} else {
			switch (res.getItem()) {
			case 0:
				String path = res.getPath();
				File file = new File(path + "config.xml");
				File file_zh = new File(path + "book.json");
				File file_math = new File(path + "math.json");
				// If none of the three known book descriptors exists, the activity lets the user
				// choose how to open the folder; otherwise Menu receives the name, the path and
				// child_item as "id".
				if (!file.exists() && !file_zh.exists() && !file_math.exists()) {
					Bundle bd = new Bundle();
					bd.putString("path", path);
					cx.showDialog(MainNew.DIALOG_OPEN_SELECT, bd);
				} else {
					Intent intent = new Intent();
					intent.setClass(cx, Menu.class);
					intent.putExtra("name", res.getName());
					intent.putExtra("path", path);
					intent.putExtra("id", res.getChild_item());
					cx.startActivity(intent);
					cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				}
				break;
			case 1:
				// The resource is kept on the activity before the player starts, in addition to
				// the path and name passed as extras.
				cx.listen_res=res;
				Intent intent = new Intent(cx,	MusicPlayerNew.class);
				intent.putExtra("path", res.getPath());
				intent.putExtra("name", res.getName());
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 2:
				Intent intent_video = new Intent(cx, Player.class);
				intent_video.putExtra("path", res.getPath());
				cx.startActivity(intent_video);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 7:
				Intent intent_reader = new Intent(cx, ReaderVoice.class);
				intent_reader.putExtra("path", res.getPath());
				cx.startActivity(intent_reader);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case 5:
				// Type 5 is handed to Tools.openInFbReader and gets no transition animation,
				// unlike the other branches.
				Tools.openInFbReader(cx, res.getPath());
				break;
			case 10:
				Intent intent_quickreader=new Intent(cx,FastReaderMainActivity.class);
				intent_quickreader.putExtra("id", Integer.parseInt(res.getUrl()));
				cx.startActivity(intent_quickreader);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			}
		}
	}

}
