/*
 * Stand-in for the outside FBReader app's reader activity (org.geometerplus.android.fbreader).
 * It shows the text file that its intent's data names, in a scrolling view.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FBReader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Uri uri = getIntent().getData();
        try {
            byte[] bytes = Files.readAllBytes(new File(uri.getPath()).toPath());
            String s = new String(bytes, "UTF-8");
            if (s.indexOf('\uFFFD') >= 0) s = new String(bytes, Charset.forName("GBK"));
            text.setText(s);
        } catch (Exception e) {
            text.setText(String.valueOf(uri));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
