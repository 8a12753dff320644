/*
 * Overlays one tappable sentence on a page image and plays its recorded audio. Taps alternate by
 * clickCount parity: even counts play the English clip, odd counts play the Chinese clip and show
 * the translation box underneath. A long press opens PlayerReader with the whole list of hots and
 * the audio paths. Call bind before setLayout, because setLayout reads hot, and showTextZh needs
 * the box that setLayout creates. When a clip ends, onCompletion either advances the page in "all"
 * mode or repeats the English clip up to the "reader_count" setting.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.EnglishPlayer;
import cm.nate.ilesson.act.PlayerReader;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.entity.Hots;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.voice.PointPlayer;

import java.util.ArrayList;

public class HotTextView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        MediaPlayer.OnCompletionListener {

    private TextView text, text_zh;
    private EnglishPlayer cx;
    /**
     * Counts how many times the English clip has played in the current repeat cycle; onCompletion
     * compares it with reader_count.
     */
    public int count = 0;
    private String path, enVoicePath;
    private Hot hot;
    private PointPlayer player;
    private PageImageView page;
    /**
     * Its parity chooses English or Chinese on the next tap. It is incremented after each tap, so
     * it is odd while the English clip plays.
     */
    public int clickCount;
    private ArrayList<Hot> hots;
    private int index;

    public HotTextView(Context context) {
        super(context);
        cx = (EnglishPlayer) context;
    }

    public void bind(PageImageView page, String path, int index, ArrayList<Hot> hots) {
        this.page = page;
        this.path = path;
        this.hots = hots;
        this.index = index;
        this.hot = hots.get(index);
        // For example, path "/sd/book" and voice "a1" give "/sd/book/voice/a1.mp3".
        this.enVoicePath = path + "/voice/" + hot.getDetail().getVoice_en() + ".mp3";

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void showTextZh(int visible) {
        text_zh.setVisibility(visible);
    }

    /**
     * Builds a fixed-size English box and, directly below it, a wrap-content Chinese box that
     * starts hidden and scrolls. Tapping the Chinese box hides it again.
     */
    public void setLayout(int width, int height, int leftMargin, int topMargin) {
        // 热点布局
        LayoutParams lp_hot_view = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lp_hot_view.gravity = Gravity.LEFT;
        lp_hot_view.leftMargin = leftMargin;
        lp_hot_view.topMargin = topMargin;
        this.setLayoutParams(lp_hot_view);
        // 英文热点
        this.text = new TextView(getContext());
        LayoutParams lp = new LayoutParams(width, height);
        text.setBackgroundResource(R.drawable.pt_boder_alive);
        text.setLayoutParams(lp);
        addView(text);
        // 中文热点
        text_zh = new TextView(getContext());
        text_zh.setScrollContainer(true);
        text_zh.setMovementMethod(ScrollingMovementMethod.getInstance());
        text_zh.setTextColor(Color.WHITE);
        text_zh.setText(hot.getDetail().getContent_zh());
        text_zh.setBackgroundResource(R.drawable.pt_boder_zh);
        text_zh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTextZh(View.GONE);
            }
        });
        LayoutParams lp_zh = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_zh.topMargin = height;
        text_zh.setMinWidth(width);
        text_zh.setTextSize(16);
        text_zh.setLayoutParams(lp_zh);
        text_zh.setVisibility(View.GONE);
        text_zh.setPadding(5, 0, 0, 0);
        addView(text_zh);
    }

    /**
     * Clears player so play builds a fresh one. It does not touch reader_model or clickCount, so
     * what happens on completion follows the stored mode.
     */
    public void readAll() {
        page.setCurrentHotTextView(this);
        this.player = null;
        play(enVoicePath);
        this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha));
    }

    @Override
    public void onClick(View v) {
        // Switching to "single" stops onCompletion from advancing to the next hot.
        ConfigTool.putString(cx.shared, "reader_model", "single");
        page.setCurrentHotTextView(this);
        page.dismiss();

        // Trace: clickCount 0 plays English, 1 plays Chinese and shows the translation if there is
        // text, 2 plays English again.
        switch (clickCount % 2) {
            case 0:
                // Each English tap gets a new player that reports completion to this view.
                player = new PointPlayer();
                player.registerListener(this);
                play(enVoicePath);
                count++;
                this.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha));
                break;
            case 1:
                play(path + "/voice/" + hot.getDetail().getVoice_zh() + ".mp3");
                count = 0;
                String txt = hot.getDetail().getContent_zh();
                if (txt != null && !"".equals(txt)) {
                    showTextZh(View.VISIBLE);
                }
                break;
        }
        clickCount++;
    }

    public void play(String path) {
        // 普通播放方式
        if (player == null) {
            player = new PointPlayer();
            player.registerListener(this);
        }
        player.play(path);
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(cx, PlayerReader.class);
        intent.putExtra("hot_index", index);
        intent.putExtra("hot_array", new Hots(this.hots));
        intent.putExtra("sentence", hot.getDetail().getContent_en());
        intent.putExtra("sentence_zh", hot.getDetail().getContent_zh());
        intent.putExtra("flag", 0);
        intent.putExtra("path", path + "/voice/");
        intent.putExtra("voice", path + "/voice/" + hot.getDetail().getVoice_en() + ".mp3");
        intent.putExtra("voice_zh", path + "/voice/" + hot.getDetail().getVoice_zh() + ".mp3");
        cx.startActivity(intent);
        // Returning false leaves the long press unconsumed, so the framework may still deliver
        // onClick when the finger lifts.
        return false;
    }

    public void pause() {
        if (player != null) {
            player.finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        String single_or_all = ConfigTool.getString(cx.shared, "reader_model", "all");
        if ("all".equals(single_or_all)) {
            page.hotClick();
        } else {
            // Only runs after the English clip, while clickCount is odd. Trace with reader_count
            // 2: the tap plays once and sets count to 1. The first completion replays and sets
            // count to 2. The second completion resets count to 0 and shows the popup, so English
            // plays twice in total. Values other than 1–3 skip the switch and go straight to the
            // popup.
            if (clickCount % 2 != 0) {
                // 课件复读设置
                int setting_count = ConfigTool.getInt(cx.shared, "reader_count", 1);
                switch (setting_count) {
                    case 1:
                        count = 0;
                        break;
                    case 2:
                        if (count < 2) {
                            play(enVoicePath);
                            count++;
                            return;
                        } else {
                            count = 0;
                        }
                        break;
                    case 3:
                        if (count < 3) {
                            play(enVoicePath);
                            count++;
                            return;
                        } else {
                            count = 0;
                        }
                        break;
                }
                page.showPopupWindow();
            }
        }
    }
}
