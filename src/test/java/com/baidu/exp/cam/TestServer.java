/*
 * Gives each test its own replacement server and fresh static app state, as a JUnit rule. before
 * starts the server on a free port and rewrites the host setting through reflection, then clears
 * the router bindings, reruns app startup and rebuilds the data-manager singleton; after signs out
 * and stops the server. In between, tests use the helpers to seed server data, sign in, call the
 * server as a second client, add local drafts and write files. app and server are set only in
 * before, so the helpers work only while a test runs.
 */
package com.baidu.exp.cam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.common.router.IntentRouter;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.support.DomainConfig;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.passport.event.EventAccountChange;
import com.baidu.exp.cam.server.CamServer;
import com.baidu.exp.cam.video.upload.FileUploadUtils;
import com.baidu.iknow.yap.YapStarter;
import com.baidu.iknow.yap.core.startup.StatListener;
import com.baidu.iknow.yap.core.EventNotifier;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The replacement server for one test on a free port of the host the app's setting names, so parallel runs do
 * not collide; routes and the data store start over, and the session ends and the server stops after the test.
 */
public class TestServer extends ExternalResource {
    /**
     * Both fields stay null until before runs; tests read them directly.
     */
    public Application app;
    public CamServer server;

    /** Starts the server on a free port and points the host setting at it. */
    private static CamServer start() throws Exception {
        // Port 0 asks for any free port; server.port() reports the one chosen.
        CamServer server = CamServer.start(0);
        URI host = URI.create(ExpCamConfig.getHost());
        Field domain = ExpCamConfig.class.getDeclaredField("domain");
        domain.setAccessible(true);
        String url = host.getScheme() + "://" + host.getHost() + ":" + server.port();
        // Passing getLcsHost() keeps that second host as it was; only the main host moves.
        domain.set(null, new DomainConfig("DOMAIN_ONLINE", url, ExpCamConfig.getLcsHost()));
        return server;
    }

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server and the rewritten host are in place before startup runs, so startup code
        // already sees the new port.
        server = start();
        // Bindings with their debounce times and the data store are static and outlive a test's application.
        Reflect.onClass(IntentRouter.class).field("bindings").call("clear");
        // Startup runs again for each test's application, and onError turns any failing startup
        // task into an AssertionError that carries the task's name.
        new YapStarter(app).init(new StatListener() {
            @Override
            public void onError(String name, String group, Exception e) {
                throw new AssertionError(name, e);
            }

            @Override
            public void onStatsReported(Map<String, Long> costs, Map<String, Long> groupCosts) {
            }
        });
        // The old manager is unregistered before the singleton field is cleared, so the next
        // getInstance builds a new one, and that one is registered here.
        DataManagerFactory.getInstance().unregister();
        Reflect.onClass(DataManagerFactory.class).set("instance", null);
        DataManagerFactory.getInstance().register();
    }

    @Override
    protected void after() {
        // Logout happens only for a signed-in user. Idling lets the main-thread work it posts
        // finish before the store is unregistered and the server stops.
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        DataManagerFactory.getInstance().unregister();
        server.stop();
    }

    /**
     * The JSON goes into a temp file because loadSeed reads a file; the file is not deleted here.
     */
    public void seed(String json) throws IOException {
        File seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        server.loadSeed(seed);
    }

    /** One challenge, one system message and the given number of skills by one user (bduss "bd-1"). */
    public void seedHome(int skills) throws IOException {
        // All seeded skills share one empty temp video and differ only in their titles: skill0,
        // skill1 and so on.
        File video = File.createTempFile("seed", ".mp4");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < skills; i++) {
            // A comma goes before every entry but the first, so skills = 2 gives
            // {…skill0…},{…skill1…} and skills = 0 gives an empty array.
            list.append(i == 0 ? "" : ",").append("{\"owner\":\"bd-1\",\"title\":\"skill").append(i)
                    .append("\",\"file\":\"").append(video.getPath()).append("\",\"challengeId\":\"c1\",\"cover\":\"src/main/res/drawable/ic_app.png\"}");
        }
        seed("{\"users\":[{\"bduss\":\"bd-1\",\"userName\":\"ann\",\"avatar\":\"/camapi/file/none\"}],"
                + "\"challenges\":[{\"id\":\"c1\",\"title\":\"Jump\",\"status\":1,\"timeLeft\":3600}],"
                + "\"systemMessages\":[{\"title\":\"hi\",\"content\":\"welcome\"}],"
                + "\"skills\":[" + list + "]}");
    }

    /** Signs in as uid with the cookie bduss and waits for the stored user. */
    public void login(String uid, String bduss) throws InterruptedException {
        // Placing the session alone does not load the user. The account-change event starts the
        // app's sign-in handling, and the wait ends once UserManager holds a user.
        TestSession.place(uid, bduss);
        EventNotifier.get(EventAccountChange.class).onAccountChange();
        TestSession.await(() -> UserManager.getInstance().getUser() != null);
    }

    /** A call to the server by another client, signed in with the cookie bduss. */
    public String post(String bduss, String path, String form) throws IOException {
        // The call bypasses the app's request stack and session, so a test can read the server's
        // view with any user's cookie. setDoOutput makes it a POST carrying the form, and a 4xx or
        // 5xx reply makes getInputStream throw IOException.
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

    public SkillDraftDataManager drafts() {
        return DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
    }

    /**
     * Builds a draft with duration 5000, empty uid and vid, and a title taken from createTime (7
     * gives "draft 7"), with the MD5 of the video's content. It waits until the save callback has
     * run but returns the draft whether or not saving succeeded.
     */
    public SkillDraft addDraft(long createTime, int state, File video) throws Exception {
        SkillDraft draft = new SkillDraft();
        draft.createTime = createTime;
        draft.state = state;
        draft.title = "draft " + createTime;
        draft.duration = 5000;
        draft.uid = "";
        draft.vid = "";
        draft.videoPath = video.getPath();
        draft.videoMD5 = FileUploadUtils.getFileMd5(video);
        // The callback's result passes through an AtomicReference and is polled until it is set.
        final AtomicReference<Boolean> done = new AtomicReference<>();
        drafts().createDraft(draft, (success, result) -> done.set(success));
        TestSession.await(() -> done.get() != null);
        return draft;
    }

    public File randomFile(String name, int size) throws Exception {
        // The file goes into the app's files directory and replaces any earlier file of that name.
        File file = new File(app.getFilesDir(), name);
        byte[] bytes = new byte[size];
        // Random is seeded with size, so the same size always gives the same bytes; two files of
        // equal size therefore have equal content and MD5.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
