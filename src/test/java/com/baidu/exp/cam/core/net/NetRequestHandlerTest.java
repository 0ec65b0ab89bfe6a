/*
 * Sends real requests to the local CamServer that the TestServer rule provides and checks how
 * successes and failures reach the listener. Each reply lands in an AtomicReference from another
 * thread, and TestSession.await polls until it is filled. The cases are a server error with no
 * session, a session placed with TestSession making the cookie carry BDUSS, a stopped server, and
 * a multipart request naming a file that does not exist.
 */
package com.baidu.exp.cam.core.net;

import com.baidu.exp.cam.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.decode.JsonRequest;
import com.baidu.decode.RequestParams;
import com.baidu.decode.Response;
import com.baidu.exp.cam.core.model.AppInfoV1Model;
import com.baidu.exp.cam.core.model.UserInfoV1Model;
import com.baidu.exp.cam.core.request.AppInfoV1Request;
import com.baidu.exp.cam.core.request.UserInfoV1Request;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.server.CamServer;
import com.baidu.sapi2.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetRequestHandlerTest {
    @Rule
    public TestServer env = new TestServer();

    @Test
    public void serverErrorReachesListenerWithServerText() throws Exception {
        // AtomicReference makes the reply written by the callback thread visible to the test
        // thread.
        final AtomicReference<Response<UserInfoV1Model>> reply = new AtomicReference<>();
        new UserInfoV1Request().sendAsync(reply::set);
        TestSession.await(() -> reply.get() != null);

        assertFalse(reply.get().isSuccess());
        assertEquals(2, reply.get().error.getErrorCode());
        // The message is taken from the server's error through ErrorCode.fromError.
        assertEquals("not logged in", ErrorCode.fromError(reply.get().error).getMessage());
    }

    @Test
    public void sessionCookieIdentifiesTheUser() throws Exception {
        TestSession.place("77", "bduss-77");
        final AtomicReference<Response<UserInfoV1Model>> reply = new AtomicReference<>();
        new UserInfoV1Request().sendAsync(reply::set);
        TestSession.await(() -> reply.get() != null);

        assertTrue(reply.get().isSuccess());
        assertNotNull(reply.get().data.data.userInfo.id);
        assertTrue(NetRequestHandler.buildCookie().contains("BDUSS=bduss-77"));
    }

    @Test
    public void networkFailureGetsNetworkText() throws Exception {
        // With the server stopped, the connection fails and the network-failure text is expected
        // instead of a server message.
        env.server.stop();
        final AtomicReference<Response<AppInfoV1Model>> reply = new AtomicReference<>();
        new AppInfoV1Request().sendAsync(reply::set);
        TestSession.await(() -> reply.get() != null);

        assertFalse(reply.get().isSuccess());
        assertEquals("网络连接失败，请检查网络", ErrorCode.fromError(reply.get().error).getMessage());
        // Port 0 asks for any free port, and the new server is put back into env.server so that
        // field again refers to a running server.
        env.server = CamServer.start(0);
    }

    @Test
    public void anUnreadableUploadFileFailsTheRequest() throws Exception {
        final AtomicReference<Response<AppInfoV1Model>> reply = new AtomicReference<>();
        new JsonRequest<AppInfoV1Model>() {
            @Override
            protected int method() {
                return 1;
            }

            @Override
            protected RequestParams params() {
                return new RequestParams() {{
                    // The double-brace initializer is an anonymous RequestParams subclass. The
                    // relative name is resolved against the working directory, where no such file
                    // is created, so reading it fails the request.
                    files.put("video", new File("missing.mp4"));
                }};
            }

            @Override
            protected String url() {
                return ExpCamConfig.getHost() + "/camapi/system/appinfo";
            }
        }.sendAsync(reply::set);
        TestSession.await(() -> reply.get() != null);

        assertFalse(reply.get().isSuccess());
    }
}
