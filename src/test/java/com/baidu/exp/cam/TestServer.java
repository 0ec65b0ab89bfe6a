package com.baidu.exp.cam;

import com.baidu.exp.cam.core.support.DomainConfig;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.server.CamServer;

import java.lang.reflect.Field;
import java.net.URI;

/**
 * Starts the replacement server on a free port of the host the app's setting names and points the
 * setting at that port, so parallel runs do not collide. Call after ExpCamConfig.init.
 */
public final class TestServer {
    public static CamServer start() throws Exception {
        CamServer server = CamServer.start(0);
        URI host = URI.create(ExpCamConfig.getHost());
        Field domain = ExpCamConfig.class.getDeclaredField("domain");
        domain.setAccessible(true);
        String url = host.getScheme() + "://" + host.getHost() + ":" + server.port();
        domain.set(null, new DomainConfig("DOMAIN_ONLINE", url, ExpCamConfig.getLcsHost()));
        return server;
    }
}
