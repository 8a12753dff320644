/*
 * Shows a resource's cover image inside a small inflated layout with a progress bar and a status
 * text. Binding a resource either picks a bundled drawable for item code 10 or starts a thread
 * that reads the cover from a local cache directory, or downloads and caches it. The loader stores
 * its result in the shared bitmap field and signals the handler. The handler hides the progress
 * bar and shows the image, or shows a failure message when the bitmap is null or reading threw
 * IOException.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.entity.Resource;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Cover extends LinearLayout{
	private String localImageDir;
	private Resource res;
	private ImageView image;
	private ProgressBar progress;
	private Bitmap bitmap;
	private View state_container;
	private TextView state;
	private ShopNew cx;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_EXCEPTION = 2;
	
	/**
	 * Created with the no-argument Handler constructor, it binds to the looper of the thread that
	 * constructs the view, so view updates run there rather than on the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			switch(msg.what) {
				case LOAD_SUCCESS:
					if(bitmap != null) {
						state_container.setVisibility(View.GONE);
						image.setImageBitmap(bitmap);
					} else {
						state.setText("封面加载失败！");
					}
					break;
				case LOAD_EXCEPTION:
					state.setText("封面加载失败！");
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private Runnable loadThread = new Runnable() {
		@Override
		public void run() {
			try {
				String imageUrl = res.getImage_url();
				// use the locally cached cover if present, otherwise download and cache it
				File coverFile = new File(localImageDir+"/"+toFileName(imageUrl));
				// Cache names replace every slash with an underscore, so "/iphone/a/b.jpg" is
				// stored as "_iphone_a_b.jpg".
				if(coverFile.exists()) {
					InputStream is = new FileInputStream(coverFile);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} else {
					InputStream is;
					// Paths starting with "/iphone/" are appended to the host root, and any other
					// path is appended to the ilesson-service path.
					if(imageUrl.startsWith("/iphone/")) {
						is = HTTPTool.getStream("http://d.courseware.example" + Tools.escapeUrl(res.getImage_url()), null, HTTPTool.GET);						
					} else {
						is = HTTPTool.getStream("http://d.courseware.example/ilesson-service" + Tools.escapeUrl(res.getImage_url()), null, HTTPTool.GET);
					}
					bitmap = BitmapFactory.decodeStream(is);
					if(bitmap != null) {
						saveFile(bitmap, toFileName(res.getImage_url()));
					}
				}				
				// Sent even when decoding returned null, in which case the handler shows the
				// failure text.
				handler.sendEmptyMessage(LOAD_SUCCESS);
			} catch (IOException e) {
				handler.sendEmptyMessage(LOAD_EXCEPTION);
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("NewApi")
	public Cover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Cover(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Cover(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// cx is only set when the view's context is a ShopNew. The one-argument binderResource
		// reads cx.item and so depends on it.
		if(getContext() instanceof ShopNew) {
			cx = (ShopNew) getContext();
		}
		View view = LayoutInflater.from(getContext()).inflate(R.layout.shop_item_image, null);
		image = (ImageView) view.findViewById(R.id.image_cover);
		state_container = view.findViewById(R.id.state_container);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		state = (TextView) view.findViewById(R.id.state);
		addView(view);
		localImageDir = FileTool.getDir(getContext(), "/.resource_not_delete/.cache/cover");
	}
	
	public void binderResource(Resource res) {
		this.res = res;
		// Item code 10 uses bundled drawables and starts no thread.
		if(10 == cx.item) {
			loadQuickReaderCover();
		} else {
			new Thread(loadThread).start();
		}
	}

	public void binderResource(ShopNew cx, Resource res) {
		this.cx = cx;
		this.res = res;
		if(10 == cx.item) {
			loadQuickReaderCover();
		} else {
			new Thread(loadThread).start();
		}
	}
	
	public void setImage() {
		bitmap = Tools.readBitMap(getContext(), R.drawable.zw);
		handler.sendEmptyMessage(LOAD_SUCCESS);
	}
	
	public void loadQuickReaderCover() {
		// info must hold an integer, or parseInt throws NumberFormatException. Values 1 to 3 pick
		// r1 to r3, and any other number keeps r1.
		int type = Integer.parseInt(res.getInfo());
		int imageId = R.drawable.book_name_r1;
		switch(type){
		case 1:
			imageId = R.drawable.book_name_r1;
			break;
		case 2:
			imageId = R.drawable.book_name_r2;
			break;
		case 3:
			imageId = R.drawable.book_name_r3;
			break;
		}
		bitmap = Tools.readBitMap(cx, imageId);
		handler.sendEmptyMessage(LOAD_SUCCESS);
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(localImageDir);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level.
			dirFile.mkdir();
		}
		File coverFile = new File(localImageDir+"/"+fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(coverFile));
		// The cover is always stored as JPEG at quality 80, whatever the source format.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	private String toFileName(String path) {
		if(path != null) path = path.replaceAll("/", "_");
		return path;
	}
}
