/*
 * Checks that CommonDialog's negative and positive buttons each call the listener given for them.
 */
package com.baidu.common.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    @Test
    public void buttonsCallTheirListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Final, so the anonymous listeners can add to it.
        final List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage("Keep going?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add("yes");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add("no");
                    }
                }).show();

        // Clicking No before Yes means the "[no, yes]" order can pass only if each button calls
        // its own listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the clicks posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no, yes]", clicks.toString());
    }
}
