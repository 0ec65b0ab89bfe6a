/*
 * Copies an asset path from the APK to outpath + subpath on disk, recursing through directories.
 * An empty listing is taken to mean a single file, which is streamed in 1 KB chunks. Otherwise the
 * directory is created and each child is copied in turn. outpath is concatenated directly, so it
 * needs its own trailing separator.
 */
package com.baidu.exp.cam.video.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
	public static void copyAssets(Context context, String subpath, String outpath) {
		AssetManager assetManager = context.getResources().getAssets();
		try {
            String[] paths = assetManager.list(subpath);
            if (paths.length <= 0) {
                InputStream in = context.getResources().getAssets().open(subpath);
                File f = new File(outpath + subpath);
                (f.getParentFile()).mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } else {
                File dirF = new File(outpath + subpath);
                if (! dirF.exists()) {
                    dirF.mkdirs();
                }
                for (String folder : paths) {
                    String newPath = subpath + "/" + folder;
                    copyAssets(context, newPath, outpath);
                }
            }
        } catch (IOException e) {
            // Each recursive call has its own catch, so one failing child is printed and skipped
            // while its siblings are still copied.
            e.printStackTrace();
        }
	}
}
