package com.baidu.exp.cam.activity;

import android.app.Application;

import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.net.AntiSpam;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.server.CamServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Screens against the replacement server: owner "a" holds one skill, "b" is another user. */
public abstract class ServerScreenTest {
    /** The seed's skill: ids count from 1001, and its video takes the first. */
    static final String SKILL_ID = "1002";
    CamServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExpCamConfig.init(app);
        server = CamServer.start(URI.create(ExpCamConfig.getHost()).getPort());
        File video = File.createTempFile("skill", ".mp4");
        File seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), ("{\"users\":[{\"bduss\":\"a\",\"userName\":\"Ann\"},{\"bduss\":\"b\",\"userName\":\"Bob\"}],"
                + "\"skills\":[{\"owner\":\"a\",\"title\":\"Backflip\",\"file\":\"" + video.getPath()
                + "\",\"cover\":\"" + video.getPath() + "\"}],"
                + "\"systemMessages\":[{\"title\":\"Welcome\",\"content\":\"Hello\",\"link\":\"\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server.loadSeed(seed);
        AntiSpam.init(app, true);
        NetRequestHandler.register(app);
        UserManager.getInstance().init(app);
        DataManagerFactory.getInstance().register();
    }

    @After
    public void stopServer() {
        DataManagerFactory.getInstance().unregister();
        SapiAccountManager.getInstance().logout();
        server.stop();
    }
}
