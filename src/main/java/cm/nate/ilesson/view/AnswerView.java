/*
 * Wraps an inflated answer_view row that shows one option label and its text. It is not itself a
 * View, so callers add getView() to their layout. A click reports the option's index to the
 * activity and then, after 300 ms, advances the activity to the next question through the handler.
 * setCurrent switches the row between green (selected) and grey backgrounds.
 */
package cm.nate.ilesson.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ReaderVoicePractice;

public class AnswerView implements View.OnClickListener{
	
	private String item;
	private String answer;
	private int index;
	private LinearLayout answerView;
	private ReaderVoicePractice cx;
	private TextView text_item;
	private TextView text_answer;
	
	/**
	 * Created as a field initializer, so it binds to the looper of the constructing thread; the
	 * delayed advance therefore runs on the UI thread only if the view is built there.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cx.setCurrent(cx.getCurrent()+1);
		}
		
	};

	public AnswerView(ReaderVoicePractice cx,int index,String item,String answer){
		this.cx=cx;
		this.index=index;
		this.item=item;
		this.answer=answer;
		setupView();
	}
	
	public void setupView(){
		answerView=(LinearLayout) cx.getLayoutInflater().inflate(R.layout.answer_view, null);
		text_item=(TextView)answerView.findViewById(R.id.reader_voice_answer_item);
		text_answer=(TextView)answerView.findViewById(R.id.reader_voice_answer_text);
		answerView.setTag(item);
		
		text_item.setText(item);
		text_answer.setText(answer);
		answerView.setOnClickListener(this);
	}
	
	public View getView(){
		return answerView;
	}

	@Override
	public void onClick(View v) {
		cx.updateSelectedAnswer(index);
		// The selected answer stays on screen for 300 ms before the activity moves to position
		// current+1; each click queues its own advance, so two quick clicks move forward twice.
		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	public void setCurrent(boolean isCurrent){
		if (isCurrent) {
			text_item.setBackgroundColor(Color.rgb(50, 205, 50));
			text_answer.setBackgroundColor(Color.rgb(0, 250, 154));
		}else{
			text_item.setBackgroundColor(Color.rgb(227, 227, 227));
			text_answer.setBackgroundColor(Color.rgb(244, 244, 244));
		}
		
	}

}
