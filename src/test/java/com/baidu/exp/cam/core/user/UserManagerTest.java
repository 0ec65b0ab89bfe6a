/*
 * Checks the login path against the test server: a placed session plus an account-change event
 * should make the user manager fetch, store and expose the user. A login-state receiver counts
 * each change. It is registered before every test and unregistered after, so the count only holds
 * events raised during that test.
 */
package com.baidu.exp.cam.core.user;

import com.baidu.exp.cam.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.manager.UserDataManager;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.passport.event.EventAccountChange;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.sapi2.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    @Rule
    public TestServer env = new TestServer();
    private StateReceiver receiver;
    /**
     * Bumped by the receiver whenever the login-state event arrives; tests poll it through
     * TestSession.await instead of reading it once.
     */
    private int stateChanges;

    /**
     * Event handler bound to the Robolectric application; setUp and tearDown register and
     * unregister it, which scopes it to one test.
     */
    public class StateReceiver extends EventHandler implements EventUserLoginStateChange {
        StateReceiver() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onLoginStateChange() {
            stateChanges++;
        }
    }

    @Before
    public void setUp() throws Exception {
        receiver = new StateReceiver();
        receiver.register();
    }

    @After
    public void tearDown() {
        receiver.unregister();
    }

    @Test
    public void loginStoresUserFromServer() throws Exception {
        TestSession.place("501", "bduss-501");
        EventNotifier.get(EventAccountChange.class).onAccountChange();
        // The wait ends on the first login-state change, and the stored row and manager state are
        // read only after that.
        TestSession.await(() -> stateChanges > 0);

        User stored = DataManagerFactory.getInstance().createDataManager(UserDataManager.class).getUserInfo("501");
        assertNotNull(stored);
        assertEquals("user1", stored.userName);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(stored.uid, UserManager.getInstance().getUid());
    }

    @Test
    public void uidIsEmptyWhileNoUserIsStoredYet() {
        // With the cached user cleared, getUid returns empty even though a session for uid 502 is
        // placed, so the uid comes from the stored user and not from the session.
        UserManager.getInstance().setUser(null);
        TestSession.place("502", "bduss-502");
        assertEquals("", UserManager.getInstance().getUid());
    }
}
