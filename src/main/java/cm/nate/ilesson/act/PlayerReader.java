/*
 * Shows one English sentence and its Chinese translation at a time, plays their reference audio,
 * and records the user reading the sentence while a button is held. The sentences come from one of
 * two places. When flag is 1, page JSON files are read on a worker thread, which posts DATA so the
 * first sentence is shown on the main thread. Otherwise a Hots list arrives in the intent. When
 * online, a press starts an iFlytek evaluation that saves the take to voicePath. When offline, a
 * local Recorder writes that file. Each kept take joins voices and the list; scored takes also
 * play a rating sound from the SoundPool filled in init.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.entity.Hots;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerReader extends Activity{
	String TAG = "PlayerReader";
	/**
	 * Set to 1, sentences are loaded from page JSON files under path and the Next button is shown;
	 * any other value means the intent carries the sentence list and a starting index.
	 */
	private int flag;
	/**
	 * 1 while the current press uses the online evaluator, 0 while it uses the local Recorder;
	 * ACTION_UP reads it to know which one to stop.
	 */
	private int state = 0;
	private long time;
	/**
	 * Duration in milliseconds of the last press, stored in the Voice added for that take.
	 */
	private long voiceLenght;
	private String base_path;
	private String path;
	private String voiceDir;
	private ListView list;
	private TextView content;
	private TextView content_zh;
	private ImageView voice;
	private ImageView voice_zh;
	private Button btn;
	private ArrayList<Hot> hots;
	/**
	 * Position in hots of the sentence on screen.
	 */
	private int index;
	private Hot hot;
	/**
	 * Recomputed on every touch event as base_path/<voices.size()>.mp3, so the first kept take is
	 * 0.mp3; a press that is not kept leaves the count unchanged and its name is reused by the
	 * next press.
	 */
	private String voicePath;
	/**
	 * Takes for the current sentence only; initData replaces it with an empty list whenever the
	 * sentence changes.
	 */
	private ArrayList<Voice> voices;
	//核心对象
	private Recorder recorder;
	// 语音评测对象
	private SpeechEvaluator mIse;
	// 评测语种
	private String language;
	// 评测题型
	private String category;
	// 结果等级
	private String result_level;
	// 提示Toast
	private Toast mToast;
	
	/**
	 * Message codes for handler; DIALOG_RECORDING is the dialog id passed to showDialog and
	 * dismissDialog.
	 */
	private static final int DATA=2;
	private static final int DELAY=1;
	private static final int DIALOG_RECORDING=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
		setContentView(R.layout.act_player_reader);
		// 应用程序入口处调用,避免手机内存过小，杀死后台进程后通过历史intent进入Activity造成SpeechUtility对象为null
		// 注意：此接口在非主进程调用会返回null对象，如需在非主进程使用语音功能，请增加参数：SpeechConstant.FORCE_LOGIN+"=true"
		// 参数间使用“,”分隔。
		// 设置你申请的应用appid
		SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
		Intent intent=getIntent();
		flag=intent.getIntExtra("flag", 0);
		path=intent.getStringExtra("path");
		// Page mode: the range of sentence positions is taken from the extras and loaded
		// asynchronously, so hots is not usable until DATA arrives.
		if(flag==1)
		{
			index=0;
			voiceDir=path+"voice/";
			// The "end" extra is reduced by one, so 6 gives 5; when it is missing, -1 becomes -2,
			// and count is used instead.
			int end = intent.getIntExtra("end", -1)-1;
			int first = intent.getIntExtra("first", 0);
			int count = intent.getIntExtra("count", 0);
			int start = intent.getIntExtra("index", 1);
			boolean flag_left_right = intent.getBooleanExtra("flag_left_right", false);
			if (end < 0) {
				end = count;
			}
			getData(start, end, first, flag_left_right);
		}else
		{
			voiceDir=path;
			// List mode: hots is ready at once, so setupView can show hots[index] directly.
			Hots hots_total=(Hots) intent.getSerializableExtra("hot_array");
			hots=hots_total.getHots();
			index=intent.getIntExtra("hot_index", 0);
		}
		base_path=FileTool.getDir(this, "/.resource_not_delete");
		// 使用SpeechEvaluator前必须创建SpeechEvaluator
		mIse = SpeechEvaluator.createEvaluator(PlayerReader.this, null);
		// Toast工具类封装
		mToast = Toast.makeText(PlayerReader.this, "", Toast.LENGTH_LONG);
		// setupView must run after hots is set in list mode, because it calls initData there.
		setupView();
		init();
	}
	
	/**
	 * Walks zero-based positions start-1 up to end-2 and maps each to a page with getPoint. Each
	 * page file is read at most once, and its sentences are appended to hots. Example: start=1,
	 * end=5, flag_left_right false gives i=0..3, pages 1,1,2,2, so page_1.txt and page_2.txt are
	 * each read once.
	 */
	private void getData(final int start, final int end, final int first, final boolean flag_left_right)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// hots is replaced on the worker thread; the main thread reads it only after the
				// DATA message posted below.
				hots=new ArrayList<Hot>();
				Gson gson = new Gson();
				try
				{
					String json;
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = start - 1; i < end - 1; i++) {
						String pointPath = path + "/json/page_"
								+ getPoint(i, first, flag_left_right)
								+ ".txt";
						// The map marks page files already read, so neighbouring positions on the
						// same page do not add its sentences twice.
						if (map.get(pointPath) == null) {
							map.put(pointPath, "true");
							json = FileTool.read(pointPath);
							ArrayList<Hot> hots_group = gson.fromJson(
									json,
									new TypeToken<ArrayList<Hot>>() {
									}.getType());
							// Gson returns null for empty input, so an empty page file adds
							// nothing.
							if (hots_group != null) {
								hots.addAll(hots_group); 
							}
						}
					}
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				// Posted even when reading or parsing failed; on the main thread the screen then
				// closes if no sentence was read.
				handler.obtainMessage(DATA).sendToTarget();
			}
		}).start();
	}
	
	private void setupView()
	{
		findViewById(R.id.reader_back).setOnClickListener(click);
		content=(TextView)findViewById(R.id.reader_content);
		content_zh=(TextView)findViewById(R.id.reader_content_zh);
		voice=(ImageView)findViewById(R.id.reader_voice);
		voice_zh=(ImageView)findViewById(R.id.reader_voice_zh);
		btn=(Button)findViewById(R.id.reader_btn);
		btn.setOnTouchListener(touch);
		list=(ListView)findViewById(R.id.reader_list);
		findViewById(R.id.reader_btn_next).setOnClickListener(click);
		if(flag!=1)
		{
			// In list mode there is no Next button; only the sentence at hot_index is practised.
			findViewById(R.id.reader_btn_next).setVisibility(View.GONE);
			initData();
		}
		
		voice.setOnClickListener(click);
		voice_zh.setOnClickListener(click);
		
	}
	
	/**
	 * Requires index to be inside hots; it shows that sentence, clears the takes and rebinds the
	 * adapter to the new empty list.
	 */
	private void initData()
	{
		hot=hots.get(index);
		content.setText(hot.getDetail().getContent_en());
		content_zh.setText(hot.getDetail().getContent_zh());
		voices=new ArrayList<Voice>();
		list.setAdapter(adapter);
	}
	
	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) 
			{
			case R.id.reader_back:
				finish();
				break;
			case R.id.reader_voice:
				// Reference audio is voiceDir plus the sentence's voice name plus ".mp3"; voiceDir
				// is path+"voice/" in page mode and path itself otherwise.
				Player.newInstance().play(voiceDir+hot.getDetail().getVoice_en()+".mp3");
				break;
			case R.id.reader_voice_zh:
				Player.newInstance().play(voiceDir+hot.getDetail().getVoice_zh()+".mp3");
				break;
			case R.id.reader_btn_next:
				// index is raised before the bounds check, so after the last sentence it keeps
				// growing past hots.size(); hot still holds the last sentence, so its audio
				// buttons keep working.
				index++;
				if(index>=hots.size())
				{
					showTip("已经是最后一句！");
					break;
				}
				initData();
				break;
			default:
				break;
			}
		}
	};
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {
				// Posted 500 ms after an offline take is kept, releasing the local recorder.
				case DELAY:
					if (recorder != null) 
					{
						recorder.release();
					}
					break;
				case DATA:
					// An empty result means no page yielded sentences, or reading failed before
					// any were added, so the screen closes with a tip.
					if (hots.isEmpty()) {
						showTip("当前页面无数据可访问！");
						finish();
						break;
					}
					initData();
					break;
				default:
						break;
			}
		};
	};
	
	
	
	
	
	
	
	
	
	View.OnTouchListener touch=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			voicePath = base_path + "/" + voices.size() + ".mp3";
			switch (event.getAction()) 
			{
			// The recording dialog shows before the mode is chosen, so it appears online and
			// offline alike.
			case MotionEvent.ACTION_DOWN:
				showDialog(DIALOG_RECORDING);
				time=System.currentTimeMillis();
				if (isNetworkAvailable(PlayerReader.this)) {
					// 有网络
					// 设置训练参数
					state = 1;
					// The evaluator saves its audio to voicePath, so online takes also end up as
					// files the list can play and share.
					setParams(voicePath);
					mIse.startEvaluating(hot.getDetail().getContent_en(),
							null, mEvaluatorListener);
				} else {
					state = 0;
					Tools.showToastShort(PlayerReader.this, "网络异常，无法测评！");
					// 网络异常，使用本地录音
					recorder = Recorder.newInstance();
					recorder.start(voicePath);
				}
				
				break;
			// voicePath was just recomputed from voices.size(); nothing has been added since
			// ACTION_DOWN, so it names the same file.
			case MotionEvent.ACTION_UP:
				dismissDialog(DIALOG_RECORDING);
				voiceLenght=System.currentTimeMillis()-time;
				// Presses shorter than 800 ms add no entry to the list: the evaluation is cancelled,
				// or the local recorder released.
				if (voiceLenght<800) {
					if (state > 0) {
						mIse.cancel();
					} else {
						recorder.release();
					}
					break;
				}
				
				// Online takes are not added here; onResult adds them when the final result
				// arrives, using voiceLenght from this press.
				if (state > 0) {
					// 关闭测评
					if (mIse.isEvaluating()) {
						mIse.stopEvaluating();
					}
					break;
				}
				System.out.println("voiceLenght=" + voiceLenght);
				voices.add(new Voice(voicePath, voiceLenght,"未知"));
				list.setAdapter(adapter);
				// Selecting past the last index scrolls the list to its end so the new take is
				// visible.
				list.setSelection(voices.size());
				handler.sendEmptyMessageDelayed(DELAY, 500);
				break;
			default:
				break;	
			}
			// Returning false lets the Button's own touch handling run; because a Button is
			// clickable, that keeps the later MOVE and UP events coming here.
			return false;
		}
	};
	
	@SuppressLint("ViewHolder") BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder=null;
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.reader_item_view, null);
				holder.icon = (LinearLayout)convertView.findViewById(R.id.reader_text_target);
				holder.playIcon = (ImageView)holder.icon.findViewById(R.id.reader_icon);
				holder.send = convertView.findViewById(R.id.send);
				holder.lenght = (TextView) convertView.findViewById(R.id.reader_text_target_length);
				holder.score = (TextView) convertView.findViewById(R.id.read_score);
				convertView.setTag(holder);
			}else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)holder.icon.getLayoutParams();
			// Milliseconds are truncated to whole seconds. Takes of 2 s or less keep the layout
			// width and show at least 1. Takes of 3–19 s get 120+(len-2)*5 dp, so 10 s gives 160
			// dp. Takes of 20 s or more are capped at 240 dp.
			int len_second = (int) (voices.get(position).length / 1000);
			if(len_second<=2) {
				if(len_second<1) {
					len_second=1;
				}
			}else{
				if (len_second < 20) {
					param.width = Tools.dip2px(PlayerReader.this, 120 + (len_second - 2) * 5);
				}else{
					param.width = Tools.dip2px(PlayerReader.this, 240);
				}
			}
			// The score label is "未知" for offline takes, empty when the evaluator returned no
			// text, or "<n>分".
			holder.score.setText(voices.get(position).score);
			final ImageView play_icon = holder.playIcon;
			holder.icon.setLayoutParams(param);
			holder.icon.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The animated drawable is set first, because start casts getDrawable to
					// AnimationDrawable.
					play_icon.setImageResource(R.drawable.play_anim);
					start(play_icon);
					Player player = Player.newInstance();
					// The completion callback stops whichever animation ad holds at that moment
					// and resets this row's icon.
					player.registerListener(new MediaPlayer.OnCompletionListener()
					{

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							if(ad != null && ad.isRunning())
							{
								ad.stop();
								play_icon.setImageResource(R.drawable.reader_volume);
							}
						}
					});
					String url = voices.get(position).path;
					player.play(url);
					
				}
			});
			holder.send.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The take is shared only if its file exists on disk.
					File file = new File(voices.get(position).path);
					if(file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
				}
			});
			holder.icon.setOnLongClickListener(new View.OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					File file = new File(voices.get(position).path);
					if(file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
					// Returning false leaves the long press unconsumed after sharing.
					return false;
				}
			});
			holder.lenght.setText(len_second+"\"");
			return convertView;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return voices.get(position);
		}
		
		@Override
		public int getCount()
		{
			return voices.size();
		}

		// The one playback animation shared by all rows; start stops the previous one, so at most
		// one row animates at a time.
		private AnimationDrawable ad;
		private void start(ImageView play_icon)
		{
			if(ad != null && ad.isRunning()) {
				ad.stop();
			}
			ad = (AnimationDrawable)play_icon.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}
		
	};
	
	/**
	 * Caches a row's child views in convertView's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView lenght;
		private LinearLayout icon;
		private TextView score;
		private ImageView playIcon;
		private View send;
	}
	
	@Override
	protected Dialog onCreateDialog(int id,Bundle args)
	{
		// Every dialog id gets the recording dialog; Activity keeps the dialog built for an id and
		// reuses it on later showDialog calls.
		return makeDialog();
	}
	
	private Dialog makeDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.recording, null);
		ImageView image = (ImageView)view.findViewById(R.id.recording);
		// The animation runs from creation until the dialog is dismissed.
		final AnimationDrawable ad = (AnimationDrawable)image.getDrawable();
		ad.setOneShot(false);
		ad.start();
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(ad != null && ad.isRunning()) {
					ad.stop();
				}
			}
		});
		return dialog;
	}
	
	/**
	 * 评测参数设置
	 * 
	 * @param path 评测音频保存路径
	 */
	private void setParams(String path) {
		// 设置评测语言
		mIse.setParameter("language", "en_us");
		// 设置需要评测的类型
		mIse.setParameter("category", "read_sentence");
		// 设置文本编码
		mIse.setParameter("text_encoding", "utf-8");
		// 设置结果等级（中文仅支持complete）
		mIse.setParameter("result_level", "complete");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIse.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIse.setParameter("vad_eos", "1800");
		// 设置音频保存路径，可以指定文件保存路径，若不需要保存音频，请不要设置该参数（保存文件时为wav格式）
		 mIse.setParameter("audio_format","wav");
		 // The same voicePath is later stored in the Voice, so the list plays and shares the file
		 // the evaluator wrote.
		 mIse.setParameter("ise_audio_path", path);
		 // 设置录音超时时间
		 mIse.setParameter("speech_timeout", "-1");
	}
	
	/**
	 * 评测监听接口
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {

			// Only the final result builds a take; partial results are ignored.
			if (isLast) {
				String resultString = result.getResultString();
				String scoreLabel="";
				if (!TextUtils.isEmpty(resultString)) {
					XmlResultParser resultParser = new XmlResultParser();
					@SuppressWarnings("deprecation")
					Result parse = resultParser.parse(resultString);
					// total_score is multiplied by 20, and anything under 85 has its gap to 85
					// tripled, then is clamped at 0. Example: 4.0 gives 80, then 85-5*3=70; 2.5
					// gives 50, then 85-35*3=-20, which becomes 0.
					int score = (int) (parse.total_score * 20);
					if (score < 85) {
						score = 85 - (85 - score) * 3;
					}
					if (score < 0) {
						score = 0;
					}
					setRating(score);
					scoreLabel=score+"分";
				}
				// The new take is added before the adapter is reset, so the rebound list shows it.
				voices.add(new Voice(voicePath, voiceLenght,scoreLabel));
				list.setAdapter(adapter);
				list.setSelection(voices.size());
				
			}
		}

		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Log.d(TAG, "evaluator begin");
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Log.d(TAG, "evaluator stoped");
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	  //定义状态池
	    private HashMap<Integer, Integer> soundMap;
	    //首先声明一个SoundPool
	    private SoundPool soundPool;
	    
	    /**
	     * The pool plays up to 10 streams at once; keys 0–5 map to sample ids, which play looks
	     * up.
	     */
	    private void init(){
	        //定义SoundPool
	        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,5);
	        //定义这个map 来帮助管理声音
	        soundMap=new HashMap<Integer, Integer>();
	        //将每个声音加载到map里面
	        soundMap.put(0, soundPool.load(this, R.raw.sound1, 1));
	        soundMap.put(1, soundPool.load(this, R.raw.sound2, 1));
	        soundMap.put(2, soundPool.load(this, R.raw.sound3, 1));
	        soundMap.put(3, soundPool.load(this, R.raw.sound4, 1));
	        soundMap.put(4, soundPool.load(this, R.raw.sound5, 1));
	        soundMap.put(5, soundPool.load(this, R.raw.sound6, 1));

	    }
	    
	    //定义方法来播放声音
	    private void play(int sound){
	        // The key must be one loaded in init; it plays at full left and right volume, priority
	        // 0, no loop, normal rate.
	        soundPool.play(soundMap.get(sound), 1, 1, 0, 0, 1);

	    }
	    @Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen releases the shared recorder and stops the shared player, including
		// any take in progress.
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}
	    
	/**
	 * Maps a score to a sound key: above 85 gives 0, 76–85 gives 5, 69–75 gives 3, 68 or less
	 * gives 2. For example, 80 plays key 5.
	 */
	private void setRating(int score) {
		int soundIndex=3;
		if (score > 85) {
			soundIndex=0;
		}else if(score <= 85 && score > 75) {
			soundIndex=5;
		}else if(score <= 75 && score > 68) {
			soundIndex=3;
		}else if(score <=68) {
			soundIndex=2;
		}
		play(soundIndex);
	}
	
	/**
	 * One recorded take: file path, press length in milliseconds, and the score label shown in its
	 * row.
	 */
	class Voice{
		public Voice(String path, long length, String score) {
			this.path=path;
			this.length=length;
			this.score=score;
		}
		public String path;
		public long length;
		public String score;
		
	}
	/**
	 * 根据句子位置计算所在页码
	 */
	private int getPoint(int position, int first, boolean flag_left_right)
	{
		// Two sentences per page. Without the flag, positions 0,1 map to page 1 and 2,3 to page 2.
		// With it, position 0 maps to page 1, positions 1,2 to page 2, and 3,4 to page 3.
		if (flag_left_right) {
			return (position + 1) / 2 + 1;
		} else {
			return position / 2 + 1;
		}

	}
	
	/**
	 * Reuses the single Toast built in onCreate, so a new tip replaces the text of the one
	 * showing; empty text is ignored.
	 */
	private void showTip(final String str)
	{
		if (!TextUtils.isEmpty(str))
		{
			mToast.setText(str);
			mToast.show();
		}
	}
	
	/**
	 * True only when an active network exists and reports CONNECTED; a missing service or no
	 * active network gives false.
	 */
	public boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
			{
				if(networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
