/*
 * Shared video settings. previewFps copies recordFps only once, at class load.
 */
package com.baidu.exp.cam.video.utils;

public class VideoConstants {
	public static int recordFps = 30;
	public static int previewFps = recordFps;
	public static int recordVideoQuality = 18;
}
