/*
 * Checks that a comment by one seeded user shows up as an unread message for the skill's owner.
 * The message page must list it after the seeded system message, and opening it must mark it read,
 * open the video and bring the server's counts to zero. ReadReceiver counts EventUserMsgRead
 * events in reads, which the test polls to know the read went through. overview() asks the server
 * directly, so the badge is checked on the server side rather than in the UI.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.common.event.EventHandler;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.MessageOverviewApiV1Model;
import com.baidu.exp.cam.core.model.MessageOverviewV1;
import com.baidu.exp.cam.core.model.SkillCommentSubmitV1Model;
import com.baidu.exp.cam.core.request.MessageOverviewApiV1Request;
import com.baidu.exp.cam.core.request.SkillCommentSubmitV1Request;
import com.baidu.exp.cam.event.EventUserMsgRead;
import com.baidu.exp.cam.model.MessageItem;
import com.baidu.exp.cam.model.SystemMessageData;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessagePageActivityTest extends ServerScreenTest {
    private int reads;

    /**
     * An inner class, so its callback can raise the test's counter; it hears events only between
     * register and unregister.
     */
    public class ReadReceiver extends EventHandler implements EventUserMsgRead {
        ReadReceiver() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onUserMsgRead() {
            reads++;
        }
    }

    private MessageOverviewV1 overview() throws Exception {
        AtomicReference<MessageOverviewV1> got = new AtomicReference<>();
        new MessageOverviewApiV1Request().sendAsync(
                (Response.ResponseListener<MessageOverviewApiV1Model>) r -> got.set(r.data.data.overview));
        // Blocks until the asynchronous listener has stored the overview.
        TestSession.await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void listsServerMessagesAndReadingOneClearsTheBadge() throws Exception {
        ReadReceiver receiver = new ReadReceiver();
        receiver.register();
        // The session is set to b, who does not own the skill, and the comment is sent as b on
        // skill 1002, which a owns.
        TestSession.place("pb", "b");
        AtomicReference<Object> sent = new AtomicReference<>();
        new SkillCommentSubmitV1Request(SKILL_ID, "Wow").sendAsync(
                (Response.ResponseListener<SkillCommentSubmitV1Model>) r -> sent.set(r));
        TestSession.await(() -> sent.get() != null);

        // With the session switched to the owner a, the overview counts the comment as a's one
        // unread message.
        TestSession.place("pa", "a");
        assertEquals(1, overview().userUnreadCount);
        MessagePageActivity activity = Robolectric.setupActivity(MessagePageActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_list)).getListView();
        ItemAdapter messages = (ItemAdapter) list.getAdapter();
        // The list fills asynchronously; two rows are expected, the seeded Welcome system message
        // first and then the comment.
        TestSession.await(() -> messages.getCount() == 2);
        assertEquals("Welcome", ((SystemMessageData) messages.getItem(0)).title);
        MessageItem message = (MessageItem) messages.getItem(1);
        assertEquals(SKILL_ID, message.videoId);
        assertFalse(message.read);

        // The row is built straight from the adapter, and its item_view is clicked as a user's tap
        // would be.
        View row = messages.getView(1, null, list);
        row.findViewById(R.id.item_view).performClick();
        TestSession.await(() -> reads > 0);
        assertTrue(message.read);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the skill id under the video detail config's key.
        assertEquals(SKILL_ID, opened.getStringExtra(VideoDetailActivityConfig.INPUT_VIDEO_ID));
        MessageOverviewV1 badge = overview();
        // The two counts are summed, so the seeded system message must also count as read for the
        // total to be 0.
        assertEquals(0, badge.userUnreadCount + badge.systemMsgCount);
        receiver.unregister();
    }
}
