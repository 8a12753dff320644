/*
 * Static helpers shared by the app's screens. open sends a downloaded LocalResource to the viewer
 * for its item code, and the same codes key the per-category counters that plus, minus and update
 * keep in the "config" preferences. markQuickReaderDownloaded ties these together: it stores a
 * quick-reader record through DBUtils, bumps that category's counter and broadcasts through
 * MainNew, and open later parses the stored id back. Other helpers copy and install bundled APKs,
 * launch external or bundled viewers, convert between dp and pixels, and pick colours and random
 * numbers. No instance state is held; every method works only on its arguments and the preferences
 * or files they lead to.
 */
package cm.nate.ilesson.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ContentShow;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.act.Menu;
import cm.nate.ilesson.act.MusicPlayerNew;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;

import com.talmetra.activity.Player;
import com.talmetra.reader.client.FastReaderMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;

public class Tools {

	/**
	 * The target is chosen by item code: 0 opens the textbook menu, 1 the audio player, 7 the
	 * voice reader, 2 the video player, 5 FBReader and 10 the quick reader. Any other code does
	 * nothing, and each started screen gets the same slide-in transition.
	 */
	public static final void open(Activity cx, LocalResource lr) {
		switch (lr.getItem()) {
		case 0:
			String path = lr.getPath();
			// The path is joined to these file names with no separator, so it must already end
			// with one for the checks to find anything.
			File file = new File(path + "config.xml");
			File file_zh = new File(path + "book.json");
			File file_math = new File(path + "math.json");
			// Any one of the three files is enough for the menu to open; without them only a toast
			// is shown and nothing starts.
			if (file.exists() || file_zh.exists() || file_math.exists()) {
				Intent intent = new Intent();
				intent.setClass(cx, Menu.class);
				intent.putExtra("name", lr.getName());
				intent.putExtra("path", path);
				// child_item is handed to the menu as its id.
				intent.putExtra("id", lr.getChild_item());
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			} else {
				Tools.showToastLong(cx, "横屏教材请返回书架打开！");
			}
			break;
		case 1:
			Intent intent_listen = new Intent(cx, MusicPlayerNew.class);
			intent_listen.putExtra("path", lr.getPath());
			intent_listen.putExtra("name", lr.getName());
			cx.startActivity(intent_listen);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		case 7:
			Intent intent_reader = new Intent(cx, ReaderVoice.class);
			intent_reader.putExtra("path", lr.getPath());
			cx.startActivity(intent_reader);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		case 2:
			Intent intent_video = new Intent(cx, Player.class);
			intent_video.putExtra("path", lr.getPath());
			cx.startActivity(intent_video);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		case 5:
			openInFbReader(cx, lr.getPath());
			break;
		case 10:
			Intent intent_quickreader = new Intent(cx, FastReaderMainActivity.class);
			// For quick-reader items the url field holds a numeric id, as written by
			// markQuickReaderDownloaded. A non-numeric value throws NumberFormatException here.
			intent_quickreader.putExtra("id", Integer.parseInt(lr.getUrl()));
			cx.startActivity(intent_quickreader);
			cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * The asset copy runs on a new thread, so the file I/O stays off the caller's thread. The
	 * installer starts only if the copy reported success, and the caller gets no result back.
	 */
	public static void install(final Context context, final String name) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean ok = copyApkFromAssets(context, name, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name);
				if (ok) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The new-task flag lets the start work from a Context that is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This URI must name the same external-storage path the copy above wrote to,
					// so both expressions have to stay in step.
					intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		}).start();
	}

	/**
	 * Returns true only when the asset was opened and copied to its end without an IOException. An
	 * error at any step is printed and yields false, and a partly written file may be left at
	 * path.
	 */
	public static boolean copyApkFromAssets(Context context,
			String fileName, String path) {
		boolean copyIsFinish = false;
		try (InputStream is = context.getAssets().open(fileName)) {
			File file = new File(path);
			// An existing file is deleted and recreated, so the copy always starts from an empty
			// file.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// count bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
			}
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	/**
	 * 分享文件
	 */
	public static final void shareFile(Activity cx, File file){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//传输图片或者文件 采用流的方式
		share.setType("*/*");//分享文件
		// The chooser lets the user pick the receiving app; its title is the app name followed by
		// the share suffix.
		cx.startActivity(Intent.createChooser(share, cx.getResources().getString(R.string.app_name) + "文件分享"));
	}

	public static void showContent(Activity cx, String title, String content) {
		Intent intent = new Intent();
		intent.setClass(cx, ContentShow.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/**
	 * When no matching book exists in the directory, a toast is shown and the method returns.
	 * Otherwise the first match is opened through FBReader's view action.
	 */
	public static void openInFbReader(Activity cx, String path) {
		String book = getBook(path);
		if (book == null) {
			Tools.showToastLong(cx, "没有找到这本书！");
			return;
		}
		Intent intent = new Intent(cx, FBReader.class);
		intent.setAction("android.fbreader.action.VIEW");
		intent.setData(Uri.parse(book));
		cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	
	/**
	 * The filter tests only for the ending "txt", without a dot. File.list returns names in no
	 * guaranteed order, so when several files match, which one is returned is not fixed.
	 */
	private static String getBook(String path) {
		File file = new File(path);
		String[] files = file.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith("txt");
			}
		});
		if (files != null && files.length > 0) {
			return path + "/" + files[0];
		}
		// Null here means the directory is missing or holds no matching file.
		return null;
	}

	/**
	 * Records a quick-reader item as already downloaded and extracted, with item code 10 and the
	 * numeric id kept as a string in url. It then increments the quick-reader counter and
	 * broadcasts code 10.
	 */
	public static final void markQuickReaderDownloaded(Activity cx, int id, String name, int type) {
		LocalResource lr = new LocalResource();
		lr.setName(name);
		lr.setItem(10);
		String path = FileTool.getDir(cx, "/.resource_not_delete/quickreader");
		lr.setUrl(id + "");
		lr.setPath(path);
		// The type value is stored in child_item.
		lr.setChild_item(type);
		lr.setDownloaded(true);
		lr.setExtracted(true);
		DBUtils db = new DBUtils(cx);
		db.insert(lr);
		
        SharedPreferences shared = cx.getSharedPreferences("config", Context.MODE_PRIVATE);
        plus(shared, 10);
        MainNew.broadcast(10);
	}

	/**
	 * Spaces become %20 first. Then brackets, commas and double quotes are replaced by their UTF-8
	 * percent codes; for example, a [1,2] becomes a%20%5B1%2C2%5D. Percent signs and all other
	 * characters are left as they are.
	 */
	public static final String escapeUrl(String url) {
		String s = url.replaceAll(" ", "%20");
		String leftBracket;
		try {
			leftBracket = URLEncoder.encode("[", "utf-8");
			String rightBracket = URLEncoder.encode("]", "utf-8");
			String comma = URLEncoder.encode(",", "utf-8");
			String quote = URLEncoder.encode("\"", "utf-8");
			s = s.replace("[", leftBracket);
			s = s.replace("]", rightBracket);
			s = s.replace(",", comma);
			s = s.replace("\"", quote);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Reads the item's counter with a default of 0 and writes it back one higher. Unknown item
	 * codes share the count_tch key.
	 */
	public static final void plus(SharedPreferences shared, int item){
		String itemName = getItemConfigNameByItemId(item);
		int count = ConfigTool.getInt(shared, itemName, 0);
		count++;
		ConfigTool.putInt(shared, itemName, count);
	}

	/**
	 * Works like plus but clamps at zero, so a minus on an absent or zero counter stores 0.
	 */
	public static final void minus(SharedPreferences shared, int item){
		String itemName = getItemConfigNameByItemId(item);
		int count = ConfigTool.getInt(shared, itemName, 0);
		count--;
		if (count < 0) {
			count = 0;
		}
		ConfigTool.putInt(shared, itemName, count);
	}
	
	/**
	 * Overwrites the counter with count exactly as given, with no clamping.
	 */
	public static final void update(SharedPreferences shared, int item, int count){
		String itemName = getItemConfigNameByItemId(item);
		ConfigTool.putInt(shared, itemName, count);
	}

	/**
	 * Reads the default display metrics of the activity's window; getScreenHeight does the same
	 * for height.
	 */
	public static int getScreenWidth(Activity cx) {
		DisplayMetrics dm = new DisplayMetrics();
		cx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity cx) {
		DisplayMetrics dm = new DisplayMetrics();
		cx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context cx, float dipValue) {
		// Adding 0.5 before truncation rounds to the nearest value for non-negative inputs: 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		final float scale = cx.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context cx, float pxValue) {
		// The same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3
		// dp.
		final float scale = cx.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Unknown item codes fall back to the textbook label. This includes 9, 11 and 12, which do
	 * have counter keys.
	 */
	public static int getItemNameByItemId(int item) {
		int name = R.string.main_item_tch;
		switch (item) {
		case 0:
			name = R.string.main_item_tch;
			break;
		case 1:
			name = R.string.main_item_listen;
			break;
		case 2:
			name = R.string.main_item_onlineclass;
			break;
		case 5:
			name = R.string.main_item_reader;
			break;
		case 7:
			name = R.string.main_item_reader_voice;
			break;
		case 10:
			name = R.string.main_item_quickreader;
			break;
		case 8:
			name = R.string.main_item_questionlib;
			break;
		}
		return name;
	}

	/**
	 * plus, minus and update all go through this mapping. Any code not listed maps to count_tch
	 * and so shares that counter.
	 */
	public static String getItemConfigNameByItemId(int item) {
		String name = "count_tch";
		switch (item) {
		case 0:
			name = "count_tch";
			break;
		case 1:
			name = "count_listen";
			break;
		case 2:
			name = "count_onlineclass";
			break;
		case 5:
			name = "count_reader";
			break;
		case 7:
			name = "count_reader_voice";
			break;
		case 10:
			name = "count_quickreader";
			break;
		case 8:
			name = "count_questionlib";
			break;
		case 9:
			name = "count_onlinejob";
			break;
		case 11:
			name = "count_message";
			break;
		case 12:
			name = "count_teacher";
			break;
		}
		return name;
	}

	/**
	 * Only the last decimal digit of the length matters, so lengths 3 and 13 get the same colour.
	 * Remainders 0 and 8 map to the same colour. A negative length gives a negative remainder,
	 * which matches no case and keeps the initial colour.
	 */
	public static int getColorByNameLength(int length) {
		int textColor = Color.argb(0xFF, 0xC3, 0x5B, 0x1F);
		switch (length % 10) {
		case 0:
			textColor = Color.argb(0xFF, 0x26, 0xCB, 0x6F);
			break;
		case 1:
			textColor = Color.argb(0xFF, 0xAD, 0x3D, 0xCD);
			break;
		case 2:
			textColor = Color.argb(0xFF, 0x50, 0xC5, 0xE6);
			break;
		case 3:
			textColor = Color.argb(0xFF, 0x8A, 0x8F, 0xD3);
			break;
		case 4:
			textColor = Color.argb(0xFF, 0xDF, 0x8F, 0x2B);
			break;
		case 5:
			textColor = Color.argb(0xFF, 0x26, 0x8F, 0x6F);
			break;
		case 6:
			textColor = Color.argb(0xFF, 0xB6, 0xCB, 0x8F);
			break;
		case 7:
			textColor = Color.argb(0xFF, 0xE3, 0x2B, 0x3F);
			break;
		case 8:
			textColor = Color.argb(0xFF, 0x26, 0xCB, 0x6F);
			break;
		case 9:
			textColor = Color.argb(0xFF, 0xC6, 0xDB, 0x2F);
			break;
		}
		return textColor;
	}
	
	/**
	 * 生成随机数
	 * @param min 最小
	 * @param max 最大
	 */
	public static final int createRandom(int min, int max) {
		// Both bounds are inclusive. For min 1 and max 3, random is scaled by 3 into [0,3);
		// truncation gives 0, 1 or 2, and adding 1 gives 1 to 3.
		return (int) (Math.random() * (max - min + 1)) + min;
	}
	
	public static void openInUc(Activity cx, String path){
        // The launch intent for the fixed package name is reused as a view of client.html inside
        // path.
        Intent intent = cx.getPackageManager().getLaunchIntentForPackage("com.UCMobile");
        intent.setAction(Intent.ACTION_VIEW);   
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("file://" + path + "/client.html");
        intent.setData(uri);   
        cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/**
	 * Returns true only when a registration number is stored and the device IMEI equals the stored
	 * one. MODE_MULTI_PROCESS makes the read pick up writes from other processes of the app.
	 */
	public static boolean isRegistered(Context cx) {
		SharedPreferences shared = cx.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String register_number = ConfigTool.getString(shared, "register_number", "");
		String register_imei = ConfigTool.getString(shared, "register_imei", "");
		if (!"".equals(register_number) && DevTool.getIMEI(cx).equals(register_imei)) {
			return true;
		}
		return false;
	}

	/**
	 * Fills an HTML template from assets by replacing its swf_src placeholder with a file URI to
	 * path. The result is saved as index.html under the resource folder and opened with the
	 * package's launch intent. A failure to read the asset is thrown to the caller as IOException.
	 */
	public static void openInUcSwf(Activity cx, String path) throws IOException{
        Intent intent = cx.getPackageManager().getLaunchIntentForPackage("com.UCMobile");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InputStream is = cx.getAssets().open("index.html");
        String html = StreamUtils.readTextFile(is);
        html = html.replace("swf_src", "file://" + path);
        String dir = FileTool.getDir(cx, "/.resource_not_delete");
        FileTool.save(dir, "index.html", html);
        Uri uri = Uri.parse("file://" + dir + "/index.html");
        intent.setData(uri);   
        cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	/**
	 * Scans every installed package for an exact name match and stops at the first hit.
	 */
	public static boolean checkInstall(Activity cx, String pkg){
		PackageManager pm=cx.getPackageManager();
		List<PackageInfo> infoList = pm.getInstalledPackages(0);
		boolean isInstall = false;
		for(PackageInfo info:infoList){
		    if(pkg.equals(info.packageName)){
		    	isInstall = true;
		    	break;
		    }
		}
		return isInstall;
	}

	public static void startByPackage(Activity cx, String pkg) throws Exception{
        Intent intent = cx.getPackageManager().getLaunchIntentForPackage(pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cx.startActivity(intent);
		cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
	
	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId){
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // RGB_565 stores two bytes per pixel instead of four, with no alpha channel, which halves
	    // the decoded size.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    //获取资源图片
	    InputStream is = context.getResources().openRawResource(resId);
	    return BitmapFactory.decodeStream(is,null,opt);
	}
	
	public static String getString(Activity cx, int resId){
		return cx.getResources().getString(resId);
	}
	
	/**
	 * The long and short toast helpers each take either literal text or a string resource id.
	 */
	public static void showToastLong(Context cx, String msg){
		Toast.makeText(cx, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showToastLong(Context cx, int resId){
		Toast.makeText(cx, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context cx, String msg){
		Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToastShort(Context cx, int resId){
		Toast.makeText(cx, resId, Toast.LENGTH_SHORT).show();
	}
}
