/*
 * Checks that the settings screen's logout, pressed while the owner a's session is placed, leaves
 * the user manager signed out and finishes the screen. The rule's after step then finds no
 * signed-in user and skips its own logout.
 */
package com.baidu.exp.cam.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.sapi2.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServerScreenTest {
    @Test
    public void logoutLeavesUserLoggedOut() {
        TestSession.place("pa", "a");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.setting_logout).performClick();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }
}
