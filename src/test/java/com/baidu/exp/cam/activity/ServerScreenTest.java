/*
 * Base for screen tests that need server data: its rule gives each test its own server, and the
 * seed step runs before each subclass test. The skill's video and its cover point to the same
 * empty temp file.
 */
package com.baidu.exp.cam.activity;

import com.baidu.exp.cam.TestServer;

import org.junit.Before;
import org.junit.Rule;

import java.io.File;

/** Screens against the replacement server: owner "a" holds one skill, "b" is another user. */
public abstract class ServerScreenTest {
    /** The seed's skill: ids count from 1001, and its video takes the first. */
    static final String SKILL_ID = "1002";
    @Rule
    public TestServer env = new TestServer();

    @Before
    public void seed() throws Exception {
        String video = File.createTempFile("skill", ".mp4").getPath();
        env.seed("{\"users\":[{\"bduss\":\"a\",\"userName\":\"Ann\"},{\"bduss\":\"b\",\"userName\":\"Bob\"}],"
                + "\"skills\":[{\"owner\":\"a\",\"title\":\"Backflip\",\"file\":\"" + video
                + "\",\"cover\":\"" + video + "\"}],"
                + "\"systemMessages\":[{\"title\":\"Welcome\",\"content\":\"Hello\",\"link\":\"\"}]}");
    }
}
