/*
 * Screen where the user picks a grade and a semester for the current subject before starting a
 * game. init reads the item model from the intent, then initButtonStatus loads the subject's
 * parallel grade id and name arrays, restores saved choices or defaults them, and checks a
 * semester button. The grade dialog callback and the radio listener update the fields and persist
 * each change through SharedUtils, and submitSelect forwards model, grade and semester to
 * GamingActivity.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.dialog.ListPopDialog;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.tools.Constant;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;

@EActivity(R.layout.arena_user_select_layout)
public class UserSelectActivity extends Activity{
	
	public static final String CLASS_CACHE = "CLASS_CACHE";
	public static final String SEMESTER_CACHE = "SEMESTER_CACHE";

	ItemModel mItemModel;
	@ViewById
	protected TextView title_bar,topButtonLeft,classSelect,userSelectTitle;
	@ViewById
	RadioGroup upDownGroup;
	@ViewById
	RadioButton upSelect,downSelect;
	
	int[] gradeIDs;
	String[] gradeNames;
	
	/**
	 * -1 means nothing chosen yet; initButtonStatus treats -1 from SharedUtils as no saved value.
	 */
	private int userSelectGradeID = -1;
    private int semesterID = -1;
	
	private ListPopDialog.UserSelectCallBack mUserSelectCallBack = new ListPopDialog.UserSelectCallBack() {
		
		@Override
		public void userClick(int position,String name) {
			classSelect.setText(name);
			// position indexes gradeNames as shown in the dialog, and gradeIDs holds the id at the
			// same index, so both arrays must keep the same length and order.
			userSelectGradeID = gradeIDs[position];
			// The grade is saved per subject name.
			SharedUtils.saveUserGrade(UserSelectActivity.this, userSelectGradeID, mItemModel.getSubjectName());
		}
	};
	
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than upSelect counts as the second semester, 1.
			if(checkedId ==R.id.upSelect){
				semesterID = 0;
				SharedUtils.saveUserSemester(UserSelectActivity.this, 0);
			}else{
				semesterID = 1;
				SharedUtils.saveUserSemester(UserSelectActivity.this, 1);
			}
		}
	};
	
	@AfterViews
	void init(){
		// The model sits inside a nested Bundle stored under the same key, matching how
		// submitSelect packs it.
		mItemModel = (ItemModel)getIntent().getBundleExtra("LEITAI_ITEM_MODEL").get("LEITAI_ITEM_MODEL");
		
		title_bar.setVisibility(View.GONE);
  	    topButtonLeft.setVisibility(View.VISIBLE);
  	    topButtonLeft.setText(mItemModel.getSubjectName());
  	    
  	    userSelectTitle.setText(mItemModel.getSubjectName());
  	    // Registered before initButtonStatus, so the setChecked calls there also fire this
  	    // listener.
  	    upDownGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
  	    initButtonStatus();
	}
	
	/**
	 * Linear search for id in gradeIDs; an id not present yields index 0, so a saved id missing
	 * from the arrays shows the first grade name.
	 */
	private int getGradeIndex(int id){
		int index = 0;
		for(int i = 0;i<gradeIDs.length;i++){
			if(gradeIDs[i]==id){
				index=i;
				break;
			}
		}
		return index;
	}
	
	private void initSubjectArray(){
		Resources mResources = getResources();
		// Each listed subject id selects its own pair of resource arrays; any other id leaves
		// gradeIDs and gradeNames unset.
		int subjectId = mItemModel.getSubjectID();
		switch (subjectId) {
		case Constant.HISTORY_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_LishigradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_LishigradeName);
			break;
		case Constant.ENGLISH_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_EnglishgradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_EnglishgradeName);
			break;
		case Constant.DILI_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_DiligradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_DiligradeName);
			break;
		case Constant.ZHENGZHI_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_ZhengzhigradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_ZhengzhigradeName);
			break;
		case Constant.SHENGWU_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_ShengWugradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_ShengWugradeName);
			break;
		case Constant.WULI_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_WuLigradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_WuLigradeName);
			break;
		case Constant.HUAXUE_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_HuaxuegradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_HuaXuegradeName);
			break;
		case Constant.CHINESE_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_ChinesegradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_ChinesegradeName);
			break;
		case Constant.MATH_SUBJECT_ID:
			gradeIDs = mResources.getIntArray(R.array.arena_MathgradeIds);
			gradeNames = mResources.getStringArray(R.array.arena_MathgradeName);
			break;
		default:
			break;
		}
	}
	
	private void initButtonStatus(){
		// Must come first, since the code below reads gradeIDs and gradeNames.
		initSubjectArray();
		userSelectGradeID = SharedUtils.getUserGradeID(this, mItemModel.getSubjectName());
		// No saved grade: default to the first id in the array and persist it.
		if(-1==userSelectGradeID){
			userSelectGradeID =gradeIDs[0];
			SharedUtils.saveUserGrade(this, userSelectGradeID, mItemModel.getSubjectName());
		}
		classSelect.setText(gradeNames[getGradeIndex(userSelectGradeID)]);
		
		semesterID = SharedUtils.getUserSemester(this);
		if(-1 == semesterID){
			// With no saved semester the first option is checked and 0 stored; the listener may
			// save 0 as well when the check fires it.
			upSelect.setChecked(true);
			semesterID = 0;
			SharedUtils.saveUserSemester(this, semesterID);
		}else{
			// Only 0 maps to upSelect; any other saved value checks downSelect.
			if(semesterID==0){
				upSelect.setChecked(true);
			}else{
				downSelect.setChecked(true);
			}
		}
		
		
	}
	
	@Click
	void classSelect(){
		// The dialog lists gradeNames and reports the chosen row to mUserSelectCallBack.
		new ListPopDialog(UserSelectActivity.this, R.style.CustomDialog, gradeNames, mUserSelectCallBack).show();
	}
	
	@Click
	void submitSelect(){
		Bundle bundle = new Bundle();
		bundle.putParcelable("LEITAI_ITEM_MODEL", mItemModel);
		Intent mIntent = new Intent(UserSelectActivity.this, ClassUtils.getAAClass(GamingActivity.class));
		mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
		mIntent.putExtra("LEITAI_GRADE_ID", userSelectGradeID);
		mIntent.putExtra("LEITAI_LEMETER_ID", semesterID);
		startActivity(mIntent);
		// Finishing removes this screen, so going back from the game skips it.
		UserSelectActivity.this.finish();
	}

}
