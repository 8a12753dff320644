package com.talmetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.activity.Player;
import com.talmetra.adapter.OnLineVideoAdapter;
import com.talmetra.arena.net.BaseHttp;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.entry.SubjectEntry;
import com.talmetra.entry.VideoEntry;
import com.talmetra.interfaces.OnLineCallBack;
import com.talmetra.utils.Constant;
import com.talmetra.widget.MenuPopup;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Online class: the videos of VideoNewServlet, by the subject picked in the title menu; each can be
 * played online or downloaded to the shelf (item 2).
 */
public class MainActivity extends Activity implements OnLineCallBack {
	private static final String ALL = "全部";
	private ArrayList<VideoEntry> videos = new ArrayList<VideoEntry>();
	private OnLineVideoAdapter adapter;
	private MenuPopup menu;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_online_video);
		findViewById(R.id.online_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.online_title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.show(title);
			}
		});
		menu = new MenuPopup(this);
		menu.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(SubjectEntry subjectEntry, int position) {
				showSubject(subjectEntry.getSubjectName());
			}
		});
		adapter = new OnLineVideoAdapter(new ArrayList<VideoEntry>(), this, this);
		((ListView) findViewById(R.id.online_list)).setAdapter(adapter);
		BaseHttp.client().get(Constant.ONLINE_VIDEO_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				ArrayList<VideoEntry> list = null;
				try {
					list = new Gson().fromJson(content, new TypeToken<ArrayList<VideoEntry>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list == null) {
					Tools.showToastShort(MainActivity.this, "加载失败！");
					return;
				}
				videos = list;
				menu.cleanAction();
				menu.addAction(new SubjectEntry(ALL));
				ArrayList<String> names = new ArrayList<String>();
				for (VideoEntry v : videos) {
					if (v.getSubject_name() != null && !names.contains(v.getSubject_name())) {
						names.add(v.getSubject_name());
						menu.addAction(new SubjectEntry(v.getSubject_name()));
					}
				}
				showSubject(ALL);
			}

			@Override
			public void onFailure(Throwable error) {
				Tools.showToastShort(MainActivity.this, "加载失败！");
			}
		});
	}

	private void showSubject(String subject) {
		title.setText(subject);
		ArrayList<VideoEntry> shown = new ArrayList<VideoEntry>();
		for (VideoEntry v : videos) {
			if (ALL.equals(subject) || subject.equals(v.getSubject_name())) shown.add(v);
		}
		adapter.updateAdapterData(shown);
	}

	@Override
	public void onlinePlay(String url) {
		Intent intent = new Intent(this, Player.class);
		intent.putExtra("path", Constant.BASE_DOWNLOAD_URL + Tools.escapeUrl(url));
		startActivity(intent);
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}

	@Override
	public void download(String url) {
		DBUtils util = new DBUtils(this);
		String video = url;
		url = Constant.BASE_DOWNLOAD_URL + Tools.escapeUrl(video);
		if (util.queryExistByUrl(url)) {
			Tools.showToastShort(this, "已在下载列表中！");
			return;
		}
		LocalResource res = new LocalResource();
		for (VideoEntry v : videos) {
			if (video.equals(v.getVideo_url())) res.setName(v.getVideo_name());
		}
		res.setItem(2);
		res.setUrl(url);
		res.setPath(FileTool.getDir(this, "/.resource_not_delete/" + FileTool.getDirByItem(2)) + "/"
				+ FileTool.getNameByUrl(url));
		util.insert(res);
		startActivity(new Intent(this, DownloadManager.class));
		overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
	}
}
