/*
 * Runs the start command as one Robolectric test inside a plain Java main, so the app's activities
 * get a simulated Android environment without a device. main hands the nested Run class to
 * JUnitCore and turns the outcome into the process exit status. Run.start holds the replacement
 * server for the whole walk and follows each activity's next started intent from the launcher, for
 * a bounded number of hops, before rendering the last unfinished one.
 */
package com.baidu.exp.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.server.CamServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * The start command: does the host's part for the app under Robolectric. It starts the replacement
 * server on the port of the host setting (with the seed file named by -Dexpcam.seed, if any),
 * starts the LAUNCHER activity, starts each activity the app asks for in turn, prints which screen
 * is shown and saves a PNG of the last one (target/screen.png).
 */
public class Launch {
    public static void main(String[] args) {
        // JUnitCore takes a class, so start is reached through the nested Run; that way the
        // Robolectric runner supplies RuntimeEnvironment and the shadows.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status is 0 only when every test in Run passed, so a calling script can check the
        // result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels, and the PNG capture at the
     * end depends on that.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The port comes from the configured host URI, so the app's requests reach this server
            // unchanged; a URI with no explicit port gives -1 from getPort.
            CamServer server = CamServer.start(URI.create(ExpCamConfig.getHost()).getPort());
            // The finally block stops the server even when the launcher cannot be resolved or an
            // activity throws.
            try {
                if (System.getProperty("expcam.seed") != null) {
                    server.loadSeed(new File(System.getProperty("expcam.seed")));
                }
                // Scoping the query to the app's own package picks its LAUNCHER entry.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(app, launcher.activityInfo.name);
                Activity shown = null;
                // Five hops bound a chain of activities that keep starting one another; the loop
                // also ends when an activity starts nothing, because getNextStartedActivity then
                // returns null.
                for (int hop = 0; intent != null && hop < 5; hop++) {
                    Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    // Idling the main looper runs posted work, such as a redirect, before the
                    // finishing state and the next intent are read.
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("started " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
                    // A finishing activity, such as one that only redirects, is never kept for
                    // capture, so the last unfinished one wins.
                    if (!activity.isFinishing()) {
                        shown = activity;
                    }
                    // Only the first intent this activity started is followed.
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                if (shown != null) {
                    // The real one-second sleep gives background threads time to finish, and the
                    // idle then runs whatever they posted to the main thread.
                    Thread.sleep(1000);
                    shadowOf(Looper.getMainLooper()).idle();
                    View root = shown.getWindow().getDecorView();
                    // The bitmap takes the decor view's laid-out size; a zero width or height
                    // makes createBitmap throw.
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("shown: " + shown.getClass().getName() + ", saved target/screen.png");
                }
            } finally {
                server.stop();
            }
        }
    }
}
