/*
 * Drives the sentence-ordering game under Robolectric with two Detail items passed as the "data"
 * extra. The test taps word tiles in a chosen order and submits, then checks the progress title,
 * the retry toast and the cleared answer text. It ends by checking that cancelling the closing
 * dialog finishes the activity.
 */
package com.talmetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.game.model.Detail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextLinkActivityTest {

    /**
     * Splits the sentence on single spaces, so punctuation stays part of a tile ("morning," is one
     * tile). For each word it clicks the first visible tile with exactly that text. Hidden tiles
     * are never matched, and a word with no matching tile is skipped without failing.
     */
    static void tap(TextLinkActivity a, String sentence) {
        ViewGroup words = (ViewGroup) a.findViewById(R.id.container);
        for (String w : sentence.split(" ")) {
            for (int i = 0; i < words.getChildCount(); i++) {
                TextView t = (TextView) words.getChildAt(i);
                if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(w)) {
                    t.performClick();
                    break;
                }
            }
        }
        // Submit is pressed once after every word, whether or not each word found a tile.
        a.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void rightOrdersLeadToClosingDialogWrongOneIsTriedAgain() {
        ArrayList<Detail> data = new ArrayList<Detail>();
        data.add(new Detail("Good morning, Ms Smart.", "早上好，斯玛特女士。", "/sdcard/v/m1_3.mp3", "/sdcard/v/m1_3_zh.mp3"));
        data.add(new Detail("Hello, I'm Sam.", "你好，我是萨姆。", "/sdcard/v/m1_1.mp3", "/sdcard/v/m1_1_zh.mp3"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), TextLinkActivity.class).putExtra("data", data);
        TextLinkActivity a = Robolectric.buildActivity(TextLinkActivity.class, it).setup().get();
        TextView title = (TextView) a.findViewById(R.id.titleText);
        // The title shows the current item over the total, here the first of two.
        assertEquals("听音排序 1/2", title.getText().toString());

        // Reversed order must be rejected: a toast appears, the answer text is emptied and the
        // counter stays on item 1.
        tap(a, "Smart. Ms morning, Good");
        assertEquals("顺序不对，再试一次吧！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.textContent)).getText().toString());
        assertEquals("听音排序 1/2", title.getText().toString());
        tap(a, "Good morning, Ms Smart.");
        assertEquals("听音排序 2/2", title.getText().toString());
        // Correctly ordering the last item should open the closing dialog rather than advance the
        // counter.
        tap(a, "Hello, I'm Sam.");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling that dialog finishes the activity.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
    }
}
