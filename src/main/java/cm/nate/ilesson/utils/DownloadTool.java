/*
 * Runs one download on its own thread: the run task calls fetch for the missing bytes, then,
 * unless paused or deleted, unzips into a folder and reports each stage as a Message to the row
 * view's handler. The LocalResource is shared between that thread and the UI, which pauses by
 * setting its pause flag; fetch checks it before each read. setDownloadItemView lets a rebuilt row
 * take over a running download, and delete removes the tool from the shared map.
 */
package cm.nate.ilesson.utils;

import android.os.Message;

import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.view.DownloadItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one resource on a thread, going on from the bytes already on disk, and stops when its
 * row pauses it. Done, it unzips the file (not item 2, an mp4) into a folder whose path ends in
 * "/". It reports to the row's handler and is kept in DownloadManager.downloadTools under the id.
 */
public class DownloadTool {
	public LocalResource localResource;
	private DownloadItemView view;
	private Thread thread;
	private boolean deleted;

	public DownloadTool(DownloadItemView view, LocalResource localResource) {
		this.view = view;
		this.localResource = localResource;
		DownloadManager.downloadTools.put(localResource.get_id(), this);
	}

	public void setDownloadItemView(DownloadItemView view, LocalResource localResource) {
		// Carries the counters and pause flag into the new row's resource so progress is not
		// reset.
		localResource.setDownload_size(this.localResource.getDownload_size());
		localResource.setSize(this.localResource.getSize());
		localResource.setPause(this.localResource.isPause());
		this.view = view;
		this.localResource = localResource;
	}

	/**
	 * synchronized plus the alive check keep a second start from launching a second thread on the
	 * same file; a finished thread is replaced.
	 */
	public synchronized void download() {
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(run);
			thread.start();
		}
	}

	public void delete() {
		deleted = true;
		// Setting pause stops fetch's loop at its next read; the running thread then sees deleted
		// and removes the partial file itself.
		localResource.setPause(true);
		DownloadManager.downloadTools.remove(localResource.get_id());
		// The file is only removed here when no thread is writing to it.
		if (!localResource.isExtracted() && (thread == null || !thread.isAlive())) {
			new File(localResource.getPath()).delete();
		}
	}

	/** Relative urls are on the download server, as the covers are. */
	private String getUrl() {
		String url = localResource.getUrl();
		if (url.startsWith("http://")) {
			return url;
		}
		if (url.startsWith("/iphone/")) {
			return "http://download.example" + Tools.escapeUrl(url);
		}
		return "http://download.example/ilesson-service" + Tools.escapeUrl(url);
	}

	private void send(int what, int arg1, Object obj) {
		Message msg = view.handler.obtainMessage(what, arg1, 0, obj);
		msg.sendToTarget();
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			File file = new File(localResource.getPath());
			try {
				if (!localResource.isDownloaded()) {
					fetch(file);
				}
				if (deleted) {
					file.delete();
					return;
				}
				if (localResource.isPause()) {
					send(DownloadItemView.START_OR_PAUSE, 0, null);
					return;
				}
				localResource.setDownloaded(true);
				if (localResource.getItem() != 2) {
					send(DownloadItemView.UNZIPING, 0, null);
					// Example: /sd/book.zip unpacks into /sd/book/; a name without .zip just gains
					// a slash.
					String dir = file.getPath().replaceAll("\\.zip$", "") + "/";
					try {
						unzip(file, dir);
					} catch (IOException e) {
						// A failed unzip resets the resource so the next start downloads from
						// scratch.
						file.delete();
						localResource.setDownloaded(false);
						localResource.setDownload_size(0);
						send(DownloadItemView.DOWNLOAD_EXCEPTION, 0, "解压失败，请重新下载！");
						send(DownloadItemView.START_OR_PAUSE, 1, null);
						return;
					}
					file.delete();
					// From here on the path names the unpacked folder, not the zip.
					localResource.setPath(dir);
				}
				send(DownloadItemView.DOWNLOAD_OK, 0, null);
			} catch (IOException e) {
				e.printStackTrace();
				send(DownloadItemView.DOWNLOAD_ERROR, 0, null);
			}
		}
	};

	/** Fetches the rest of the file; returns early when the row pauses. */
	private void fetch(File file) throws IOException {
		file.getParentFile().mkdirs();
		// The bytes already on disk are where the download resumes: 4096 on disk sends Range:
		// bytes=4096-.
		long done = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + getUrl());
		}
		// 200 means the server ignored the Range and sends the whole file, so counting restarts at
		// zero and the file is overwritten, since append follows done > 0.
		if (code == HttpURLConnection.HTTP_OK) {
			done = 0;
		}
		// A 206 reports only the remaining length, so the bytes on disk are added back: 4096 plus
		// 6000 left gives 10096.
		long total = done + conn.getContentLengthLong();
		if (total != localResource.getSize()) {
			send(DownloadItemView.UPDATE_SIZE, 0, Long.valueOf(total));
		}
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file, done > 0);
		try {
			byte[] buf = new byte[8192];
			int n;
			int percent = -1;
			while (!localResource.isPause() && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				localResource.setDownload_size(done);
				// Progress is sent only when the whole percent changes, so about 101 messages go
				// out however many reads there are.
				if (total > 0 && (int) (100 * done / total) != percent) {
					percent = (int) (100 * done / total);
					send(DownloadItemView.UPDATE_PROGRESS, 0, Double.valueOf(100.0 * done / total));
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// A paused fetch returns normally with a partial file; only an unpaused stream that ended
		// short is an error.
		if (!localResource.isPause() && done < total) {
			throw new IOException("incomplete " + done + "/" + total);
		}
	}

	private static void unzip(File zip, String dir) throws IOException {
		File base = new File(dir).getCanonicalFile();
		ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(base, entry.getName()).getCanonicalFile();
				// Entries whose canonical path falls outside the target folder, such as ../x, are
				// skipped.
				if (!f.getPath().startsWith(base.getPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				int n;
				// read returns -1 at the end of the current entry, so each file gets only its own
				// bytes.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
