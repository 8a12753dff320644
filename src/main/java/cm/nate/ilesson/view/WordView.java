/*
 * Shows one character in a 72dp square tile inside a Word activity. A click hands the tile to
 * Word.setCurrent. setSelected(true) asks the activity to load this tile's text and colors it red,
 * while deselecting restores the word_color resource.
 */
package cm.nate.ilesson.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.Word;
import cm.nate.ilesson.utils.Tools;

@SuppressLint("ResourceAsColor")
public class WordView extends FrameLayout implements View.OnClickListener{
	private TextView text;
	public String txt;
	private Word cx;
	
	public WordView(Context context) {
		super(context);
		// The context must be a Word, because clicks and selection call back into it.
		this.cx = (Word) context;
		init();
	}
	
	private void init(){
		LayoutParams params = new LayoutParams(Tools.dip2px(cx, 72), Tools.dip2px(cx, 72));
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		setBackgroundResource(R.drawable.word_alive);
		setOnClickListener(this);
		text = new TextView(cx);
		text.setLayoutParams(new LayoutParams(-1,-1));
		text.setTextColor(getResources().getColor(R.color.word_color));
		text.setGravity(Gravity.CENTER);
		// The size is in scaled pixels, the TextView default unit.
		text.setTextSize(50);
		addView(text);
	}

	public void setText(String txt) {
		this.txt = txt;
		text.setText(txt);
	}
	

	@Override
	public void onClick(View v) {
		cx.setCurrent(this);
	}
	
	public void setSelected(boolean selected){
		if(selected){
			cx.load(txt);
			text.setTextColor(Color.RED);
		}else{
			text.setTextColor(getResources().getColor(R.color.word_color));
		}
		// Passing the state to super keeps View's own selected state in step with the text color.
		super.setSelected(selected);
	}
}
