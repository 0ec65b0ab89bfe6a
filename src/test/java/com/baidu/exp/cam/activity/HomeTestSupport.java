package com.baidu.exp.cam.activity;

import android.app.Application;

import com.baidu.common.prefs.impl.PreferencesFactory;
import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.net.AntiSpam;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.support.LocationHelper;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.server.CamServer;

import org.joor.Reflect;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts the replacement server and the app's network and session parts as the app start does. */
public class HomeTestSupport {
    public static CamServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExpCamConfig.init(app);
        com.baidu.common.prefs.Preferences.setDefault(PreferencesFactory.getInstance(app).create());
        CamServer server = TestServer.start();
        AntiSpam.init(app, true);
        NetRequestHandler.register(app);
        UserManager.getInstance().init(app);
        DataManagerFactory.getInstance().register();
        Reflect.onClass(IntentRouter.class).field("bindings").call("clear");
        Reflect.onClass(LocationHelper.class).set("instance", null);
        return server;
    }

    public static void stop(CamServer server) {
        UserManager.getInstance().logout();
        DataManagerFactory.getInstance().unregister();
        server.stop();
    }

    /** A seed with one challenge, one system message and the given number of skills by one user (bduss "bd-1"). */
    public static void seed(CamServer server, int skills) throws Exception {
        File video = File.createTempFile("seed", ".mp4");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < skills; i++) {
            list.append(i == 0 ? "" : ",").append("{\"owner\":\"bd-1\",\"title\":\"skill").append(i)
                    .append("\",\"file\":\"").append(video.getPath()).append("\",\"challengeId\":\"c1\",\"cover\":\"src/main/res/drawable/ic_app.png\"}");
        }
        File seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), ("{\"users\":[{\"bduss\":\"bd-1\",\"userName\":\"ann\",\"avatar\":\"/camapi/file/none\"}],"
                + "\"challenges\":[{\"id\":\"c1\",\"title\":\"Jump\",\"status\":1,\"timeLeft\":3600}],"
                + "\"systemMessages\":[{\"title\":\"hi\",\"content\":\"welcome\"}],"
                + "\"skills\":[" + list + "]}").getBytes(StandardCharsets.UTF_8));
        server.loadSeed(seed);
    }
}
