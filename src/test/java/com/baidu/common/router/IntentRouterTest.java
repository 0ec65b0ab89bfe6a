/*
 * Checks two IntentRouter paths: a config built from a fragment targets the activity class bound
 * to its config class, and startFirstValid skips configs whose isValid is false.
 */
package com.baidu.common.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentRouterTest {
    public static class PickConfig extends IntentConfig {
        public PickConfig(Fragment fragment) {
            super(fragment);
        }
    }

    /**
     * Lets each test set the config's validity through the constructor.
     */
    public static class CustomConfig extends IntentConfig {
        private final boolean valid;

        public CustomConfig(Context context, Intent intent, boolean valid) {
            super(context, intent);
            this.valid = valid;
        }

        @Override
        public boolean isValid() {
            return valid;
        }
    }

    @Test
    public void fragmentConfigTargetsItsBoundClass() {
        // The component checked below must come from this binding, since nothing else in the test
        // names Activity.
        IntentRouter.bind(PickConfig.class, Activity.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host when the config reads
        // it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        assertEquals(Activity.class.getName(), new PickConfig(fragment).getIntent().getComponent().getClassName());
    }

    @Test
    public void anInvalidFirstConfigLetsTheNextOneRun() {
        Application app = RuntimeEnvironment.getApplication();
        IntentRouter.startFirstValid(new CustomConfig(app, new Intent("first"), false),
                new CustomConfig(app, new Intent("second"), true));

        // Only the second, valid config may start; the first would have set the action "first".
        assertEquals("second", shadowOf(app).getNextStartedActivity().getAction());
    }
}
