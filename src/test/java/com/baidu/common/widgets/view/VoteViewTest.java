package com.baidu.common.widgets.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteViewTest {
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

        vote.updateProgress(37, VoteView.ProgressMode.ALL, false);
        List<String> texts = draw(vote);
        assertTrue(texts.toString(), texts.contains("18%@true"));

        vote.updateProgress(37, VoteView.ProgressMode.CONTENT_ONLY, false);
        texts = draw(vote);
        assertEquals(1, texts.size());
        assertTrue(texts.toString(), texts.get(0).startsWith("Yes@"));
    }
}
