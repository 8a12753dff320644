/*
 * Shows one downloadable resource as a list row and keeps it in step with the DownloadTool that
 * fetches it. Tools are shared through DownloadManager.downloadTools by resource id, so a re-bound
 * row picks up a download that is already running. The tool reports back by posting messages to
 * this view's handler. bindResource must run before any message arrives, because setupItem is what
 * assigns state, pause and progress. The context must be a DownloadManager, which stores the
 * resource in its database, deletes it and refreshes its list.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.DownloadManager;
import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DownloadTool;
import cm.nate.ilesson.utils.Tools;

public class DownloadItemView extends RelativeLayout {

    /**
     * Stays null for a freshly created view bound only to an extracted resource, because
     * bindResource skips the lookup then; the pause listener uses that null to mean "open".
     */
    private DownloadTool dt;
    private TextView state, pause;
    private ProgressBar progress;
    private LocalResource localResource;
    /**
     * Comes from casting the constructor's context, so this view only works inside a
     * DownloadManager activity.
     */
    private DownloadManager cx;

    public DownloadItemView(Context context) {
        super(context);
        init(context);
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context cx) {
        this.cx = (DownloadManager) cx;
    }

    public void bindResource(LocalResource localResource) {
        this.localResource = localResource;
        if (!localResource.isExtracted()) {
            // Reusing the tool kept in the shared map lets a download keep running while its row
            // is rebuilt; only the view reference is handed over.
            dt = DownloadManager.downloadTools.get(localResource.get_id());
            if (dt == null) {
                dt = new DownloadTool(this, localResource);
                // A new tool starts fetching at once unless the stored resource was left paused.
                if (!localResource.isPause()) {
                    dt.download();
                }
            } else {
                dt.setDownloadItemView(this, localResource);
            }
        }
        setupItem();
        // progress is only assigned inside setupItem, so its visibility can only be set after that
        // call.
        if (!localResource.isExtracted()) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    public void save() {
        cx.updateDb(localResource);
    }

    public void setupItem() {
        TextView name = (TextView) findViewById(R.id.download_name);
        name.setSelected(true);
        TextView size = (TextView) findViewById(R.id.download_size);
        state = (TextView) findViewById(R.id.download_state);
        pause = (TextView) findViewById(R.id.download_pause);
        ImageView icon = (ImageView) findViewById(R.id.shop_item_icon);
        TextView text_num = (TextView) findViewById(R.id.shop_item_num);
        initIcon(icon, text_num, localResource);
        // The button shows the next action: "开 始" (start) when paused, "暂 停" (pause) while
        // running, "打 开" (open) once extracted.
        if (!localResource.isExtracted()) {
            pause.setText("开 始");
            if (!localResource.isPause()) {
                pause.setText("暂 停");
            }
        } else {
            pause.setText("打 开");
        }
        TextView delete = (TextView) findViewById(R.id.download_delete);
        progress = (ProgressBar) findViewById(R.id.download_progress);
        // A zero size is skipped to avoid dividing by zero. For example, 25 of 100 bytes gives 25.
        if (localResource.getSize() != 0) {
            progress.setProgress((int) ((100 * localResource.getDownload_size()) / (localResource.getSize())));
        }

        name.setText(localResource.getName());
        // toMegabytes turns bytes into megabytes with two decimals.
        size.setText(toMegabytes(localResource.getSize()) + "MB");
        state.setText(getStateText(localResource));
        if (localResource.isExtracted()) {
            progress.setVisibility(View.GONE);
        }
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dt == null) {
                    Tools.open(cx, localResource);
                } else {
                    if (localResource.isExtracted()) {
                        Tools.open(cx, localResource);
                        return;
                    }
                    // Pausing only sets the flag and disables the button; the handler enables it
                    // again on START_OR_PAUSE with arg1 0 or on DOWNLOAD_ERROR.
                    if (!localResource.isPause()) {
                        pause.setEnabled(false);
                        localResource.setPause(true);
                    } else {
                        // Resuming calls download again on the same tool and switches the label
                        // straight back to pause.
                        localResource.setPause(false);
                        dt.download();
                        DownloadItemView.this.pause.setText("暂 停");
                    }
                }
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tool's resource is marked paused before delete is called.
                if (dt != null) {
                    dt.localResource.setPause(true);
                    dt.delete();
                }
                localResource.setConlection(true);
                // The manager removes the record; the toast then names the resource that was
                // deleted.
                cx.delete(localResource.get_id(), localResource);
                Tools.showToastShort(cx, localResource.getName() + " 删除成功！");
            }
        });
    }

    private void initIcon(ImageView icon, TextView text_num, LocalResource res) {
        // The item code picks the badge colour and its one-character label. Codes not listed here,
        // such as 3, fall back to red.
        switch (res.getItem()) {
            case 0:
                icon.setBackgroundColor(Color.argb(255, 38, 203, 111));
                text_num.setText("互");
                break;
            case 1:
                icon.setBackgroundColor(Color.argb(255, 173, 61, 205));
                text_num.setText("课");
                break;
            case 2:
                icon.setBackgroundColor(Color.argb(255, 80, 197, 230));
                text_num.setText("视");
                break;
            case 5:
                icon.setBackgroundColor(Color.argb(255, 38, 143, 111));
                text_num.setText("经");
                break;
            case 7:
                icon.setBackgroundColor(Color.argb(255, 134, 141, 111));
                text_num.setText("有");
                break;
            case 10:
                icon.setBackgroundColor(Color.argb(255, 102, 221, 159));
                text_num.setText("快");
                break;
            default:
                icon.setBackgroundColor(Color.argb(255, 227, 43, 63));
                text_num.setText("字");
                break;
        }
    }

    /**
     * Message codes for the handler. The payloads are: UPDATE_PROGRESS carries a Double percent,
     * UPDATE_SIZE a Long byte count, DOWNLOAD_EXCEPTION a String, and START_OR_PAUSE an arg1 of 0
     * or 1.
     */
    public static final int UPDATE_PROGRESS = 1;
    public static final int DOWNLOAD_OK = 2;
    public static final int UPDATE_SIZE = 3;
    public static final int DOWNLOAD_ERROR = 4;
    public static final int DOWNLOAD_EXCEPTION = 5;
    public static final int START_OR_PAUSE = 6;
    public static final int UNZIPING = 7;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view; the tool posts here instead of touching widgets itself.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    if (progress.getVisibility() == View.GONE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    // For example, 37.456 sets the bar to 37 and the label to "37.45%".
                    double progress_double = (Double) msg.obj;
                    progress.setProgress((int) progress_double);
                    state.setText(doubleProgress(progress_double) + "%");
                    break;
                case DOWNLOAD_OK:
                    downloadOk();
                    break;
                case UPDATE_SIZE:
                    localResource.setSize((Long) msg.obj);
                    // setupItem re-renders the whole row with the new size, recomputes the bar and
                    // attaches the listeners again.
                    setupItem();
                    break;
                case DOWNLOAD_ERROR:
                    Tools.showToastLong(cx, "请确认网络连通良好和有足够的磁盘空间！");
                    pause.setEnabled(true);
                    pause.setText("开 始");
                    localResource.setPause(true);
                    break;
                case DOWNLOAD_EXCEPTION:
                    Tools.showToastLong(cx, (String) msg.obj);
                    break;
                case START_OR_PAUSE:
                    // arg1 0 re-enables the button after a pause. arg1 1 forces the paused state.
                    if (msg.arg1 == 0) {
                        pause.setEnabled(true);
                        pause.setText("开 始");
                    }
                    if (msg.arg1 == 1) {
                        localResource.setPause(true);
                        pause.setText("开 始");
                    }
                    break;
                case UNZIPING:
                    state.setText("解压中...");
            }
        }
    };

    /**
     * Cuts the value to two decimals instead of rounding it. For example, 3000000 bytes is 2.861…
     * MB and gives "2.86", while 1572864 bytes gives "1.5", which is left as it is because it has
     * fewer than two decimals.
     */
    public String toMegabytes(double size) {
        String text = String.valueOf(size / 1024.0 / 1024.0);
        if (text != null && text.contains(".")) {
            String decimals = text.substring(text.indexOf("."));
            if (decimals.length() >= 3) {
                text = text.substring(0, text.indexOf(".") + 3);
            }
        }
        return text;
    }

    /**
     * Cuts the value the same way as toMegabytes: 12.3456 gives "12.34" and 50.0 gives "50.0".
     */
    public String doubleProgress(double percent) {
        String text = String.valueOf(percent);
        if (text != null && text.contains(".")) {
            String decimals = text.substring(text.indexOf("."));
            if (decimals.length() >= 3) {
                text = text.substring(0, text.indexOf(".") + 3);
            }
        }
        return text;
    }

    public void downloadOk() {
        progress.setVisibility(View.GONE);
        pause.setText("打 开");
        state.setText(getStateText(localResource));
        localResource.setExtracted(true);
        // Saves the extracted flag, then passes the item code to Tools.plus and MainNew.broadcast,
        // and asks the manager to reload its data.
        cx.updateDb(localResource);
        Tools.plus(cx.shared, localResource.getItem());
        MainNew.broadcast(localResource.getItem());
        cx.updateData();
    }

    /**
     * Besides choosing the label, this drops the finished tool from the shared map once the
     * resource is extracted. setupItem calls it on every render, so the cleanup also happens then.
     * Boxing the id selects the remove overload that takes an object key.
     */
    public String getStateText(LocalResource res) {
        String s;
        if (res.isExtracted()) {
            DownloadManager.downloadTools.remove(Integer.valueOf(res.get_id()));
            s = "解压完成";
        } else {
            if (res.isDownloaded()) {
                s = "下载完成";
            } else {
                s = "未完成";
            }
        }
        return s;
    }
}
