/*
 * Checks that the main page turns the system's screen-off and screen-on broadcasts into
 * EventScreenOnOff events carrying false and true. The handler is registered after the page is set
 * up and unregistered before the assertion, so changes holds only the events from the two
 * broadcasts, in order.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.event.EventScreenOnOff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenOnOffRelayTest {
    @Rule
    public TestServer env = new TestServer();

    private final List<Boolean> changes = new ArrayList<>();

    public class ScreenHandler extends EventHandler implements EventScreenOnOff {
        ScreenHandler() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onScreenChange(boolean screenOn) {
            changes.add(screenOn);
        }
    }

    private void broadcast(String action) {
        // Broadcast delivery goes through the main looper, so idling makes the receiver run before
        // the next broadcast is sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMainPageRelaysScreenOffAndOnAsEvents() throws Exception {
        Robolectric.setupActivity(MainScrollPageActivity.class);
        ScreenHandler handler = new ScreenHandler();
        handler.register();
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        handler.unregister();
        assertEquals(List.of(false, true), changes);
    }
}
