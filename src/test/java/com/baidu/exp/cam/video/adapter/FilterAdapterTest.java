package com.baidu.exp.cam.video.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.event.EventFilterListClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {
    private int clicked = -1;

    public class Receiver extends EventHandler implements EventFilterListClick {
        Receiver(Activity activity) {
            super(activity);
        }

        @Override
        public void onFilterListClick(int position) {
            clicked = position;
        }
    }

    @Test
    public void tapSendsTheFilterPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Receiver(activity).register();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FilterAdapter(activity));
        activity.setContentView(list);
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);

        list.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, clicked);
    }
}
