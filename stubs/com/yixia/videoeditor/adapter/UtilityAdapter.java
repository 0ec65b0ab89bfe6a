// Stand-in for a third-party recording SDK's ffmpeg JNI (not served): command lines run Debian's
// ffmpeg as a process.
package com.yixia.videoeditor.adapter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UtilityAdapter {
    public static boolean FFmpegInit(Context context, String settings) {
        return true;
    }

    /** Runs an "ffmpeg ..." command line (double quotes group words); 0 means success. */
    public static int FFmpegRun(String tag, String cmd) {
        List<String> args = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : (cmd + " ").toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    args.add(word.toString());
                }
                word = null;
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        int d = args.indexOf("-d");
        if (d > 0 && d + 1 < args.size()) {
            args.remove(d + 1);
            args.remove(d);
        }
        args.add(1, "-nostdin");
        try {
            return new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The video stream's rotation in degrees (0, 90, 180 or 270) as ffprobe reads it; 0 when it has none. */
    public static int VideoGetMetadataRotate(String path) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream_tags=rotate:stream_side_data=rotation", "-of", "default=nw=1:nk=1", path).start();
            String line = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
            probe.waitFor();
            return line == null ? 0 : (Integer.parseInt(line.trim()) % 360 + 360) % 360;
        } catch (Exception e) {
            return 0;
        }
    }
}
