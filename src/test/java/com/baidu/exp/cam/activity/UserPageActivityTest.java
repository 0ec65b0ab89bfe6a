/*
 * Drives the user page activity in Robolectric against the rule's local test server, which each
 * test first fills by posting requests under made-up session tokens. The open helper builds the
 * launch intent for a user id and a starting tab, runs the activity through setup, and blocks
 * until the title view has text, so every assertion runs after the first user-card reply is bound.
 * Tests then read views and the fan adapter directly, and trigger paging or refresh on the
 * pull-to-refresh list to check how its mode follows the server's answers.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase.Mode;
import com.baidu.sapi2.TestSession;

import com.sun.net.httpserver.HttpServer;

import org.joor.Reflect;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {
    @Rule
    public TestServer env = new TestServer();

    /**
     * The title becoming non-empty is the signal that loading has finished; asserting right after
     * setup() could see empty views, because the reply arrives asynchronously.
     */
    private UserPageActivity open(String uid, int tab) throws Exception {
        Intent intent = UserPageActivityConfig.createConfig(RuntimeEnvironment.getApplication(), uid, tab).getIntent();
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TestSession.await(() -> text(page, R.id.user_title).length() > 0);
        return page;
    }

    private static String text(UserPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int rows(UserPageActivity page) {
        // Reads the page's fanAdapter field and casts it, so this counts the fan rows bound so
        // far, not the rows laid out on screen.
        return ((ItemAdapter) page.fanAdapter).getCount();
    }

    @Test
    public void showsTheCardAndPagesTheFansTab() throws Exception {
        env.post("bduss-star", "user/editinfo", "name=Star&desc=Juggler");
        // Eleven distinct tokens follow user 10001, so the fans count is 11 while the first page
        // holds only 10 rows, and the eleventh arrives with the next page.
        for (int i = 0; i < 11; i++) {
            env.post("bduss-fan" + i, "user/follow", "uid=10001&action=1");
        }
        UserPageActivity page = open("10001", 2);
        assertEquals("Star", text(page, R.id.user_title));
        assertEquals("Juggler", text(page, R.id.user_desc));
        assertEquals("11", text(page, R.id.fan_num));
        assertEquals(10, rows(page));

        // startRefresh is invoked through reflection with PULL_FROM_END to act as a pull-up, which
        // requests the page after the first ten.
        Reflect.on(page.listView).call("startRefresh", Mode.PULL_FROM_END);
        TestSession.await(() -> rows(page) == 11);
        assertEquals(11, rows(page));
        // With all 11 fans loaded there is no further page, so pull-up is switched off and only
        // pull-down remains.
        assertEquals(Mode.PULL_FROM_START, page.listView.getMode());
    }

    @Test
    public void pagesWithoutDataOrListEndPullUpOnEveryTab() throws Exception {
        env.post("bduss-star", "user/userinfo", "");
        AtomicReference<String> reply = new AtomicReference<>();
        // Takes the test server's underlying HttpServer so that a handler for the user-card path
        // can be installed in front of the normal routing.
        HttpServer http = Reflect.on(env.server).get("http");
        http.createContext("/camapi/user/usercard", x -> {
            // While no reply is set, requests go to the server's own handle method; this keeps the
            // first load real, so open() sees a title.
            if (reply.get() == null) {
                Reflect.on(env.server).call("handle", x);
                return;
            }
            byte[] body = reply.get().getBytes(StandardCharsets.UTF_8);
            // The content length must be the byte count of the UTF-8 body, not the length of the
            // string.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        UserPageActivity page = open("10001", 0);
        int[] tabs = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        // A null data field and an empty object must both be treated as a page without rows.
        for (String data : new String[] {"null", "{}"}) {
            reply.set("{\"errNo\":0,\"errStr\":\"\",\"data\":" + data + "}");
            for (int tab : tabs) {
                page.findViewById(tab).performClick();
                // As while more pages are pending; a page without rows turns pull-up off.
                page.listView.setMode(Mode.BOTH);
                page.listView.setRefreshing(true);
                // Waits on the list's private refreshing flag, which drops once the reply has been
                // handled.
                TestSession.await(() -> !Reflect.on(page.listView).<Boolean>get("refreshing"));
                assertEquals(Mode.PULL_FROM_START, page.listView.getMode());
            }
        }
    }

    @Test
    public void followAndUnfollowChangeTheButtonAndTheFansCount() throws Exception {
        env.post("bduss-star", "user/userinfo", "");
        // Logs in a viewer distinct from the star, so that the follow button acts on behalf of
        // that viewer.
        env.login("501", "bduss-me");
        UserPageActivity page = open("10001", 2);
        Button follow = (Button) page.findViewById(R.id.main_button_addattention);
        assertEquals(page.getString(R.string.addattention_text), follow.getText().toString());
        assertEquals("0", text(page, R.id.fan_num));

        follow.performClick();
        TestSession.await(() -> follow.getText().toString().equals(page.getString(R.string.haveaddattention_text)));
        assertEquals(page.getString(R.string.haveaddattention_text), follow.getText().toString());
        // The fans count is checked only after a refresh has reloaded the card from the server.
        page.listView.setRefreshing(true);
        TestSession.await(() -> text(page, R.id.fan_num).equals("1"));
        assertEquals("1", text(page, R.id.fan_num));

        follow.performClick();
        TestSession.await(() -> follow.getText().toString().equals(page.getString(R.string.addattention_text)));
        page.listView.setRefreshing(true);
        TestSession.await(() -> text(page, R.id.fan_num).equals("0"));
        assertEquals("0", text(page, R.id.fan_num));
    }
}
