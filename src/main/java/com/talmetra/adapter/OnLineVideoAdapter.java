/*
 * Binds a list of VideoEntry items to rows of video_online_item. Each row shows the video's name
 * and the first character of its subject name. Tapping the row's download or play button passes
 * the video URL to OnLineCallBack's download or onlinePlay. Rows are recycled through a ViewHolder
 * kept in the view tag, and updateAdapterData swaps in a new list and triggers a redraw.
 */
package com.talmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.entry.VideoEntry;
import com.talmetra.interfaces.OnLineCallBack;

import java.util.List;

public class OnLineVideoAdapter extends BaseAdapter{
	
	private List<VideoEntry> mData;
	private Context mContext;
	private OnLineCallBack mOnLineCallBack;
	
	/**
	 * Keeps the given list reference itself and calls notifyDataSetChanged, so the list view asks
	 * getCount and getView again.
	 */
	public void updateAdapterData(List<VideoEntry> mVideos){
		mData = mVideos;
		notifyDataSetChanged();
	}
	
	public OnLineVideoAdapter(List<VideoEntry>mData ,Context mContext,OnLineCallBack callBack){
		this.mData = mData;
		this.mContext = mContext;
		this.mOnLineCallBack = callBack;
	}

	@Override
	public int getCount() {
		// mData must be non-null from construction onward, since size() is called on it directly.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after the list is replaced it names a slot, not a
		// particular video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view with no holder in its tag is inflated afresh, the same as a missing
		// view.
		if( convertView == null || convertView.getTag() == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_online_item, parent,false);
			viewHolder.videoName = (TextView) convertView.findViewById(R.id.mVideoName);
			viewHolder.downloadBtn = (TextView) convertView.findViewById(R.id.downLoadBtn);
			viewHolder.playBtn = (TextView) convertView.findViewById(R.id.playBtn);
			viewHolder.typePic = (TextView) convertView.findViewById(R.id.typePic);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
	    // Listeners are set again on every bind so a recycled row acts on its current entry; a
	    // null entry leaves the row's old text and listeners in place.
	    final VideoEntry mVideoEntry = mData.get(position);
	    if(mVideoEntry != null){
	    	viewHolder.videoName.setText(mVideoEntry.getVideo_name());
	    	viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnLineCallBack.download(mVideoEntry.getVideo_url());
				}
			});
	    	
	    	viewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnLineCallBack.onlinePlay(mVideoEntry.getVideo_url());
				}
			});
	    	String subjectName = mVideoEntry.getSubject_name();
	    	// With a null or empty subject name the row keeps whatever letter its recycled view
	    	// already showed.
	    	if(subjectName!=null && subjectName.length()>0)
	    		viewHolder.typePic.setText(subjectName.substring(0,1));
	    }
	    
		return convertView;
	}
	
	private class ViewHolder{
		TextView videoName;
		TextView downloadBtn;
		TextView playBtn;
		TextView typePic;
	}

}
