/*
 * Exercises the skills tab of the user page: the rows bound from seeded skills, a row's like and
 * comment controls, and when a row's video starts playing. Before each test the local server is
 * seeded with one owner and one skill, backed by an empty temporary mp4 file and a cover image
 * from the app's resources. Two tests run the real activity and wait until the adapter holds
 * loaded items. The middle test builds an ItemAdapter on its own and listens for start-play events
 * through a local EventHandler subclass. Views are reached through the adapter's getView and the
 * list's private scroll listener rather than by touch input.
 */
package com.baidu.exp.cam.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.DisplayVideoV1;
import com.baidu.exp.cam.event.EventVideoViewStartPlay;
import com.baidu.exp.cam.model.VideoItem;
import com.baidu.exp.cam.video.entity.PlayableItem;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserPageSkillsTabTest {
    @Rule
    public TestServer env = new TestServer();

    @Before
    public void setUp() throws Exception {
        // The file only has to exist so that its path can be stored with the skill; createTempFile
        // leaves it empty.
        File video = File.createTempFile("skill", ".mp4");
        env.seed("{\"users\":[{\"bduss\":\"bd-owner\"}],\"skills\":[{\"owner\":\"bd-owner\",\"title\":\"Backflip\","
                + "\"file\":\"" + video.getPath() + "\",\"cover\":\"src/main/res/drawable/ic_app.png\"}]}");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void skillRowsLikeAndOpenTheirComments() throws Exception {
        // Places a session for a fan token that differs from the seeded owner's token.
        TestSession.place("502", "bd-fan");
        Intent intent = UserPageActivityConfig.createConfig(RuntimeEnvironment.getApplication(), "10001", 0).getIntent();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        // The count alone is not enough, because the single row can still be an item with isEmpty
        // set, so the wait also requires that flag to be false.
        TestSession.await(() -> page.skillAdapter.getCount() == 1 && !((VideoItem) page.skillAdapter.getItem(0)).isEmpty);
        // getView is called directly with the list as parent, so the row's own click handlers are
        // exercised without laying out the list.
        View row = page.skillAdapter.getView(0, null, page.listView.getListView());
        assertEquals("Backflip", text(row, R.id.exp_video_abstract));
        assertEquals("0", text(row, R.id.like_num));

        row.findViewById(R.id.like_view).performClick();
        TestSession.await(() -> text(row, R.id.like_num).equals("1"));
        assertEquals("1", text(row, R.id.like_num));
        // Checks the like icon by the resource id its background drawable was created from, which
        // must be the pressed heart after the like.
        assertEquals(R.drawable.ic_video_xin_press, shadowOf(row.findViewById(R.id.like_icon).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.icon_comment).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the item's displayTitle under the video-id extra, and its
        // comment extra is set to true.
        assertEquals(((VideoItem) page.skillAdapter.getItem(0)).displayTitle, detail.getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
        assertTrue(detail.getBooleanExtra(VideoDetailActivityConfig.INPUT_VIDEO_COMMENT, false));
    }

    /**
     * Builds a bare item with a single video of the given status, which is all getView needs to
     * bind a row without server data.
     */
    private static VideoItem item(int status) {
        DisplayVideoV1 video = new DisplayVideoV1();
        video.status = status;
        VideoItem item = new VideoItem();
        item.videos = Collections.singletonList(video);
        return item;
    }

    @Test
    public void reusedRowOfAVideoInProcessingStartsNoPlayback() {
        final List<PlayableItem> started = new ArrayList<>();
        // Records every item passed to a start-play event; registering against env.app lets it see
        // the events raised from the adapter's views.
        class Probe extends EventHandler implements EventVideoViewStartPlay {
            Probe() {
                super(env.app);
            }

            @Override
            public void onVideoViewStartPlay(PlayableItem item) {
                started.add(item);
            }
        }
        Probe probe = new Probe();
        probe.register();
        ItemAdapter adapter = new ItemAdapter(env.app);
        adapter.addItems(Arrays.asList(item(1), item(3)));
        ListView parent = new ListView(env.app);
        // The row made for position 0 (status 1) is passed back as convertView for position 1
        // (status 3), so the reused view must not carry over what the first binding set up.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        row.findViewById(R.id.skill_video_preview_iv).performClick();
        // Idling the main looper delivers any event posted by the click before the list is
        // checked.
        shadowOf(getMainLooper()).idle();
        // Unregistered before the assertion so that the probe does not outlive this test.
        probe.unregister();
        assertTrue(started.isEmpty());
    }

    @Test
    public void scrollStoppingOnARowTallerThanTheListPlaysIt() throws Exception {
        // Seeds a second skill so that the adapter holds two rows and the list can be moved to the
        // second one.
        env.seed("{\"skills\":[{\"owner\":\"bd-owner\",\"title\":\"Kickflip\",\"file\":\"" + File.createTempFile("skill", ".mp4").getPath() + "\"}]}");
        Intent intent = UserPageActivityConfig.createConfig(RuntimeEnvironment.getApplication(), "10001", 0).getIntent();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TestSession.await(() -> page.skillAdapter.getCount() == 2);
        // Reports an active, connected Wi-Fi network before the scroll stops, so the check runs
        // with a network present.
        shadowOf((ConnectivityManager) env.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView list = page.listView.getListView();
        list.setSelection(1);
        // The list is measured and laid out at its existing size so that the selection takes
        // effect; a single child afterwards means the visible row is taller than the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(1, list.getChildCount());
        // Calls the list's stored scroll listener directly with the idle state, as if a fling had
        // just stopped.
        Reflect.on(list).<AbsListView.OnScrollListener>get("mOnScrollListener").onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The assertion expects adapter item 0 to be marked as playing after the stop.
        assertTrue(((VideoItem) page.skillAdapter.getItem(0)).playing);
    }
}
