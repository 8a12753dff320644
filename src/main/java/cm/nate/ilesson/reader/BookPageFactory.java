package cm.nate.ilesson.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Cuts a UTF-8 .txt book into pages that fit the screen. m_mbBufBegin and m_mbBufEnd are the byte
 * offsets of the shown page.
 */
public class BookPageFactory {
	private static final String CHARSET = "UTF-8";
	private byte[] m_mbBuf = new byte[0];
	public int m_mbBufBegin = 0;
	public int m_mbBufEnd = 0;
	private ArrayList<String> m_lines = new ArrayList<String>();
	private int mWidth, mHeight;
	private int m_fontSize = 28;
	private int marginWidth = 15, marginHeight = 20;
	private float mVisibleWidth, mVisibleHeight;
	private int mLineCount;
	private Bitmap m_book_bg;
	private boolean m_isfirstPage, m_islastPage;
	private Paint mPaint;

	public BookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(Color.BLACK);
		mVisibleWidth = mWidth - marginWidth * 2;
		mVisibleHeight = mHeight - marginHeight * 2;
		mLineCount = Math.max(1, (int) (mVisibleHeight / m_fontSize));
	}

	public void openbook(String strFilePath) throws IOException {
		if (strFilePath == null) throw new IOException("no book");
		File file = new File(strFilePath);
		byte[] buf = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int n = 0;
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0) break;
				n += r;
			}
		} finally {
			in.close();
		}
		m_mbBuf = buf;
		m_mbBufBegin = m_mbBufEnd = 0;
		m_lines.clear();
	}

	/** The paragraph that ends just before byte offset end (with its line break). */
	private byte[] readParagraphBack(int end) {
		int i = end - 1;
		while (i > 0 && m_mbBuf[i - 1] != '\n') i--;
		return copy(i, end);
	}

	/** The paragraph from byte offset begin up to and with its line break. */
	private byte[] readParagraphForward(int begin) {
		int i = begin;
		while (i < m_mbBuf.length && m_mbBuf[i++] != '\n') ;
		return copy(begin, i);
	}

	private byte[] copy(int from, int to) {
		byte[] b = new byte[to - from];
		System.arraycopy(m_mbBuf, from, b, 0, b.length);
		return b;
	}

	private static String str(byte[] b) throws IOException {
		return new String(b, CHARSET).replaceAll("[\r\n]", "");
	}

	/** Splits a paragraph into the lines that fit the page width; an empty one gives one blank line. */
	private ArrayList<String> split(String para) {
		ArrayList<String> lines = new ArrayList<String>();
		while (para.length() > 0) {
			int n = Math.max(1, mPaint.breakText(para, true, mVisibleWidth, null));
			lines.add(para.substring(0, n));
			para = para.substring(n);
		}
		if (lines.isEmpty()) lines.add("");
		return lines;
	}

	/** Fills the page from m_mbBufEnd on and moves m_mbBufEnd past what it shows. */
	private ArrayList<String> pageDown() throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		while (lines.size() < mLineCount && m_mbBufEnd < m_mbBuf.length) {
			byte[] para = readParagraphForward(m_mbBufEnd);
			m_mbBufEnd += para.length;
			ArrayList<String> paraLines = split(str(para));
			while (!paraLines.isEmpty() && lines.size() < mLineCount) {
				lines.add(paraLines.remove(0));
			}
			if (!paraLines.isEmpty()) {
				StringBuilder rest = new StringBuilder();
				for (String l : paraLines) rest.append(l);
				// What did not fit goes back, with the line break the paragraph ended in.
				String tail = new String(para, CHARSET);
				String end = tail.endsWith("\r\n") ? "\r\n" : tail.endsWith("\n") ? "\n" : "";
				m_mbBufEnd -= (rest + end).getBytes(CHARSET).length;
			}
		}
		return lines;
	}

	/** Moves m_mbBufBegin back by one page. */
	private void pageUp() throws IOException {
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		while (sizes.size() < mLineCount && m_mbBufBegin > 0) {
			byte[] para = readParagraphBack(m_mbBufBegin);
			m_mbBufBegin -= para.length;
			ArrayList<String> lines = split(str(para));
			// Each line's bytes; the last line also carries the paragraph's line break.
			ArrayList<Integer> paraSizes = new ArrayList<Integer>();
			int rest = para.length;
			for (int i = 0; i < lines.size() - 1; i++) {
				int n = lines.get(i).getBytes(CHARSET).length;
				paraSizes.add(n);
				rest -= n;
			}
			paraSizes.add(rest);
			sizes.addAll(0, paraSizes);
		}
		// Lines beyond one page belong to the page before.
		while (sizes.size() > mLineCount) {
			m_mbBufBegin += sizes.remove(0);
		}
		m_mbBufEnd = m_mbBufBegin;
	}

	public void prePage() throws IOException {
		if (m_mbBufBegin <= 0) {
			m_mbBufBegin = 0;
			m_isfirstPage = true;
			return;
		}
		m_isfirstPage = false;
		pageUp();
		m_lines = pageDown();
	}

	public void nextPage() throws IOException {
		if (m_mbBufEnd >= m_mbBuf.length) {
			m_islastPage = true;
			return;
		}
		m_islastPage = false;
		m_mbBufBegin = m_mbBufEnd;
		m_lines = pageDown();
	}

	public void onDraw(Canvas c) {
		if (m_lines.isEmpty()) {
			try {
				m_mbBufEnd = m_mbBufBegin;
				m_lines = pageDown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (m_book_bg == null) {
			c.drawColor(Color.WHITE);
		} else {
			c.drawBitmap(m_book_bg, null, new Rect(0, 0, mWidth, mHeight), null);
		}
		int y = marginHeight;
		for (String line : m_lines) {
			y += m_fontSize;
			c.drawText(line, marginWidth, y, mPaint);
		}
	}

	public void setBgBitmap(Bitmap bg) {
		m_book_bg = bg;
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}
}
