/*
 * Shows one audio file as a row in the listening list, with play/stop toggling and a seek bar. The
 * toggle goes through startPlay and stopPlay to the inner Player, which wraps a MediaPlayer. While
 * playing, a background thread reads the position every 500 ms and posts it to the handler, which
 * moves the seek bar. When a track ends, the row resets itself and asks MusicPlayerNew to move to
 * the next track. Only the three-argument constructor casts the context and builds the view.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.MusicPlayerNew;

public class ListenItem extends LinearLayout implements MediaPlayer.OnCompletionListener {

    private MusicPlayerNew cx;
    private int position;
    private String path;
    private Player player;
    private SeekBar seekBar;
    private TextView name;
    public ToggleButton btn;
    private View top_container, bottom_container;
    /**
     * Volatile because the polling thread reads it to decide when to stop, while the UI thread
     * sets it.
     */
    private volatile boolean flag_play;

    public ListenItem(Context context) {
        super(context);
    }

    public ListenItem(Context context, int position, String path) {
        this(context);
        this.cx = (MusicPlayerNew) context;
        this.position = position;
        this.path = path;
        // Created before setupView, which reads the duration.
        player = new Player(path);
        setupView();
        // Only the duration was needed; a row that is never played holds no player.
        player.mp.release();
        player = null;
    }

    private void setupView() {
        View view = cx.getLayoutInflater().inflate(R.layout.listen_list_item, this, false);
        top_container = view.findViewById(R.id.listen_item_top_container);
        bottom_container = view.findViewById(R.id.listen_item_bottom_container);
        TextView index = (TextView) view.findViewById(R.id.index);
        name = (TextView) view.findViewById(R.id.name);
        TextView time = (TextView) view.findViewById(R.id.time);
        int length = player.getDuration();
        // Turns milliseconds into m:ss. For example, 125000 ms gives 125 s, shown as "2:05".
        int s = length / 1000;
        time.setText(s / 60 + ":" + (s % 60 < 10 ? "0" + s % 60 : s % 60));

        seekBar = (SeekBar) view.findViewById(R.id.seek);
        // The bar works in milliseconds, the same unit getCurrentPosition reports, so positions
        // map straight onto it.
        seekBar.setMax(length);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While stopped, any change snaps the bar back to 0, so dragging it does nothing.
                if (!flag_play) {
                    seekBar.setProgress(0);
                    return;
                }
                if (fromUser) {
                    // 用户拖动操作
                    player.seekTo(progress);
                }
            }
        });
        btn = (ToggleButton) view.findViewById(R.id.start);
        view.findViewById(R.id.toggle_container).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the larger container are forwarded to the toggle, which runs its change
                // listener.
                btn.performClick();
            }
        });
        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn.setChecked(isChecked);
                btn.setBackgroundResource(isChecked ? R.drawable.listen_toggle_pause : R.drawable.listen_toggle_start);
                if (isChecked) {
                    startPlay();
                } else {
                    stopPlay();
                }
            }
        });
        // Shown as 1-based: position 0 is displayed as "1".
        index.setText(position + 1 + "");
        name.setText(getNameFromPath(path));
        addView(view);
    }

    private String getNameFromPath(String path) {
        // For example, "/sd/a/track.mp3" gives "track"; a name without a dot is kept whole.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    private void startPlay() {
        flag_play = true;
        top_container.setSelected(true);
        bottom_container.setSelected(true);
        name.setSelected(true);
        cx.setCurrent(position, this);
        // The constructor and stop release the player and null this field, so every start needs a
        // new Player.
        if (player == null) {
            player = new Player(path);
        }
        player.start();
    }

    private void stopPlay() {
        flag_play = false;
        seekBar.setProgress(0);
        top_container.setSelected(false);
        bottom_container.setSelected(false);
        name.setSelected(false);
        // Player.stop releases the MediaPlayer and clears the player field, so the next start
        // builds a new one.
        player.stop();
    }

    public void reset() {
        // Unchecking fires the change listener, which runs stopPlay. CompoundButton only reports
        // real changes, so nothing happens if the row is already stopped.
        btn.setChecked(false);
    }

    /**
     * msg.what carries the playback position in milliseconds, not a code. Messages that arrive
     * after a stop are ignored through flag_play.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (flag_play) {
                seekBar.setProgress(msg.what);
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // reset stops and releases this row's player before the activity is told to move on.
        reset();
        cx.next();
    }

    class Player {

        MediaPlayer mp;

        Player(String path) {
            mp = new MediaPlayer();
            mp.setOnCompletionListener(ListenItem.this);
            // prepare is synchronous, so the duration can be read right away. Failures are only
            // printed, and the Player is returned anyway.
            try {
                mp.setDataSource(path);
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void seekTo(int seek) {
            mp.seekTo(seek);
        }

        int getDuration() {
            return mp.getDuration();
        }

        /**
         * Each start launches its own polling thread, which ends on its next check after flag_play
         * turns false.
         */
        void start() {
            mp.start();
            // 开启一个线程，每500ms通知一次界面更新seekbar
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (flag_play) {
                            Thread.sleep(500);
                            // Shares stop's lock, so mp is not released between check and call.
                            synchronized (Player.this) {
                                if (mp != null) {
                                    handler.sendEmptyMessage(mp.getCurrentPosition());
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * Holds the same lock as the polling loop. It clears both mp and the outer player field,
         * so a later startPlay creates a new Player.
         */
        synchronized void stop() {
            mp.stop();
            mp.reset();
            mp.release();
            mp = null;
            player = null;
        }
    }
}
