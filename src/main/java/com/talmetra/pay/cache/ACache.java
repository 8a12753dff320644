package com.talmetra.pay.cache;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/** A cache of values kept as files, one per key, in a folder. */
public class ACache {
	private final File dir;

	public ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** The JSON array kept under key, or null when there is none or it does not parse. */
	public JSONArray getAsJSONArray(String key) {
		File f = file(key);
		if (!f.isFile()) return null;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			byte[] b = new byte[(int) f.length()];
			in.readFully(b);
			in.close();
			return new JSONArray(new String(b, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
