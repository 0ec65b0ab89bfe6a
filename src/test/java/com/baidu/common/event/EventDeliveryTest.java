/*
 * Checks that an avatar-change event sent through EventNotifier reaches every registered handler,
 * and that EventBindingNotifyTail reaches only the one registered last.
 */
package com.baidu.common.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.exp.cam.core.event.EventBindingNotifyTail;
import com.baidu.exp.cam.core.event.EventUserAvatarChange;
import com.baidu.iknow.yap.core.EventNotifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDeliveryTest {
    private final List<String> received = new ArrayList<>();
    private final List<Receiver> receivers = new ArrayList<>();

    public class Receiver extends EventHandler implements EventUserAvatarChange {
        private final String name;

        Receiver(String name) {
            super(RuntimeEnvironment.getApplication());
            this.name = name;
            register();
            receivers.add(this);
        }

        @Override
        public void onAvatarChange(String avatarPath) {
            received.add(name + ":" + avatarPath);
        }
    }

    @After
    public void unregister() {
        for (Receiver receiver : receivers) {
            receiver.unregister();
        }
    }

    @Test
    public void notifyAllReachesEveryHandlerAndNotifyTailTheNewest() {
        new Receiver("old");
        new Receiver("new");

        EventNotifier.get(EventUserAvatarChange.class).onAvatarChange("a.png");
        // Running the main looper's queue lets any delivery posted there happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        // Checked with contains, so the order in which the two handlers are called does not
        // matter.
        assertEquals(true, received.contains("old:a.png") && received.contains("new:a.png"));

        received.clear();
        // Both receivers are still registered, yet only "new", the later one, must hear this
        // event.
        new EventBindingNotifyTail().onAvatarChange("b.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("new:b.png"), received);
    }
}
