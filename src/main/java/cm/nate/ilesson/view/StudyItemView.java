/*
 * Shows one paragraph of lesson text as a list row whose bottom action bar appears only while the
 * row is selected. Its three actions work on the hosting ChinesePlayerStudy activity. Loop turns
 * on the activity's flag_roop, recite opens ChineseBei with the title, paragraph text and voice,
 * and share shows the activity's DIALOG dialog.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ChineseBei;
import cm.nate.ilesson.act.ChinesePlayerStudy;
import cm.nate.ilesson.utils.Tools;

public class StudyItemView extends FrameLayout {
	private ChinesePlayerStudy cx;
	private TextView text;
	private View bottom;
	public String content;
	public String voice;
	private View roop_icon;
	private View bei_icon;
	private View share_icon;
	
	public StudyItemView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor builds the row, since the one-argument constructor leaves text and
	 * bottom unset and setSelected needs them. The context must be a ChinesePlayerStudy or the
	 * cast throws.
	 */
	public StudyItemView(Context context, String content, String voice) {
		this(context);
		this.cx = (ChinesePlayerStudy) context;
		this.content = content;
		this.voice = voice;
		init();
	}

	private void init() {
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the sizes for a row in an AbsListView such
		// as a ListView.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
		setLayoutParams(params);
		View view = cx.getLayoutInflater().inflate(R.layout.study_item, null);
		text = (TextView) view.findViewById(R.id.study_item_content);
		text.setText(content);
		bottom = view.findViewById(R.id.stud_item_bottom);
		bottom.setPadding(0, 0, 0, 0);
		view.findViewById(R.id.study_item_roop).setOnClickListener(click);
		view.findViewById(R.id.study_item_bei).setOnClickListener(click);
		view.findViewById(R.id.study_item_share).setOnClickListener(click);
		roop_icon = view.findViewById(R.id.study_item_roop_icon);
		bei_icon = view.findViewById(R.id.study_item_bei_icon);
		share_icon = view.findViewById(R.id.study_item_share_icon);
		addView(view);
	}
	
	/**
	 * Toggles the action bar and the text's selected state together.
	 */
	public void setSelected(boolean selected){
		if(selected){
			bottom.setVisibility(View.VISIBLE);
			text.setSelected(true);
		}else{
			text.setSelected(false);
			bottom.setVisibility(View.GONE);
		}
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.study_item_roop:
				// Each branch performs a click on its icon view before its own action.
				roop_icon.performClick();
				Tools.showToastShort(cx, "当前段落循环播放！");
				cx.flag_roop = true;
				break;
			case R.id.study_item_bei:
				bei_icon.performClick();
				// The extras carry the activity's title and this row's text and voice into
				// ChineseBei, which opens with a slide in from the right.
				Intent intent = new Intent(cx, ChineseBei.class);
				intent.putExtra("title", cx.title);
				intent.putExtra("content", content);
				intent.putExtra("voice", voice);
				cx.startActivity(intent);
				cx.overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
				break;
			case R.id.study_item_share:
				share_icon.performClick();
				cx.showDialog(ChinesePlayerStudy.DIALOG);
				break;
			}	
			
		}
	};
}
