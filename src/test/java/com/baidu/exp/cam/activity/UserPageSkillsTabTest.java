package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.model.VideoItem;
import com.baidu.sapi2.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserPageSkillsTabTest {
    @Rule
    public TestServer env = new TestServer();

    @Before
    public void setUp() throws Exception {
        File video = File.createTempFile("skill", ".mp4");
        env.seed("{\"users\":[{\"bduss\":\"bd-owner\"}],\"skills\":[{\"owner\":\"bd-owner\",\"title\":\"Backflip\","
                + "\"file\":\"" + video.getPath() + "\",\"cover\":\"src/main/res/drawable/ic_app.png\"}]}");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void skillRowsLikeAndOpenTheirComments() throws Exception {
        TestSession.place("502", "bd-fan");
        Intent intent = UserPageActivityConfig.createConfig(RuntimeEnvironment.getApplication(), "10001", 0).getIntent();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TestSession.await(() -> page.skillAdapter.getCount() == 1 && !((VideoItem) page.skillAdapter.getItem(0)).selected);
        View row = page.skillAdapter.getView(0, null, page.listView.getListView());
        assertEquals("Backflip", text(row, R.id.exp_video_abstract));
        assertEquals("0", text(row, R.id.like_num));

        row.findViewById(R.id.like_view).performClick();
        TestSession.await(() -> text(row, R.id.like_num).equals("1"));
        assertEquals("1", text(row, R.id.like_num));
        assertEquals(R.drawable.ic_video_xin_press, shadowOf(row.findViewById(R.id.like_icon).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.icon_comment).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((VideoItem) page.skillAdapter.getItem(0)).displayTitle, detail.getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
        assertTrue(detail.getBooleanExtra(VideoDetailActivityConfig.INPUT_VIDEO_COMMENT, false));
    }
}
