package com.baidu.exp.cam.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.joor.Reflect.on;

import android.app.Application;

import com.baidu.exp.cam.video.entity.MVEffects;
import com.baidu.video.playercore.BVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvEffectUtilTest {
    @Test
    public void shippedEffectSetReachesThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        String pluginDir = app.getFilesDir() + "/video_plugin/";
        AssetCopier.copyAssets(app, "mvEffects", pluginDir);
        AssetCopier.copyAssets(app, "music", pluginDir);
        assertTrue(new File(pluginDir + "music/music_2.aac").isFile());

        MVEffects effects = MvEffectUtil.buildMvEffects(pluginDir + "mvEffects/1", 12000);
        assertTrue(new File(effects.getMusic()).isFile());
        BVideoView player = new BVideoView(app);
        for (MvEffectUtil.EffectItem item : effects.getEffectsKV2Player()) {
            player.AddEffections(item.getType(), item.getParams());
        }
        List<String> received = on(player).field("m_cyberPlayer").field("corePlayer").get("effections");
        assertEquals(Arrays.asList("9:starttime=0;endtime=12000;brightness=0.1",
                "12:starttime=0;endtime=12000;saturation=1.2"), received);
    }
}
