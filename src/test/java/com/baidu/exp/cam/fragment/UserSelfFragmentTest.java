/*
 * Tests the profile tab of the main screen. setUp seeds the server's home data with zero skills so
 * that the main screen can start. One test logs in, stores a draft for that user and expects the
 * profile to show the name, the draft count and the unread badge. The other checks that a
 * logged-out profile sends its entries to login.
 */
package com.baidu.exp.cam.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.activity.MainScrollPageActivity;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.event.EventVideoUploadForActivity;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.passport.view.LoginActivity;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.sapi2.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UserSelfFragmentTest {
    @Rule
    public TestServer env = new TestServer();

    @Before
    public void setUp() throws Exception {
        env.seedHome(0);
    }

    /**
     * Hidden views read as empty text, so waiting for "1" also waits for a count view to become
     * visible.
     */
    private static String text(MainScrollPageActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void profileShowsUserDraftsCountAndUnreadBadge() throws Exception {
        TestSession.place("501", "bd-1");
        // The user is fetched first because the draft is stamped with the uid, and getUid stays
        // empty until a user is stored.
        UserManager.getInstance().fetchUserInfo();
        TestSession.await(() -> UserManager.getInstance().getUser() != null);
        SkillDraft draft = new SkillDraft();
        draft.createTime = 1000L;
        draft.uid = UserManager.getInstance().getUid();
        AtomicBoolean created = new AtomicBoolean();
        DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class)
                .createDraft(draft, (success, result) -> created.set(success));
        TestSession.await(created::get);

        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        activity.findViewById(R.id.me_button).performClick();
        shadowOf(getMainLooper()).idle();
        // Both counts load on their own; waiting for both avoids asserting between the two
        // updates.
        TestSession.await(() -> "1".equals(text(activity, R.id.draft_num_tv)) && "1".equals(text(activity, R.id.message_count_tv)));
        assertEquals("ann", text(activity, R.id.user_name_tv));
        assertEquals("1", text(activity, R.id.draft_num_tv));
        assertEquals("1", text(activity, R.id.message_count_tv));
    }

    @Test
    public void entriesAskForLoginWhenLoggedOut() {
        MainScrollPageActivity activity = Robolectric.setupActivity(MainScrollPageActivity.class);
        activity.findViewById(R.id.me_button).performClick();
        shadowOf(getMainLooper()).idle();
        // A logged-out profile still shows some text in the name field.
        assertTrue(text(activity, R.id.user_name_tv).length() > 0);
        // A debuggable build rethrows what an event callback throws.
        env.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Raised after the flag is set, so an exception from any handler of the upload event fails
        // this test.
        EventNotifier.get(EventVideoUploadForActivity.class).onUpload(true, null, "v1", 1000L);
        shadowOf(getMainLooper()).idle();
        // While logged out, the draft entry starts LoginActivity.
        activity.findViewById(R.id.my_draft_vw).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
