package com.baidu.exp.cam.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsTitleActivityTest {
    public static class TitledActivity extends KsTitleActivity {
        @Override
        public EventHandler createLifecycleHelper() {
            return null;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.passport_base_empty_layout);
            setTitleText("Drafts");
        }
    }

    @Test
    public void showsTitleAndLeftIconFinishes() {
        TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
        TextView title = (TextView) activity.findViewById(R.id.title_name);
        assertEquals("Drafts", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        activity.findViewById(R.id.title_left_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
