/*
 * Shows a title and a block of text passed in the Intent. Each newline-separated line of the
 * content becomes an HTML paragraph before Html.fromHtml renders it. The back button closes the
 * screen. When no title is given, the start of the built content is used instead.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cm.nate.ilesson.R;

/**
 * 展示内容
 * */
public class ContentShow extends Activity {
	private TextView title;
	private TextView content;
	private String txt_title;
	private String txt_content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content);
		
		txt_title = getIntent().getStringExtra("title");
		// The content extra must be present; each line gets a <p /> appended, so "a\nb" becomes
		// "a<p />b<p />".
		String[] contents = getIntent().getStringExtra("content").split("\n");
		for (int i = 0; i < contents.length; i++) {
			txt_content += contents[i]+"<p />";
		}
		setupView();
	}
	/**初始化UI*/
	private void setupView() {
		findViewById(R.id.content_back).setOnClickListener(click);
		title = (TextView)findViewById(R.id.title);
		content = (TextView)findViewById(R.id.content);
		
		title.setText(getContentTitle());
		content.setText(Html.fromHtml(txt_content));
	}
	/**点击事件*/
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.content_back:
				finish();
				break;
			}
		}
	};
	
	/**
	 * 获取标题
	 * */
	private String getContentTitle() {

		// A null or empty title falls back to the first eight characters of the built content plus
		// "..."; content of eight characters or fewer is returned whole.
		if (txt_title == null || "".equals(txt_title)) {
			if (txt_content != null) {
				if (txt_content.length() > 8) {
					return txt_content.substring(0, 8) + "...";
				}
				return txt_content;
			}
			return "";
		}
		return txt_title;
	}
}
