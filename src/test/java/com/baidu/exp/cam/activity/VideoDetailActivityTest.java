/*
 * Checks the skill detail screen against a server provided by ServerScreenTest and its SKILL_ID.
 * The open helper launches the screen for that skill, waits until the comment list's adapter
 * reports more than one entry, and returns the activity's private commentAdapter. The text helper
 * reads private TextView fields by name through jOOR reflection, and it depends on open having set
 * the activity field first. The tests cover comment paging and posting, liking, following the
 * owner, reporting, sharing, and binding a detail that lacks comments, an owner and videos.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.cloudsdk.social.share.a_2;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.SkillCommentSubmitV1Model;
import com.baidu.exp.cam.core.model.SkillDetailV1Data;
import com.baidu.exp.cam.core.request.SkillCommentSubmitV1Request;
import com.baidu.exp.cam.model.CommentData;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest extends ServerScreenTest {
    private VideoDetailActivity activity;

    private ItemAdapter open() throws Exception {
        activity = Robolectric.buildActivity(VideoDetailActivity.class, VideoDetailActivityConfig
                .createConfig(RuntimeEnvironment.getApplication(), SKILL_ID).getIntent()).setup().get();
        // The pull-to-refresh wrapper is unwrapped so that the wait can read the adapter count of
        // the inner ListView.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.detail_comment_list)).getListView();
        // A count above one is taken as the sign that comment data has arrived.
        TestSession.await(() -> list.getAdapter().getCount() > 1);
        return Reflect.on(activity).get("commentAdapter");
    }

    private String text(String field) {
        return Reflect.on(activity).<TextView>get(field).getText().toString();
    }

    @Test
    public void showsSkillAndPagesComments() throws Exception {
        TestSession.place("pb", "b");
        AtomicInteger sent = new AtomicInteger();
        // Twelve comments are submitted one at a time, each waiting for its reply before the
        // counter is reset, so they are stored in order from c0 to c11.
        for (int i = 0; i < 12; i++) {
            new SkillCommentSubmitV1Request(SKILL_ID, "c" + i).sendAsync(
                    (Response.ResponseListener<SkillCommentSubmitV1Model>) r -> sent.incrementAndGet());
            TestSession.await(() -> sent.get() > 0);
            sent.set(0);
        }
        ItemAdapter comments = open();
        assertEquals("Backflip", text("titleText"));
        assertEquals("12", text("commentCountText"));
        // Comments come newest first in pages of 10, so the first page runs from c11 down to c2.
        assertEquals(10, comments.getCount());
        assertEquals("c11", ((CommentData) comments.getItem(0)).content);

        // A pull-up through the private startRefresh loads the remaining two comments.
        Reflect.on(activity.findViewById(R.id.detail_comment_list)).call("startRefresh", PullToRefreshBase.Mode.PULL_FROM_END);
        TestSession.await(() -> comments.getCount() > 10);
        // The 13 entries are the 12 comments plus a final row whose content is null, which is
        // checked below.
        assertEquals(13, comments.getCount());
        assertEquals("c0", ((CommentData) comments.getItem(11)).content);
        assertNull(((CommentData) comments.getItem(12)).content);
    }

    @Test
    public void postsCommentAndRefusesEmptyOne() throws Exception {
        TestSession.place("pa", "a");
        ItemAdapter comments = open();
        // An empty input is rejected with a toast right away, with no wait needed.
        activity.findViewById(R.id.submit_comment).performClick();
        assertEquals(activity.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_comment)).setText("Nice one");
        activity.findViewById(R.id.submit_comment).performClick();
        // The posted comment is placed first in the list, the comment count becomes 1 and the
        // input field is cleared.
        TestSession.await(() -> comments.getCount() > 1);
        assertEquals("Nice one", ((CommentData) comments.getItem(0)).content);
        assertEquals("1", text("commentCountText"));
        assertEquals("", text("commentInput"));
    }

    @Test
    public void likeRaisesCountAndFillsHeart() throws Exception {
        TestSession.place("pb", "b");
        open();
        assertEquals("0", text("likeCountText"));
        // likeButton and bottomLikeButton are both private fields, and the count shown by each
        // must rise to 1.
        Reflect.on(activity).<View>get("likeButton").performClick();
        TestSession.await(() -> text("likeCountText").equals("1"));
        assertEquals("1", text("bottomLikeButton"));
        // Comparing constant states checks that the background now comes from the pressed-heart
        // drawable, because the drawable instances themselves differ.
        assertSame(activity.getDrawable(R.drawable.ic_video_xin_press).getConstantState(),
                Reflect.on(activity).<View>get("likeButton").getBackground().getConstantState());
    }

    @Test
    public void followsTheOwner() throws Exception {
        TestSession.place("pb", "b");
        open();
        Reflect.on(activity).<View>get("attentionButton").performClick();
        // The button's text switches to the followed label once the follow reply has been handled.
        TestSession.await(() -> text("attentionButton").equals(activity.getString(R.string.haveaddattention_text)));
        assertEquals(activity.getString(R.string.haveaddattention_text), text("attentionButton"));
    }

    @Test
    public void reportsTheSkill() throws Exception {
        TestSession.place("pb", "b");
        open();
        activity.findViewById(R.id.right_more).performClick();
        // The report entry lives in the popup's content, so it is found through the private
        // morePopup field after right_more has opened it.
        Reflect.on(activity).<PopupWindow>get("morePopup").getContentView().findViewById(R.id.pop_report).performClick();
        TestSession.await(() -> activity.getString(R.string.report_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.report_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheSkill() throws Exception {
        TestSession.place("pb", "b");
        open();
        // The test then reads the content title and theme from the object that a_2.b returns for
        // the activity.
        activity.findViewById(R.id.bottom_share).performClick();
        a_2 panel = a_2.b(activity);
        assertEquals("Backflip", panel.shownContent.title);
        assertEquals(a_2.a_3.DARK, panel.shownTheme);
    }

    @Test
    public void detailWithoutCommentsOwnerOrVideoBindsAndBackStillCloses() throws Exception {
        env.login("pb", "b");
        ItemAdapter comments = open();
        // The loaded detail is taken from the private detailData field, stripped of its comments,
        // owner and videos, and bound again through the private bindDetail.
        SkillDetailV1Data detail = Reflect.on(activity).get("detailData");
        detail.comment = null;
        detail.detail.owner = null;
        detail.detail.videoList.clear();
        Reflect.on(activity).call("bindDetail", detail);
        // With no comments the adapter keeps a single row whose content is null.
        assertEquals(1, comments.getCount());
        assertNull(((CommentData) comments.getItem(0)).content);

        // The back button must still finish the activity after such a bind.
        activity.findViewById(R.id.top_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
