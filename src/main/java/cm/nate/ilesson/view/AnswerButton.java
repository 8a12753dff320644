/*
 * A numbered answer tile for one practice question in a voice-reading exercise. binderResource
 * stores the question and adds a white number label, and setCurrent enlarges and highlights that
 * label and pushes the question to the hosting activity. A click asks the activity to select this
 * tile by position. setInput_answer records the chosen option position, and commit disables the
 * tile and overlays an animated image chosen by isRight. The context must be a
 * ReaderVoicePractice, because init casts it.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ReaderVoicePractice;
import cm.nate.ilesson.entity.Answers;
import cm.nate.ilesson.entity.Practice;

public class AnswerButton extends FrameLayout implements View.OnClickListener{
	
	private ReaderVoicePractice cx;
	
	/**
	 * 当前控件所对应的题目
	 */
	private Practice practice;
	
	/**
	 * -1：未做答
	 */
	private int input_answer=-1;

	public AnswerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AnswerButton(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context){
		// The cast throws ClassCastException if the tile is created in any other activity, so
		// every constructor, including XML inflation, requires a ReaderVoicePractice host.
		this.cx=(ReaderVoicePractice)context;
		setPadding(5, 5, 5, 5);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		setLayoutParams(lp);
		setOnClickListener(this);
	}
	
	/**
	 * Must be called before setCurrent, because the text label only exists after setupView;
	 * calling it again adds a second label on top of the first.
	 */
	public void binderResource(Practice practice){
		this.practice=practice;
		setupView();
	}
	
	public void setupView(){
		addView(makeTextView());
	}
	
	private TextView text;
	
	private TextView makeTextView(){
		text=new TextView(cx);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.reader_voice_answer);
		text.setText(""+practice.getIndex());
		text.setTextSize(32);
		text.setTextColor(Color.WHITE);
		return text;
	}
	
	private ImageView makeImageView(){
		ImageView image=new ImageView(cx);
		if (isRight()) {
			image.setImageResource(R.drawable.reader_voice_answer_right);
		}else{
			image.setImageResource(R.drawable.reader_voice_answer_corect);
		}
		Animation anim = AnimationUtils.loadAnimation(cx, R.anim.image_answer);
		image.startAnimation(anim);
		return image;
	}
	
	public void commit(){
		setEnabled(false);
		addView(makeImageView());
	}
	
	/**
	 * Compares the one-character slice of the option string at input_answer with the correct
	 * answer. For example, with item "ABCD" and input 2 the slice is "C", so the answer is right
	 * only if getCorrect() equals "C". While unanswered (-1), the result is false.
	 */
	public boolean isRight(){
		boolean right=false;
		if (-1 != input_answer) {
			Answers answers=practice.getAnwers();
			if (answers.getCorrect().equals(answers.getItem().substring(input_answer, input_answer+1))) {
				right=true;
			}
		}
		return right;
	}

	public int getInput_answer() {
		return input_answer;
	}

	public void setInput_answer(int input_answer) {
		this.input_answer = input_answer;
	}
	
	public void setCurrent(boolean isCurrent){
		if (isCurrent) {
			text.setTextSize(40);
			text.setBackgroundResource(R.drawable.reader_voice_answer_current);
			cx.updateQuestion(practice);
		}else{
			text.setTextSize(32);
			text.setBackgroundResource(R.drawable.reader_voice_answer);
		}
	}

	@Override
	public void onClick(View v) {
		// The label shows the 1-based practice index, while the activity's current position is
		// 0-based, hence the minus one; for example, tile "3" selects position 2.
		cx.setCurrent(practice.getIndex()-1);
	}
	
	

}
