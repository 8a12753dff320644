/*
 * Lists items fetched from the service and opens each one in a player screen. onCreate calls
 * loadData, which sends an asynchronous GET whose callbacks go to handler; onStart shows a
 * progress dialog that cannot be cancelled, and onFinish removes it. A 200 reply with a body is
 * parsed by Gson into datas, and the adapter is attached only when that gives a non-null list.
 * Each row's open button starts Player with the item's url appended to the download host.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.constant.Const;
import cm.nate.ilesson.entity.ZuoWen;
import cm.nate.ilesson.shop.Cover;
import cm.nate.ilesson.utils.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.activity.Player;
import com.talmetra.arena.net.BaseHttp;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ZuoWenUI extends Activity {

	private ListView list;
	public static final int DIALOG_PROGRESS = 1;
	private ArrayList<ZuoWen> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		findViewById(R.id.shop_top_bar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		list = (ListView) findViewById(R.id.shop_list);
		loadData();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = makeProgressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView desc = (TextView) view.findViewById(R.id.dialog_text);
		desc.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * onStart shows the progress dialog, and onFinish and onFailure both remove it, so the dialog
	 * is taken down on either outcome.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_PROGRESS, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_PROGRESS);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A non-200 status or an empty body shows the failure toast; a body that parses to
			// null leaves the list without an adapter and shows no toast.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				Gson gson = new Gson();
				datas = gson.fromJson(content,
						new TypeToken<ArrayList<ZuoWen>>() {
						}.getType());
				if (datas != null) {
					list.setAdapter(adapter);
				}
			} else {
				Tools.showToastShort(ZuoWenUI.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_PROGRESS);
			// A failed request shows the same toast as an empty reply.
			Tools.showToastShort(ZuoWenUI.this, "加载失败！");
			super.onFailure(error);
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.shop_item_new,
					null);
			// Rows read datas directly by position, because getItem and getItemId return fixed
			// values.
			final ZuoWen zw = datas.get(position);
			Cover cover = (Cover) view.findViewById(R.id.cover);
			cover.setImage();
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView subject = (TextView) view.findViewById(R.id.subject);
			TextView bak = (TextView) view.findViewById(R.id.bak);
			TextView download = (TextView) view.findViewById(R.id.download);
			int gradeId = zw.getGrade();
			// Grade 7 gets a fixed label, and any other id is shifted by one into Const.grades;
			// for example, grade 2 reads Const.grades[3].
			grade.setText(gradeId == 7 ? "小学" : Const.grades[gradeId + 1]);
			download.setText("打　开");
			subject.setVisibility(View.GONE);
			name.setText(zw.getName());
			bak.setText(zw.getDescription());
			download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_video = new Intent(ZuoWenUI.this, Player.class);
					// The item's url is a path appended to the download host and passed to Player
					// as the path extra.
					intent_video.putExtra("path", "http://d.courseware.example" + zw.getUrl());
					startActivity(intent_video);
					overridePendingTransition(R.anim.right_to_center,
							R.anim.center_to_left);
				}
			});
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Reached only after setAdapter, which happens only once datas is non-null.
			return datas.size();
		}
	};

	private void loadData() {
		// Starts the request at once; the list is filled later through handler's callbacks.
		BaseHttp.client().get("http://www.courseware.example:8080/ilesson-service/ZuoWenServlet", handler);
	}
}
