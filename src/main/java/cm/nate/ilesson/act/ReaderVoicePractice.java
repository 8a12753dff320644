/*
 * Runs a quiz for one lesson folder. It reads the questions from config.xml and puts one index
 * button per question, followed by a submit button, in a row. It shows the options of the current
 * question and records the chosen option for each question. On submit it replaces the screen with
 * a score view. onCreate must run setupView, then initData, then addView, because addView needs
 * both the containers and the practices. current indexes both practices and answers.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Answers;
import cm.nate.ilesson.entity.Practice;
import cm.nate.ilesson.view.AnswerButton;
import cm.nate.ilesson.view.AnswerView;
import cm.nate.ilesson.xml.SaxReaderVoiceService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题界面
 */
public class ReaderVoicePractice extends Activity {
	private String path;
	private LinearLayout index_container;
	private LinearLayout answer_container;
	private ArrayList<AnswerView> answerViews;//选项 对应A B C D按钮
	private TextView question;//问题
	/**
	 * Maps a question index to the index of its chosen option, so a choice is restored when
	 * updateQuestion runs again for that question. It is created in updateQuestion, so
	 * updateSelectedAnswer needs that method to have run first.
	 */
	private HashMap<Integer, Integer> your_answer;
	private int current=0;
	/**
	 * Reset to 0 for each question, so before any choice is made, option 0 is the one cleared
	 * first.
	 */
	private int current_answer=0;
	
	private ArrayList<AnswerButton> answers;
	private ArrayList<Practice> practices;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice_practice);
		this.path=getIntent().getStringExtra("path");//获取数据文件夹
		setupView();
		initData();
		addView();
	}
	
	private void setupView(){
		index_container=(LinearLayout) findViewById(R.id.reader_voice_index_container);
		question=(TextView) findViewById(R.id.reader_voice_question);
		answer_container=(LinearLayout) findViewById(R.id.reader_voice_answer_container);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReaderVoicePractice.this.finish();
			}
		});
	}
	
	public void initData() {  //该方法是从config.xml得到key 和answer ,选择或填空 等题目
		SaxReaderVoiceService service=new SaxReaderVoiceService();
		practices=service.getPractices(path+"config.xml");//获取选择或者 填空的题目
	}
	
	private void addView() {
		answers=new ArrayList<AnswerButton>();
		for (int i = 0; i < practices.size(); i++) {//每道题对应一个按钮
			AnswerButton answer=new AnswerButton(this);
			answer.binderResource(practices.get(i));
			index_container.addView(answer);
			answers.add(answer);
		}
		index_container.addView(makeOkView());
		// Highlights the first question's button, because current is still 0 here.
		setCurrent(current);//设置选项对应的按钮被选中
	}
	
	private View makeOkView() {
		TextView text=new TextView(this);
		text.setBackgroundResource(R.drawable.reader_voice_anser_ok_alive);
		text.setText("提 交");
		text.setClickable(true);
		text.setPadding(5, 5, 5, 5);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		return text;
	}
	
	public void commit() {//提交
		// The current highlight is cleared before every button is told to commit.
		answers.get(current).setCurrent(false);
		for (int i = 0; i < answers.size(); i++) {
			answers.get(i).commit();
		}
		FrameLayout container=(FrameLayout) findViewById(R.id.reader_voice_container);
		// The whole quiz area is swapped for the score view.
		container.removeAllViewsInLayout();
		container.addView(makeCommitView());
	}

	public  View makeCommitView() {//提交的View
		LinearLayout view=(LinearLayout) getLayoutInflater().inflate(R.layout.reader_voice_practice_finish,null);
		TextView title=(TextView) view.findViewById(R.id.reader_voice_practice_title);
		TextView content=(TextView) view.findViewById(R.id.reader_voice_practice_content);
		int count=getRightCount();
		int all=practices.size();
		// Example: 5 questions with 3 right take the last branch. The title gets "3" and the
		// content gets the 2 that were missed.
		if(count==all){//全对
			// The "%s" in the string resource is replaced directly instead of being passed to a
			// formatter.
			title.setText(getResources().getString(R.string.reader_voice_title_ok).replace("%s", count+""));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_ok).replace("%s", count+""));
		}else if (count==0) {//全错
			title.setText(getResources().getString(R.string.reader_voice_title_terriable).replace("%s", count+""));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_finish).replace("%s", (all-count)+""));
		}else {
			title.setText(getResources().getString(R.string.reader_voice_title_ok).replace("%s", count+""));
			content.setText(getResources().getString(R.string.reader_voice_title_ok_tips_finish).replace("%s", (all-count)+""));
		}
		View btn=view.findViewById(R.id.reader_voice_again);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the quiz and opens the playback screen in reading mode for the same
				// folder.
				ReaderVoicePractice.this.finish();
				Intent intent=new Intent(ReaderVoicePractice.this,ReaderVoicePlay.class);
				intent.putExtra("path", path);
				intent.putExtra("item", ReaderVoice.ITEM_READER);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}
		});
		return view;
	}

	public void setCurrent(int index) {//设置选项对应的按钮被选中
		// An index past the last question submits the quiz. For example, with 4 questions,
		// setCurrent(4) calls commit, so moving forward from the last question ends the quiz.
		if (index>=answers.size()) {
			commit();
		}else{
			// The old button is cleared before current changes, so only one button stays
			// highlighted.
			answers.get(current).setCurrent(false);
			this.current=index;
			answers.get(current).setCurrent(true);
		}
	}
	
	public int getCurrent() {
		return this.current;
	}
	
	public int getRightCount(){//获取回答正确的个数
		int count=0;
		for (int i = 0; i < practices.size(); i++) {
			// Loops over practices.size(), which matches answers.size() because addView makes one
			// button per practice.
			if (answers.get(i).isRight()) {
				count++;
			}
		}
		return count;
	}
	
	public void updateQuestion(Practice practice){//更新输入当前题目，更新 选项
		answer_container.removeAllViews();
		answerViews=new ArrayList<AnswerView>();
		current_answer=0;
		if(your_answer==null) your_answer=new HashMap<Integer, Integer>();
		question.setText(practice.getQuestion());
		Answers answers=practice.getAnwers();
		String itemAll=answers.getItem();
		// Each character of the item string is one option label. Positions 0 to 3 take answer_a to
		// answer_d, and any later position gets empty answer text.
		for (int i = 0; i < itemAll.length(); i++) {
			String item=itemAll.substring(i, i+1);
			String answer="";
			switch (i) {
			case 0:
				answer=answers.getAnswer_a();
				break;
			case 1:
				answer=answers.getAnswer_b();
				break;
			case 2:
				answer=answers.getAnswer_c();
				break;
			case 3:
				answer=answers.getAnswer_d();
				break;
			default:
				break;
			}
			AnswerView answerView=new AnswerView(this,i,item,answer);
			answerViews.add(answerView);
			answer_container.addView(answerView.getView());
		}
		// Restores the earlier choice for this question, if one was made.
		if(your_answer.get(current)!=null){
			updateSelectedAnswer(your_answer.get(current));
		}
	}
	
	public void updateSelectedAnswer(int index){//设置回答的ABCD选中选项被选中
		answerViews.get(current_answer).setCurrent(false);
		this.current_answer=index;
		// The choice is stored per question and then passed to the index button, which
		// getRightCount later checks.
		your_answer.put(current,current_answer);
		answerViews.get(current_answer).setCurrent(true);
		answers.get(current).setInput_answer(index);
	}
}
