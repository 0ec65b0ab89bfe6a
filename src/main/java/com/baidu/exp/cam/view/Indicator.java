/*
 * Draws a filled bar under one of four equal-width tabs, chosen by setCurrentIndex, which redraws
 * at once.
 */
package com.baidu.exp.cam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.exp.cam.R;

/**
 * An underline below the selected one of four equal tabs.
 */
public class Indicator extends View {
    private static final int TAB_COUNT = 4;
    private final Paint paint = new Paint();
    private int currentIndex;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.ui_indicator));
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At a width of 400 each tab is 100 wide, so index 2 fills x from 200 to 300 over the full
        // view height.
        float tabWidth = getWidth() / (float) TAB_COUNT;
        canvas.drawRect(tabWidth * currentIndex, 0, tabWidth * (currentIndex + 1), getHeight(), paint);
    }
}
