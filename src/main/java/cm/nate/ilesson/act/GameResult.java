/*
 * Shows a word-link game result: total time, average time per group cut to one decimal, and a
 * message picked by that average. Buttons go back, share a summary, or restart the game with the
 * url, interface, path and index this screen was given.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.ShareTool;

import com.talmetra.game.WordLinkActivity;

public class GameResult extends Activity{
	private int total;
	/**
	 * Average seconds per group; it drives both the shown time and the message.
	 */
	private double pj;
	private String url;
	/**
	 * index, inf, url and path are only kept to pass back to WordLinkActivity on restart.
	 */
	private int index;
	private String inf;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_game_result);
		Intent it = getIntent();
		total = it.getIntExtra("total_time", 0);
		pj = it.getDoubleExtra("pj_time", 0);
		url = it.getStringExtra("url");
		inf = it.getStringExtra("interface");
		path = it.getStringExtra("path");
		index = it.getIntExtra("index", 0);
		setupView();
	}
	
	private void setupView() {
		TextView total_time = (TextView) findViewById(R.id.total_time);
		TextView pj_time = (TextView) findViewById(R.id.pj_time);
		TextView info = (TextView) findViewById(R.id.info);
		findViewById(R.id.about_back).setOnClickListener(click);
		findViewById(R.id.share).setOnClickListener(click);
		findViewById(R.id.again).setOnClickListener(click);
		// The double-quote mark is appended as a seconds sign.
		total_time.setText(total+"\"");
		pj_time.setText("平均时间: "+oneDecimal(pj)+" 秒/组");
		info.setText(getInfo());
	}
	
	/**
	 * Keeps one decimal, cut rather than rounded: 3.678 gives "3.6", 12.5 gives "12.5".
	 */
	public String oneDecimal(double seconds) {
		String tmp = String.valueOf(seconds);
		// Cuts after the first digit past the point: "3.678" becomes "3.6", while "3.0" has length
		// 3 and stays.
		if (tmp.length() > tmp.indexOf('.') + 2) {
			tmp = tmp.substring(0, tmp.indexOf('.') + 2);
		}
		return tmp;
	}
	
	private String getInfo(){
		// Thresholds are strict: 6.5 gives the first message, 5 the second, 4.0 the third, and 2.0
		// or less the last.
		return pj > 6 ? "你离学霸还相差太远，继续努力吧！" : pj > 4 ? "你可以给学霸提书包了，加油吧！": 
			pj>2 ? "你很快可以赶上学霸了，Hold住！" : "Oh,My God!\n你就是传说中的学霸了.";
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.again :
				Intent intent_game = new Intent(GameResult.this, WordLinkActivity.class);
				intent_game.putExtra("url", url);
				intent_game.putExtra("interface", inf);
				intent_game.putExtra("path", path);
				intent_game.putExtra("index", index );
				startActivity(intent_game);
				// Finishing after the restart keeps this result screen out of the back stack.
				finish();
				break;
			case R.id.about_back :
				finish();
				break;
			case R.id.share :
				// The shared text has the app name, total and average, plus an HTML anchor whose
				// target comes from a string resource.
				ShareTool.share(GameResult.this,"我在"+getResources().getString(R.string.app_name)+"的\"单词连连看\"游戏中用时 "+total
			       		+"秒！平均时间: "+oneDecimal(pj)+" 秒/组!\n--来自 <a href=\""+getString(R.string.about_wx_address)+"\">"+getResources().getString(R.string.app_name)+"</a>");
				break;
			}
		}
	};
	
}
