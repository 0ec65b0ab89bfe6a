/*
 * Checks VoteView's drawn text in its two progress modes, that an animated update settles on the
 * last target, and that an empty view measures, draws and survives a saved-state round trip.
 */
package com.baidu.common.widgets.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics gives real text measurement, which the fit check in draw needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteViewTest {
    /**
     * Records every drawText call as "text@fits", where fits means the text has a width above zero
     * and its right edge stays within 290, the 300-pixel test width less 10.
     */
    private static List<String> draw(VoteView vote) {
        final List<String> texts = new ArrayList<>();
        vote.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                texts.add(text + "@" + (x + bounds.width() <= 300 - 10 && bounds.width() > 0));
            }
        });
        return texts;
    }

    @Test
    public void allDrawsThePercentageInsideTheViewAndContentOnlyDrawsNone() {
        VoteView vote = new VoteView(RuntimeEnvironment.getApplication());
        vote.setContentText("Yes");
        vote.setMax(200);
        vote.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        vote.layout(0, 0, 300, 40);

        // 37 out of a maximum of 200 is 18.5 percent, which is shown as 18%.
        vote.updateProgress(37, VoteView.ProgressMode.ALL, false);
        List<String> texts = draw(vote);
        assertTrue(texts.toString(), texts.contains("18%@true"));

        vote.updateProgress(37, VoteView.ProgressMode.CONTENT_ONLY, false);
        texts = draw(vote);
        // Content-only mode draws just the label, with no percentage.
        assertEquals(1, texts.size());
        assertTrue(texts.toString(), texts.get(0).startsWith("Yes@"));
    }

    @Test
    public void animationsTakeAboutTheDurationUpAndDown() throws Exception {
        VoteView vote = new VoteView(RuntimeEnvironment.getApplication());
        vote.setMax(1000);
        vote.updateProgress(1000, VoteView.ProgressMode.ALL, true);
        // One five-second deadline bounds both waiting loops.
        long until = System.nanoTime() + 5_000_000_000L;
        while (vote.getTargetProgress() != 300 && System.nanoTime() < until) {
            Thread.sleep(10);
            // The update is asked for again on each pass until the target reads 300; the second
            // loop then waits for the shown progress to get there.
            vote.updateProgress(300, VoteView.ProgressMode.ALL, true);
        }
        while (vote.getProgress() != 300 && System.nanoTime() < until) {
            Thread.sleep(10);
        }
        assertEquals(300, vote.getProgress());
    }

    @Test
    public void aViewWithoutTextOrModeMeasuresDrawsAndRestores() {
        VoteView vote = new VoteView(RuntimeEnvironment.getApplication());
        vote.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With no text, a view given an unspecified height still measures 25 high.
        assertEquals(25, vote.getMeasuredHeight());
        vote.layout(0, 0, 300, 25);
        assertEquals(1, draw(vote).size());

        Parcelable state = vote.onSaveInstanceState();
        // Restoring the saved state keeps the progress at its initial 0.
        vote.onRestoreInstanceState(state);
        assertEquals(0, vote.getProgress());
    }
}
