package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.umeng.analytics.MobclickAgent;

public class MyWebView extends Activity implements View.OnClickListener{
	
	private WebView webview;
	private ImageView webview_refresh;	// 刷新
	private TextView webview_title;		// 网页标题
	
	private boolean flag_click;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		setupView();
		String url = this.getIntent().getStringExtra("url");
		if(!url.startsWith("http"))
			url = "http://" + url;
		// A missing flag reads as false, which makes leaving this page open MainNew.
		flag_click = this.getIntent().getBooleanExtra("flag_click", false);
		webview.loadUrl(url);
	}
	
	public void setupView() {
		findViewById(R.id.webview_back).setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		webview_refresh = (ImageView)findViewById(R.id.webview_refresh);
		webview_refresh.setOnClickListener(this);
		webview_title = (TextView)findViewById(R.id.webview_title);
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);		// 设置允许运行脚本
		webview.setWebChromeClient(chromeClient);	// 设置加载进度变化监听
		webview.setWebViewClient(client);			// 设置页面跳转监听
		set.setPluginState(WebSettings.PluginState.ON);
		set.setAllowFileAccess(false);				// 网页不需要访问本地文件
		set.setDefaultTextEncodingName("UTF-8");	// 设置编码
		set.setBuiltInZoomControls(true);			// 设置显示缩放
		webview.setBackgroundColor(Color.WHITE);
	}

	// WebView 加载进度
	WebChromeClient chromeClient = new WebChromeClient(){
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		public void onReceivedTitle(WebView view, String title) {
			// Titles longer than 16 chars are cut to their first 16 chars plus "...". A 20-char
			// title shows 16 chars and then "...".
			if(title.length()>16){
				webview_title.setText(title.substring(0, 16)+"...");
			}else {
				webview_title.setText(title);
			}
			super.onReceivedTitle(view, title);
		}
	};
	
	// WebView 跳转
	WebViewClient client = new WebViewClient() {
		/**
		 * Called when a new page is really being opened. (开始打开新页面)
		 * @param view
		 * @param url
		 * @param favicon 网页icon
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The refresh icon spins at constant speed while a page loads, and onPageFinished
			// stops it.
			Animation anim = AnimationUtils.loadAnimation(MyWebView.this, R.anim.rotate);
			anim.setInterpolator(new LinearInterpolator());
			webview_refresh.startAnimation(anim);
			super.onPageStarted(view, url, favicon);
		}
		
		/**
		 * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
		 * @param view
		 * @param url
		 * @return true to cancel the current load, otherwise return false.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load in this WebView instead of another app. Returning true drops the original
			// load, since it was just restarted here.
			webview.loadUrl(url);						// 程序在本WebView中加载网页
			return true;
		}
		
		/**
		 * notify the host application a page has finished loading.
		 * @param view
		 * @param url
		 */
		public void onPageFinished(WebView view, String url) {
			webview_refresh.clearAnimation();
			super.onPageFinished(view, url);
		}		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:					// 返回键
			if(webview.canGoBack())					// 点击返回键 如果Webview可以返回，则返回新前一页 否则 finish
				webview.goBack();
			else{
				// This Activity closes in every case. MainNew opens only when flag_click was not
				// set to true.
				finish();
				if(!flag_click)
					startActivity(new Intent(this, MainNew.class));
			}	
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			if(webview.canGoBack())					// 点击返回键 如果Webview可以返回，则返回新前一页 否则 finish
				webview.goBack();
			else{
				finish();
				if(!flag_click)
					startActivity(new Intent(this, MainNew.class));
			}	
			break;
		case R.id.webview_refresh:
			webview.reload();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These analytics calls must stay paired with the one in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
}
