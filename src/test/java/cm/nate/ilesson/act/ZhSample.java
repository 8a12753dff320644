package cm.nate.ilesson.act;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.nate.ilesson.utils.FileTool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helpers of the Chinese and maths textbooks: sample books, played voices, views by text. */
class ZhSample {
    /** Every data source the players were given, in order. */
    static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

    static void recordPlays() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
    }

    /** The path or url the players were given last. */
    static String last() {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(played.get(played.size() - 1));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Copies a sample book where the download manager leaves it; the path ends in "/". */
    static String copyBook(String id) throws IOException {
        File from = new File("stubs/data/files/download.example/iphone/tch/" + id);
        File to = new File(FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete/"
                + FileTool.getDirByItem(0)), id);
        copy(from, to);
        return to.getPath() + "/";
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) copy(f, new File(to, f.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Lets the players' clips of 5 s end. */
    static void finishClip() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
    }

    /** Runs the UI thread until the condition holds, while worker threads do their part. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
