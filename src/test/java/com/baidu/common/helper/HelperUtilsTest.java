/*
 * Checks that NetworkUtils follows a switch from Wi-Fi to LTE that is announced by broadcast, and
 * that FileUtils.copyFile reports a failed write.
 */
package com.baidu.common.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelperUtilsTest {
    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkTypeFollowsASwitchFromWifiToMobile() {
        // Clears the cached type in a static field, so a value left by another test cannot answer
        // the first query.
        Reflect.onClass(NetworkUtils.class).set("cachedNetworkType", -1);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI, 0));
        // Wi-Fi reads as 1 here, and LTE reads as 4 below.
        assertEquals(1, NetworkUtils.getNetworkType());

        NetworkInfo lte = connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(cm).setActiveNetworkInfo(lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        // The connectivity broadcast, delivered by idling the main looper, announces the switch;
        // the second check relies on it to replace the Wi-Fi value.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(4, NetworkUtils.getNetworkType());
    }

    @Test
    public void copyFileReportsADestinationThatCannotTakeTheData() throws Exception {
        File src = File.createTempFile("copy", ".txt");
        Files.write(src.toPath(), "some text".getBytes());
        // /dev/full opens like a file, but every write to it fails for lack of space, so the copy
        // must throw.
        assertThrows(IOException.class, () -> FileUtils.copyFile(src, new File("/dev/full")));
    }
}
