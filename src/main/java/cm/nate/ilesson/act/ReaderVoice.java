/*
 * Shows the menu screen for one lesson folder, given as the "path" extra. It sets a title image
 * found beside or inside that folder and reads the grade text from the folder's config.xml. Each
 * of the three buttons starts the listening, reading or practice screen and passes on the same
 * path plus an item code. onCreate must store path before setupView and initData run, because both
 * build file names from it.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.ReaderVoiceInfo;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.xml.SaxReaderVoiceService;

import java.io.File;
import java.io.FilenameFilter;

public class ReaderVoice extends Activity {
	private String path;
	
	private TextView grade;
	private ImageView image_title;
	/**
	 * These codes travel in the "item" extra. ReaderVoicePlay compares the value against
	 * ITEM_LISTEN and ITEM_READER to choose its layout and behaviour.
	 */
	public static final int ITEM_LISTEN=1;
	public static final int ITEM_READER=2;
	public static final int ITEM_PRACTICE=3;
	
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			// Every target screen reads "path" and builds file names from it, so the extra is set
			// before the switch picks the class.
			intent.putExtra("path", path);
			switch (v.getId()) {
			case R.id.reader_voice_listen://听力
				intent.setClass(ReaderVoice.this, ReaderVoicePlay.class);
				intent.putExtra("item",ITEM_LISTEN);
				break;
			case R.id.reader_voice_reader://朗读
				intent.setClass(ReaderVoice.this, ReaderVoicePlay.class);
				intent.putExtra("item",ITEM_READER);
				break;
			case R.id.reader_voice_write://练习
				intent.setClass(ReaderVoice.this, ReaderVoicePractice.class);
				intent.putExtra("item",ITEM_PRACTICE);
				break;
			default:
				break;
			}
			startActivity(intent);
			overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice);
		// path is expected to end with a separator: initData appends "config.xml" directly, and
		// getImagePath cuts off the last character to get the folder name.
		this.path=getIntent().getStringExtra("path");
		setupView();
		initData();
	}
	
	private void setupView() {
		image_title=(ImageView) findViewById(R.id.reader_voice_title);
		// getTitleImage reads path, so this must run after onCreate has stored it.
		image_title.setBackgroundDrawable(new BitmapDrawable(getTitleImage()));
		grade = (TextView) findViewById(R.id.reader_voice_grade);
		findViewById(R.id.reader_voice_listen).setOnClickListener(click);
		findViewById(R.id.reader_voice_reader).setOnClickListener(click);
		findViewById(R.id.reader_voice_write).setOnClickListener(click);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initData() {
		SaxReaderVoiceService service=new SaxReaderVoiceService();
		ReaderVoiceInfo info=service.getInfo(path+"config.xml");
		// The grade text is trimmed because it comes straight from the XML, where surrounding
		// whitespace can be part of the element text.
		grade.setText(info.getGrade().trim());
	}
	
	private Bitmap getTitleImage() {
		String img_path=getImagePath();
		// decodeFile returns null when the file is missing or is not an image. That includes the
		// case where getImagePath falls back to the folder itself, so the bundled placeholder is
		// shown then.
		Bitmap bitmap=BitmapFactory.decodeFile(img_path);
		if (bitmap==null) {
			bitmap=Tools.readBitMap(this, R.drawable.book_name_none);
		}
		return bitmap;
	}
	
	private String getImagePath(){
		// First tries an image named after the folder next to it. For example, "books/unit1/"
		// becomes "books/unit1.png".
		String path_name=path.substring(0,path.length()-1)+".png";
		File file=new File(path_name);
		if(!file.exists()){
			file=new File(path);
			if(file.exists()){
				// Otherwise the first .png inside the folder is used. listFiles gives no ordering
				// guarantee, so with several images the one chosen is not fixed.
				File[] tmp=file.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".png")) return true;
						return false;
					}
				});
				if(tmp!=null&&tmp.length>0){
					path_name=tmp[0].getAbsolutePath();
				}else{
					// Returning the folder path makes decodeFile fail, which in turn selects the
					// placeholder in getTitleImage.
					path_name=path;
				}
			}else{
				path_name=path;
			}
		}
		return path_name;
	}
}
