package cm.nate.ilesson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher does: the stand-in servers come up, the launcher activity
 * of the manifest is created and the main looper runs; the dialogs shown are printed and
 * target/start.png shows the window once the app has settled.
 * Run: mvn -o -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        stubserver.StubServer.start();
        // The native graphics load their classes on the main thread before the app's threads
        // decode covers.
        shot(null, null);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView t = d.findViewById(R.id.dialog_text);
            System.out.println("StartApp: dialog shown: " + (t == null ? d : t.getText()));
        }
        run(3000);
        shot(activity, "target/start.png");
        System.out.println("StartApp: " + activity.getClass().getName() + " started, its window is in target/start.png");
    }

    /** Runs the main looper for ms milliseconds while the app's threads work. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until c holds, for at most ten seconds. */
    public static boolean until(java.util.function.BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return c.getAsBoolean();
    }

    /** The activity's window with the showing dialog, if any, drawn in its middle. */
    public static void shot(Activity activity, String path) throws Exception {
        if (activity == null) {
            // Every native call that the app's threads make first: decoding a stream and a file,
            // drawing through a Matrix and copying pixels into a buffer load the buffer classes.
            android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
            Bitmap icon = android.graphics.BitmapFactory.decodeResource(res, R.drawable.icon);
            android.graphics.BitmapFactory.decodeStream(res.openRawResource(R.drawable.icon));
            File file = File.createTempFile("warm", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            android.graphics.BitmapFactory.decodeFile(file.getPath());
            file.delete();
            Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            new Canvas(bmp).drawBitmap(icon, new android.graphics.Matrix(), null);
            bmp.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(bmp.getByteCount()));
            return;
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
