package com.baidu.exp.cam.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.common.composition.Composition;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.net.AntiSpam;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.item.FanCardAdapter;
import com.baidu.exp.cam.item.FanItemAdapter;
import com.baidu.exp.cam.model.FanItem;
import com.baidu.exp.cam.model.FollowItem;
import com.baidu.exp.cam.passport.event.EventAccountChange;
import com.baidu.exp.cam.server.CamServer;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.registry.ItemRegistry;
import com.baidu.sapi2.TestSession;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The replacement server on a free port of the host setting, the app's network and session joined to it. */
public class UserScreensRule extends ExternalResource {
    CamServer server;

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExpCamConfig.init(app);
        server = TestServer.start();
        AntiSpam.init(app, true);
        NetRequestHandler.register(app);
        UserManager.getInstance().init(app);
        DataManagerFactory.getInstance().register();
        ItemRegistry.register(FanItem.class, 0, new Composition<FanCardAdapter>() {
            @Override
            public FanCardAdapter create() {
                return new FanCardAdapter();
            }
        });
        ItemRegistry.register(FollowItem.class, 0, new Composition<FanItemAdapter>() {
            @Override
            public FanItemAdapter create() {
                return new FanItemAdapter();
            }
        });
    }

    @Override
    protected void after() {
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        DataManagerFactory.getInstance().unregister();
        server.stop();
    }

    /** Signs in as uid with the cookie bduss and waits for the stored user. */
    void login(String uid, String bduss) throws InterruptedException {
        TestSession.place(uid, bduss);
        EventNotifier.get(EventAccountChange.class).onAccountChange();
        TestSession.await(() -> UserManager.getInstance().getUser() != null);
    }

    /** A call to the server by another client, signed in with the cookie bduss. */
    String post(String bduss, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/camapi/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "BDUSS=" + bduss);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
