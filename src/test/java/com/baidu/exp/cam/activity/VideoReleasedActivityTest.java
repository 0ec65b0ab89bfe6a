/*
 * Seeds the test server with one user who owns sixteen released skills, all pointing at the same
 * generated file, then places that user's session and opens the released list. The first page is
 * awaited, and a pull-from-end refresh is started through reflection to load more. After measure
 * and layout there must still be a single adapter row. That row is a group headed by today's date
 * that holds six skill views, so the newly loaded entries joined the existing date group instead
 * of adding a row.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VideoReleasedActivityTest {
    @Rule
    public TestServer env = new TestServer();

    @Test
    public void releasedSkillsShowGroupedAndTheNextPageJoinsTheirGroup() throws Exception {
        File video = env.randomFile("v.mp4", 100);
        StringBuilder skills = new StringBuilder();
        // A comma goes before every object except the first; the titles run from s0 to s15.
        for (int i = 0; i < 16; i++) {
            skills.append(i == 0 ? "" : ",").append("{\"owner\":\"bduss-81\",\"title\":\"s").append(i)
                    .append("\",\"file\":\"").append(video.getPath()).append("\"}");
        }
        File seed = new File(env.app.getFilesDir(), "seed.json");
        try (FileWriter out = new FileWriter(seed)) {
            out.write("{\"users\":[{\"bduss\":\"bduss-81\"}],\"skills\":[" + skills + "]}");
        }
        env.server.loadSeed(seed);
        TestSession.place("81", "bduss-81");

        VideoReleasedActivity activity = Robolectric.buildActivity(VideoReleasedActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.released_list);
        ListView list = refresh.getRefreshableView();
        // The first page must arrive as exactly one grouped row.
        TestSession.await(() -> list.getAdapter().getCount() == 1);
        // startRefresh is called through jOOR, and the test then waits until the view's private
        // refreshing flag drops back to false.
        Reflect.on(refresh).call("startRefresh", PullToRefreshBase.Mode.PULL_FROM_END);
        TestSession.await(() -> !Reflect.on(refresh).<Boolean>get("refreshing"));

        // ListView creates no child views until it is measured and laid out, so getChildAt(0)
        // would be null without this pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getCount());
        View group = list.getChildAt(0);
        // The expected header is today's date, formatted with the default locale and time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) group.findViewById(R.id.date_tv)).getText().toString());
        assertEquals(6, ((ViewGroup) group.findViewById(R.id.skill_group_ll)).getChildCount());
    }
}
