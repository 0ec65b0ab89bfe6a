// Stand-in for the maker's ffmpeg wrapper (not served): the command line runs Debian's ffmpeg.
package com.baidu.video.ffmpeg;

import com.yixia.videoeditor.adapter.UtilityAdapter;

public class FFmpegTranslater {
    public int Transcode(String cmdLine) {
        return UtilityAdapter.FFmpegRun("", cmdLine);
    }
}
