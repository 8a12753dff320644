/*
 * Shows a local courseware item in a WebView with JavaScript, plugins and file access enabled. The
 * path extra decides how. A path ending in .swf is placed inside the bundled index.html template,
 * which is loaded as in-memory HTML. Any other path is treated as a directory whose client.html is
 * loaded as a file URL.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.StreamUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class SwfPlayer extends Activity {

	private String path;
	private WebView web;
	private String html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player);
		path = getIntent().getStringExtra("path");
		web = (WebView) findViewById(R.id.player_web);
		WebSettings set = web.getSettings();
		set.setJavaScriptEnabled(true);
		web.setWebChromeClient(new WebChromeClient());
		set.setPluginState(WebSettings.PluginState.ON);
		set.setAllowFileAccess(true);
		set.setDefaultTextEncodingName("UTF-8");
		set.setBuiltInZoomControls(false);
		web.setBackgroundColor(Color.WHITE);
		if (path.endsWith(".swf")) {
			web.loadDataWithBaseURL(null, getHtml(), "text/html", "UTF-8", null);
		} else {
			String url = "file://" + path + "client.html";
			web.loadUrl(url);
		}

		stopService(new Intent(this, MainNew.class));
	}

	private String getHtml() {
		if (html == null) {
			try {
				html = StreamUtils.readTextFile(getAssets().open("index.html"));
				return html.replace("swf_src", "file://" + path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return html;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		web.destroy();
		super.onDestroy();
	}
}
