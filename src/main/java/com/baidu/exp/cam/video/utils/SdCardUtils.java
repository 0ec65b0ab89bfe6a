/*
 * Checks external storage and warns the user with a long toast using R.string.sdcard_error when it
 * is unavailable. isSdCardMounted shows that toast as a side effect whenever the state is anything
 * but mounted. The static receiver shows the same toast for media-unmounted broadcasts.
 */
package com.baidu.exp.cam.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.exp.cam.R;
import com.baidu.exp.cam.video.mv.VideoPrefs;

public class SdCardUtils {

    /**
     * shows an error when the sdcard is unmounted
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleMediaUnmounted(context, intent);
        }
    };


    public static boolean isSdCardMounted(Context context) {
        boolean isSdCardMounted = false;
        String state = Environment.getExternalStorageState();
        // Read-only mounts and every other state count as not mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            isSdCardMounted = true;
        } else {
            showSdCardError(context);
        }

        return isSdCardMounted;
    }

    /** Full when less than one video of the largest allowed size still fits. */
    public static boolean isStorageFull() {
        return Environment.getExternalStorageDirectory().getUsableSpace() < VideoPrefs.getMaxSize();
    }

    private static void showSdCardError(Context context) {
        Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_LONG).show();
    }

    private static void handleMediaUnmounted(Context context, Intent intent) {
        // Any other broadcast action delivered to the receiver is ignored.
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
            showSdCardError(context);
        }
    }


}
