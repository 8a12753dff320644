/*
 * Shows a ranking list passed in through the intent, closing straight away when the list is empty.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.adapter.TopAdapter;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.UserTopModel;

import java.util.List;

@EActivity(R.layout.arena_user_top_layout)
public class UserTopActivity extends Activity{
	
	public static final String LEITAI_TOP_MODELS = "LEITAI_TOP_MODELS";

	@ViewById
	protected ListView topListView;
	
	@ViewById
	TextView title_bar;
	
	@AfterViews
	void init(){
		title_bar.setText("用户排名");
		// The ListTopModel is read from the intent extras under LEITAI_TOP_MODELS, so the caller
		// must put it there.
		ListTopModel mListTopModel = (ListTopModel)getIntent().getExtras().get(LEITAI_TOP_MODELS);
		
		List<UserTopModel> mList = mListTopModel.getmList();
		// A null or empty list finishes the activity instead of showing an empty ListView.
		if(mList!=null&&mList.size()>0){
			TopAdapter mTopAdapter = new TopAdapter(this, mList);
			topListView.setAdapter(mTopAdapter);
		}else{
			this.finish();
		}
		
	}
}
