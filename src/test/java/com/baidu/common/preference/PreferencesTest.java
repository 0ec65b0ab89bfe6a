package com.baidu.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Test
    public void valuesWrittenThroughTheFacadeLandInTheInstalledStore() {
        Preferences.put("latitude", 39.915);
        Preferences.put("last_update_dialog_show_time", 1234L);
        Preferences.putBoolean("directory_is_default", false);

        assertEquals(39.915, Preferences.getDouble("latitude", 0.0), 0.0);
        assertEquals(0.5, Preferences.getDouble("lontitude", 0.5), 0.0);
        assertEquals(1234L, Preferences.get("last_update_dialog_show_time", 0L));
        assertTrue(com.baidu.common.prefs.Preferences.getDefault().contains("directory_is_default"));
        assertEquals(false, Preferences.getBoolean("directory_is_default", true));
    }
}
