/*
 * Checks that a stat reported through KLog reaches a registered reporter with its action, name and
 * extra key/value pair, plus the session id and index.
 */
package com.baidu.common.klog;

import static org.junit.Assert.assertEquals;

import com.baidu.common.klog.core.LogDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KLogTest {
    @Test
    public void aReportedStatReachesTheUploadersWithItsSessionParams() {
        // Registered after the reporter the application registers at start, so it sees the item as that one left it.
        final Map<String, Map<String, String>> seen = new HashMap<>();
        LogDispatcher.getInstance().register(new StatReporter() {
            @Override
            public boolean fillCommonParams(KBaseStatItem item) {
                // Copied, because the item's params may change after this reporter returns.
                seen.put(item.getParams().get("name"), new HashMap<>(item.getParams()));
                return true;
            }
        });
        // The arguments read as action clk, name like, then the pair video=7, as the checks below
        // expect.
        KLog.reportStat("clk", "like", "video", "7");

        Map<String, String> like = seen.get("like");
        assertEquals("clk 7", like.get("act") + " " + like.get("video"));
        // The session id and sequence number must equal SessionManager's current values.
        assertEquals(SessionManager.getInstance().getSessionId(), like.get("sid"));
        assertEquals(SessionManager.getInstance().getSessionIndex(), like.get("seq"));
    }
}
