package com.baidu.exp.cam.video.upload;

import android.app.Application;

import com.baidu.common.prefs.Preferences;
import com.baidu.common.prefs.impl.PreferencesFactory;
import com.baidu.exp.cam.TestServer;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.net.AntiSpam;
import com.baidu.exp.cam.core.net.NetRequestHandler;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.server.CamServer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.TestSession;

import org.joor.Reflect;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** The replacement server, the network engine and a fresh draft store for screen and upload tests. */
public class CamTestEnv {
    public final Application app = RuntimeEnvironment.getApplication();
    public final CamServer server;

    public CamTestEnv() throws Exception {
        ExpCamConfig.init(app);
        Preferences.setDefault(PreferencesFactory.getInstance(app).create());
        server = TestServer.start();
        AntiSpam.init(app, true);
        NetRequestHandler.register(app);
        Reflect.onClass(DataManagerFactory.class).set("instance", null);
    }

    public void stop() {
        server.stop();
        SapiAccountManager.getInstance().logout();
    }

    public SkillDraftDataManager drafts() {
        return DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
    }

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
        final AtomicReference<Boolean> done = new AtomicReference<>();
        drafts().createDraft(draft, (success, result) -> done.set(success));
        TestSession.await(() -> done.get() != null);
        return draft;
    }

    public File randomFile(String name, int size) throws Exception {
        File file = new File(app.getFilesDir(), name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
