package cm.nate.ilesson.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Files of the app's storage: the folders per item under "/.resource_not_delete", text files and
 * the tracks of a listening resource.
 */
public class FileTool {

	private static final String[] AUDIO = { ".mp3", ".wav", ".wma", ".m4a", ".aac", ".ogg", ".amr" };

	/** The absolute folder sub under the app's storage root, made when missing. */
	public static String getDir(Context cx, String sub) {
		File root = cx.getExternalFilesDir(null);
		if (root == null) {
			root = cx.getFilesDir();
		}
		File dir = new File(root, sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}

	/** First start: makes the folder of each item. */
	public static void init(Context cx) throws IOException {
		for (int item : new int[] { 0, 1, 2, 5, 7, 10 }) {
			File dir = new File(getDir(cx, "/.resource_not_delete/" + getDirByItem(item)));
			if (!dir.isDirectory()) {
				throw new IOException("cannot make " + dir);
			}
		}
		checkXmlExist(cx);
	}

	/**
	 * The Flash player reads crossdomain.xml at the storage root before it lets a local book load
	 * its files; writes it when it is missing.
	 */
	public static void checkXmlExist(Context cx) throws IOException {
		String dir = getDir(cx, "/.resource_not_delete");
		if (!new File(dir, "crossdomain.xml").exists()) {
			save(dir, "crossdomain.xml", "<?xml version=\"1.0\"?>\n<cross-domain-policy>\n"
					+ "<allow-access-from domain=\"*\" />\n</cross-domain-policy>\n");
		}
	}

	/** The folder name of an item: 0 textbook, 1 listen, 2 video, 5 reader, 7 reader voice, 10 quick reader. */
	public static String getDirByItem(int item) {
		switch (item) {
		case 0:
			return "textbook";
		case 1:
			return "listen";
		case 2:
			return "video";
		case 5:
			return "reader";
		case 7:
			return "readervoice";
		case 10:
			return "quickreader";
		default:
			return "other";
		}
	}

	/** The text of a file; null when there is no such file (callers hand that to Gson as "nothing"). */
	public static String read(String path) throws IOException {
		if (!new File(path).exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(path);
		return StreamUtils.readTextFile(in);
	}

	public static void save(String dir, String name, String text) throws IOException {
		new File(dir).mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The last segment of a url or path. */
	public static String getNameByUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The audio files of a listening resource's folder and its sub-folders, sorted by path. */
	public static ArrayList<String> getListenContent(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			throw new FileNotFoundException(path);
		}
		ArrayList<String> tracks = new ArrayList<String>();
		addTracks(dir, tracks);
		return tracks;
	}

	private static void addTracks(File dir, ArrayList<String> tracks) {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addTracks(f, tracks);
				continue;
			}
			String name = f.getName().toLowerCase();
			for (String ext : AUDIO) {
				if (name.endsWith(ext)) {
					tracks.add(f.getAbsolutePath());
					break;
				}
			}
		}
	}
}
