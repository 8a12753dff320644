/*
 * Adapter that turns a list of UserTopModel rows into ranking list items, marking the row of the
 * current user. getView reuses rows through a tagged ViewHolder and fills name, score, rank and
 * formatted time from the model at each position.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.arena.module.UserTopModel;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.StrUtils;

import java.util.List;

public class TopAdapter extends BaseAdapter{
	  private Context mContext;  
	  private List<UserTopModel> mItems;  

	  public TopAdapter(Context context, List<UserTopModel> mData) {  
	    mContext = context;  
	    // Kept by reference, not copied, so getCount and getView read the caller's list.
	    mItems = mData;  
	  }
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
	    // A recycled view without a ViewHolder tag is inflated afresh as well.
	    if (convertView == null || convertView.getTag() == null) {  
	      viewHolder = new ViewHolder();  
	      // Passing a null root means the item layout's own root layout params are not applied.
	      convertView = LayoutInflater.from(mContext).inflate(R.layout.arena_user_top_list_item_layout, null);

	      viewHolder.userNameText = (TextView)convertView.findViewById(R.id.name);  
	      viewHolder.scoreText = (TextView)convertView.findViewById(R.id.score);
	      viewHolder.rankText = (TextView)convertView.findViewById(R.id.rank); 
	      viewHolder.timeShow = (TextView)convertView.findViewById(R.id.time);
	      convertView.setTag(viewHolder); 
	    } else {  
	      viewHolder = (ViewHolder) convertView.getTag();  
	    }
	    
	    UserTopModel mUserTopModel = mItems.get(position);
	    // The current user id is read on every row; a match shows the red "我" label in place of
	    // the name, and other rows reset to black, which matters because views are recycled.
	    int id = SharedUtils.getUserID(mContext);
	    if(id==mUserTopModel.getUserID()){
	    	viewHolder.userNameText.setTextColor(Color.RED);
		    viewHolder.userNameText.setText("我");
	    }else{
	    	viewHolder.userNameText.setTextColor(Color.BLACK);
	    	viewHolder.userNameText.setText(mUserTopModel.getName());
	    }
	    
	    // Appending "" passes a String, since setText with a bare int would be taken as a string
	    // resource id.
	    viewHolder.scoreText.setText(mUserTopModel.getUserScore()+"");
	    viewHolder.rankText.setText(mUserTopModel.getTop()+"");
	    viewHolder.timeShow.setText(StrUtils.formatDuring(mUserTopModel.getUserTime()));
		return convertView;
	}
	
	private class ViewHolder {
	    TextView userNameText;
	    TextView scoreText;
	    TextView rankText;
	    TextView timeShow;
	  }
}
