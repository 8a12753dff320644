/*
 * Feeds a two-page ViewPager in the PushMessage screen, where every page is a ListView of stored
 * push messages of one type read through PushDBUtils. Both pages share one inner BaseAdapter and
 * one msgs list, so update(type) re-queries and refreshes every list made so far, and the pages
 * never show different types. Each row shows the message's first letter in a colored square, an
 * optional title and a shortened body. Tapping a row opens a URL found in its JSON extra, or else
 * shows the full content in the host's panel. Long-pressing asks the host for a delete dialog.
 */
package cm.nate.ilesson.push;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.MyWebView;
import cm.nate.ilesson.act.PushMessage;
import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.entity.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private PushMessage cx;
	public ArrayList<Message> msgs;
	public  PushDBUtils dbUtil;
	private int type;
	/**
	 * Holds only the most recently instantiated page.
	 */
	ListView list;
	public PushAdapter() {
		
	}
	
	public PushAdapter(PushMessage cx,int type) {
		this.cx = cx;
		this.type = type;
		dbUtil = new PushDBUtils(this.cx);
		this.msgs = dbUtil.queryByType(type);
	}
	public void update(int type) {
		this.type=type;
		msgs = dbUtil.queryByType(type);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh ListView is inflated for each page position, and all of them are bound to the
		// same adapter and use this class as click handler.
		list = (ListView) cx.getLayoutInflater().inflate(R.layout.pushlist,null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		container.addView(list);
		return list;
	}
	
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view = (RelativeLayout) cx.getLayoutInflater().inflate(R.layout.push_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.push_item_icon);
			TextView icon_txt = (TextView) view.findViewById(R.id.push_item_num);
			TextView title = (TextView) view.findViewById(R.id.push_item_text1);
			TextView content = (TextView) view.findViewById(R.id.push_item_text2);
			Message msg = msgs.get(position);
			String content_txt = msg.getContent();
			// With no title, the title view is hidden and the letter comes from the content. An
			// empty title or content leaves the letter view's text unchanged.
			if(msg.getTitle() == null) {
				title.setVisibility(View.GONE);
				if(content_txt != null && !"".equals(content_txt)) {
					icon_txt.setText(content_txt.substring(0,1));
				}
				
			} else {
				if(msg.getTitle() != null && !"".equals(msg.getTitle())) {
					icon_txt.setText(msg.getTitle().substring(0,1));
				}
				title.setText(msg.getTitle());
			}
			// The color depends only on content length modulo 9. For example, a 23-character body
			// gives 23 % 9 = 5 and the case-5 color.
			icon.setBackgroundColor(getColorByNameLength(msg.getContent().length()));
			
			// Bodies longer than 60 characters are cut, so a 75-character body shows its first 60
			// characters plus "...".
			if(content_txt.length()>60){
				content_txt = content_txt.substring(0, 60) + "...";
			}
			content.setText(content_txt);
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return msgs.size();
		}
	};

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ListView itself as the page key, so identity comparison
		// matches a page to its view.
		return view == object;
	}
	
    @Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
    
    private int getColorByNameLength(int length) {
		int color = 0;
		switch(length % 9) {
		case 0:color = android.graphics.Color.argb(0xff, 0x26, 0xCB, 0x6F);break;
		case 1:color = android.graphics.Color.argb(0xff, 0xad, 0x3D, 0xcd);break;
		case 2:color = android.graphics.Color.argb(0xff, 0x50, 0xc5, 0xe6);break;
		case 3:color = android.graphics.Color.argb(0xff, 0x8a, 0x8f, 0xd3);break;
		case 4:color = android.graphics.Color.argb(0xff, 0xdf, 0x8f, 0x2b);break;
		case 5:color = android.graphics.Color.argb(0xff, 0x26, 0x8f, 0x6f);break;
		case 6:color = android.graphics.Color.argb(0xff, 0xb6, 0xcb, 0x8f);break;
		case 7:color = android.graphics.Color.argb(0xff, 0xe3, 0x2b, 0x3f);break;
		case 8:color = android.graphics.Color.argb(0xff, 0x26, 0xCB, 0x6F);break;
		default:color = android.graphics.Color.argb(0xff, 0xe3, 0x2b, 0x3f);
		}
		
		
		return color;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bd= new Bundle();
		// Passes the message's database id under "_id" to the host's delete dialog. Returning true
		// keeps a normal click from also firing.
		bd.putInt("_id", msgs.get(position).getId());
		cx.showDialog(PushMessage.DIALOG_DELETE, bd);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg = msgs.get(position);
		String extra = msg.getExtra();
		// a message carrying a url opens it in the web view, otherwise its content is shown
		if(extra != null && !"".equals(extra)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(extra);
				// JSONObject.getString throws JSONException when "url" is missing, so such extras
				// fall through to showing the content, just like unparsable ones.
				if(jsonObject != null && jsonObject.getString("url") != null) {
					Intent it = new Intent(cx, MyWebView.class);
					it.putExtra("flag_click", true);
					it.putExtra("url", jsonObject.getString("url"));
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					cx.startActivity(it);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The leading spaces indent the first line of the shown content.
		cx.content_show.setText("     "+msg.getContent());
		cx.content_show_container.setVisibility(View.VISIBLE);
	}
}
