/*
 * Turns an effect package directory into player input. buildMvEffects reads the JSON file named
 * config inside that directory through readFileText and a lenient Gson, then copies id, name and
 * icon into an MVEffects. findMusicPath picks the package's audio file. buildEffectItems converts
 * each effect entry into an EffectItem, which is a numeric type code plus a semicolon-separated
 * key=value string. Times in the config are seconds written as text, and formatTimeMillis turns
 * them into milliseconds capped at the video duration. The class keeps no state besides the shared
 * Gson instance, and failures are logged and show up as null results or skipped entries.
 */
package com.baidu.exp.cam.video.utils;

import android.text.TextUtils;

import com.baidu.common.klog.KLog;
import com.baidu.exp.cam.video.entity.Effect;
import com.baidu.exp.cam.video.entity.EffectParams;
import com.baidu.exp.cam.video.entity.JsonMVEffects;
import com.baidu.exp.cam.video.entity.MVEffects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MvEffectUtil {
    /**
     * Lenient mode lets Gson accept relaxed JSON, such as unquoted names or single-quoted strings,
     * in hand-written config files; the single instance is shared by every call.
     */
    private static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setLenient().create();

    /**
     * 解析config文件，得到动效的一些参数
     * @param configPath 配置文件路径
     */
    public static JsonMVEffects loadEffectsConfig(String configPath) {
        KLog.logDebug("test", "configPath = "+configPath);
        // readFileText joins the file's lines without separators and gives null when the file
        // cannot be opened or read.
        String resultString = readFileText(configPath);
        KLog.logDebug("test","resultString = " + resultString);
        JsonMVEffects effectsConfig = null;
        try {
            // Gson returns null for a null or empty input string; the toString call below then
            // throws, and the catch turns every read or parse failure into a null result.
            effectsConfig = gson.fromJson(resultString, JsonMVEffects.class);
            KLog.logDebug("test","resultString = " + effectsConfig.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectsConfig;
    }

    /**
     * 解析config，构建MVEffects
     * @param path 动效文件目录
     * @param duration 当前文件总时长
     */
    public static MVEffects buildMvEffects(String path, long duration) {
        MVEffects fx = null;
        KLog.logWarn("getEffects ", "path = " + path );
        // A null or empty directory returns null without touching the file system, as does a
        // config that fails to load.
        if (!TextUtils.isEmpty(path)) {
            // The config is always the file named config directly inside the directory, e.g.
            // "/sdcard/fx/rain" reads "/sdcard/fx/rain/config".
            JsonMVEffects config = loadEffectsConfig(path + "/"+"config");
            if (config != null) {
                fx = new MVEffects();
                fx.setId(config.getId());
                fx.setPath(path);
                // The icon name from the config is relative to the package, so it is prefixed with
                // the directory, e.g. "icon.png" becomes "/sdcard/fx/rain/icon.png".
                fx.setIcon(path + "/" + config.getIcon());
                fx.setName(config.getName());
                /**获取音乐文件地址*/
                fx.setMusic(findMusicPath(config, path));
                /**获取动效参数列表*/
                fx.setEffectsKV2Player(buildEffectItems(config, path, duration));
            }
        }
        return fx;
    }

    /**
     * Scans the effect list for entries of category music and returns galleryName plus "/" plus
     * the source file, or null when the config, its list or any music entry is missing.
     */
    public static String findMusicPath(JsonMVEffects fx, String galleryName) {
        String musicPath = null;
        if (fx != null && fx.getEffects() != null) {
            try {
                for (Effect e : fx.getEffects()) {
                    if (e != null && "music".equals(e.getCategory())) {
                        // An mp3 entry is recorded but the scan goes on, so a later mp3 replaces
                        // it and any aac entry overrides it.
                        if ("mp3".equals(e.getSource_type())) {
                            musicPath = galleryName + "/" + e.getSource_file();
                        }

                        // The first aac entry ends the scan, so for entries mp3 "a.mp3" then aac
                        // "b.aac" the result is galleryName/b.aac regardless of order.
                        if ("aac".equals(e.getSource_type())) {
                            musicPath = galleryName + "/" + e.getSource_file();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return musicPath;
    }

    /**
     * Builds one EffectItem per usable effect entry, using duration in milliseconds to cap and
     * filter times. Returns null only when the config or its effect list is null; otherwise the
     * list may be empty. Entries are handled by category: blends, transform and time.
     */
    public static ArrayList<EffectItem> buildEffectItems(JsonMVEffects fx, String galleryName, long duration) {
        ArrayList<EffectItem> items = null;
        int type = -1;
        // One builder is reused for every entry and cleared before each block writes to it, so no
        // text leaks from one entry to the next.
        StringBuilder keyValue = new StringBuilder();
        String reValue = "";
        if (fx != null && fx.getEffects() != null) {
            items = new ArrayList<>();
            // The try wraps the whole loop, so any exception, such as a number that fails to parse
            // outside formatTimeMillis, stops processing and returns the items built up to that
            // point.
            try {
                for (Effect e : fx.getEffects()) {
                    if (e != null) {
                        // Type and result string are reset per entry; an entry that no block fills
                        // leaves type at -1 and is not added.
                        type = -1;
                        reValue = "";
                        keyValue.setLength(0);

                        // The blends checks are independent ifs on source type or effect name, so
                        // if an entry matches more than one, the later block overwrites type and
                        // reValue from the earlier one.
                        if ("blends".equals(e.getCategory())) {
                            if ("text".equals(e.getSource_type())) {
                                // Text overlays get type code 30, with the text drawn by the
                                // player from the parameters below.
                                type = 30;
                                keyValue.setLength(0);
                                // Both times become capped millisecond strings, or null when the
                                // config value does not parse.
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                /**结束时间超过视频总时长时跳过*/
                                long et = (long) (Float.parseFloat(e.getEnd_time()) * 1000);
                                // Text overlays are dropped rather than capped when they run past
                                // the video: with end_time "12" and duration 10000, et is 12000
                                // and the entry is skipped, whereas other blocks would cap it to
                                // 10000.
                                if (et > duration) {
                                    continue;
                                }

                                // A start or end time that failed to parse skips the entry with an
                                // error log.
                                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }

                                EffectParams params = e.getParams();

                                // All four style values are read as strings; missing ones come
                                // back empty or null and are handled below.
                                String alpha = params.getAlpha();
                                String mixPercent = params.getMixPercent();
                                String text = params.getText();
                                String fontSize = params.getFontSize();

                                String instart = params.getInStart();
                                String inend = params.getInEnd();
                                String outstart = params.getOutStart();
                                String outend = params.getOutEnd();

                                if (params == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(params.getFontSize())) {

                                }

                                // Fade-in and fade-out boundaries go through the same
                                // seconds-to-milliseconds conversion and cap as the start and end
                                // times.
                                instart = formatTimeMillis(instart, duration);
                                inend = formatTimeMillis(inend, duration);
                                outstart = formatTimeMillis(outstart, duration);
                                outend = formatTimeMillis(outend, duration);

                                // Example result for text "Hi" from 1 to 3 seconds:
                                // starttime=1000;endtime=3000;type=0;text=Hi;instart=…;inend=…;outstart=…;outend=…;fontsize=24,
                                // followed by the mixPercent pair.
                                keyValue.append("starttime=").append(startTime).append(";endtime=").append(endTime);
                                keyValue.append(";type=0;text=").append(text);
                                keyValue.append(";instart=").append(instart).append(";inend=").append(inend);
                                keyValue.append(";outstart=").append(outstart).append(";outend=").append(outend).append(";fontsize=").append(fontSize);

                                // mixPercent overrides alpha when set. Otherwise alpha is kept, or
                                // falls back to 0.9 when it is empty too. For example, alpha "0.5"
                                // with no mixPercent gives 0.5, both empty gives 0.9, and
                                // mixPercent "0.7" gives 0.7.
                                if (TextUtils.isEmpty(mixPercent)) {
                                    mixPercent = "0.9";
                                    if (TextUtils.isEmpty(alpha)) {
                                        alpha = mixPercent;
                                    }
                                } else {
                                    alpha = mixPercent;
                                }
                                // The value written under the mixPercent key is the resolved
                                // alpha, not the raw mixPercent field.
                                keyValue.append(";mixPercent=").append(alpha);

                                reValue = keyValue.toString();
                            }

                            // Video sources get type code 4 and image sources get 5; both take the
                            // same blend string.
                            if ("video".equals(e.getSource_type()) || "image".equals(e.getSource_type())) {
                                String source = "";
                                type = "video".equals(e.getSource_type()) ?
                                        4 :
                                        5;
                                // The source file is resolved inside the package directory.
                                source = galleryName + "/" + e.getSource_file();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }

                                /**检查是否存在*/
                                File f = new File(source);
                                // The package file must exist even when a text image replaces it
                                // further down, so a missing file skips the entry.
                                if (!f.exists()) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }
                                // Each effect name maps to one blend code; color_invert also adds
                                // a materialrevert key after its code. A name that matches none of
                                // these leaves the string empty and skips the entry below.
                                String blendType = "";
                                if ("normal_blend".equals(e.getEffect())) {
                                    blendType = blendType + "1";
                                }
                                if ("multiply_blend".equals(e.getEffect())) {
                                    blendType = blendType + "2";
                                }
                                if ("overlay_blend".equals(e.getEffect())) {
                                    blendType = blendType + "3";
                                }
                                if ("screen_blend".equals(e.getEffect())) {
                                    blendType = blendType + "4";
                                }
                                if ("soft_light_blend".equals(e.getEffect())) {
                                    blendType = blendType + "5";
                                }
                                if ("hard_light_blend".equals(e.getEffect())) {
                                    blendType = blendType + "7";
                                }
                                if ("color_invert".equals(e.getEffect())) {
                                    blendType = blendType + "2;materialrevert=1";
                                }

                                if (TextUtils.isEmpty(blendType)) {
                                    continue;
                                }

                                EffectParams params = e.getParams();

                                String alpha = params.getAlpha();
                                String mixPercent = params.getMixPercent();
                                String text = params.getText();

                                // When both text and font size are set, the text is rendered
                                // through BitmapTextUtils into text_tmp.png and that image becomes
                                // the source. The font size must parse as an integer, or the
                                // exception ends the loop.
                                if (params == null || TextUtils.isEmpty(text) || TextUtils.isEmpty(params.getFontSize())) {

                                } else {
                                    int textSize = Integer.valueOf(params.getFontSize());
                                    source = BitmapTextUtils.createTextImagePath(480, 480, params.getText(), textSize, "text_tmp.png");
                                }
                                // Example:
                                // videopath=/sdcard/fx/rain/a.mp4;starttime=0;endtime=3000;blendtype=3;mixPercent=0.9.
                                keyValue.append("videopath=")
                                        .append(source)
                                        .append(";starttime=")
                                        .append(startTime)
                                        .append(";endtime=")
                                        .append(endTime)
                                        .append(";blendtype=")
                                        .append(blendType);

                                // Same alpha resolution as for text overlays: mixPercent wins,
                                // then alpha, then 0.9.
                                if (TextUtils.isEmpty(mixPercent)) {
                                    mixPercent = "0.9";
                                    if (TextUtils.isEmpty(alpha)) {
                                        alpha = mixPercent;
                                    }
                                } else {
                                    alpha = mixPercent;
                                }
                                keyValue.append(";mixPercent=").append(alpha);
                                reValue = keyValue.toString();
                            }

                            /**饱和度*/
                            if ("saturation".equals(e.getEffect())) {
                                // Saturation uses type code 12 and needs a saturation value; it
                                // has no default, so an empty value skips the entry.
                                type = 12;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                String saturation = params.getSaturation();
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime) ||
                                        TextUtils.isEmpty(saturation)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getEffect() + "failed.");
                                    continue;
                                }
                                // Result looks like starttime=0;endtime=5000;saturation=0.5.
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("saturation=").append(saturation);
                                reValue = keyValue.toString();
                            }
                            /**亮度*/
                            if ("brightness".equals(e.getEffect())) {
                                // Brightness uses type code 9 and, like saturation, has no default
                                // value, so a missing brightness skips the entry.
                                type = 9;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                String brightness = params.getBrightness();
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime) ||
                                        TextUtils.isEmpty(brightness)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getEffect() + "failed.");
                                    continue;
                                }
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("brightness=").append(brightness);
                                reValue = keyValue.toString();
                            }
                            if ("smoonth_toon".equals(e.getEffect())) {
                                // The effect name is matched exactly as spelled in the string
                                // literal; this block uses type code 21.
                                type = 21;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                String intensity = params.getIntensity();
                                String quantizationLevels = params.getQuantizationLevels();
                                String threshold = params.getThreshold();
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getEffect() + "failed.");
                                    continue;
                                }

                                // Intensity, quantization levels and threshold each default to
                                // "1.0" when empty, so only the times are required.
                                if (TextUtils.isEmpty(intensity)) {
                                    intensity = "1.0";
                                }
                                if (TextUtils.isEmpty(quantizationLevels)) {
                                    quantizationLevels = "1.0";
                                }
                                if (TextUtils.isEmpty(threshold)) {
                                    threshold = "1.0";
                                }

                                // Keys are written in a fixed order: starttime, endtime,
                                // intensity, threshold, quantizationLevels.
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("intensity=").append(intensity).append(";");
                                keyValue.append("threshold=").append(threshold).append(";");
                                keyValue.append("quantizationLevels=").append(quantizationLevels);
                                reValue = keyValue.toString();
                            }
                            /**虚化*/
                            if ("gaussian_selective_blur".equals(e.getEffect())) {
                                // Selective blur (27) and plain blur (23) build the same string.
                                // excludeCircleRadius and sigma default to 2.0 and 4.
                                type = 27;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                String excludeCircleRadius = params.getExcludeCircleRadius();
                                String sigma = params.getSigma();
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getEffect() + "failed.");
                                    continue;
                                }

                                // Example with neither value set:
                                // starttime=0;endtime=4000;excludeCircleRadius=2.0;sigma=4.
                                if (TextUtils.isEmpty(excludeCircleRadius)) {
                                    excludeCircleRadius = "2.0";
                                }
                                if (TextUtils.isEmpty(sigma)) {
                                    sigma = "4";
                                }

                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("excludeCircleRadius=").append(excludeCircleRadius).append(";");
                                keyValue.append("sigma=").append(sigma);
                                reValue = keyValue.toString();
                            }

                            /**虚化*/
                            if ("gaussian_blur".equals(e.getEffect())) {
                                // Plain blur keeps the parameter handling of the selective blur
                                // above and differs only in its type code.
                                type = 23;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);

                                String excludeCircleRadius = params.getExcludeCircleRadius();
                                String sigma = params.getSigma();
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getEffect() + "failed.");
                                    continue;
                                }

                                if (TextUtils.isEmpty(excludeCircleRadius)) {
                                    excludeCircleRadius = "2.0";
                                }
                                if (TextUtils.isEmpty(sigma)) {
                                    sigma = "4";
                                }
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("excludeCircleRadius=").append(excludeCircleRadius).append(";");
                                keyValue.append("sigma=").append(sigma);

                                reValue = keyValue.toString();
                            }

                            /**复古*/
                            if ("memory".equals(e.getEffect())) {
                                // Unlike the other blocks, this one leaves type and reValue alone
                                // and adds two items straight to the list, both sharing the same
                                // time range.
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                String source = galleryName + "/" + e.getSource_file();

                                keyValue.setLength(0);
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("saturation=").append("0.6");
                                // The first item is a saturation item fixed at 0.6, under the same
                                // code 12 the saturation block uses.
                                items.add(new EffectItem(12, keyValue.toString()));

                                keyValue.setLength(0);
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("bmpath=").append(source);
                                // The second item points at the package file under code 28, the
                                // same code the curve blocks use.
                                items.add(new EffectItem(28, keyValue.toString()));
                            }
                            /**曲线*/
                            if ("curve".equals(e.getEffect())) {

                                // A curve item names its package file through the bmpath key,
                                // under type code 28.
                                type = 28;
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                String source = galleryName + "/" + e.getSource_file();

                                keyValue.setLength(0);
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("bmpath=").append(source);
                                // Source types acv (any letter case) and anything unrecognised add
                                // nothing more; dat adds filetype=1, e.g.
                                // bmpath=/sdcard/fx/rain/c.dat;filetype=1.
                                if ("acv".equalsIgnoreCase(e.getSource_type())) {

                                } else if ("dat".equalsIgnoreCase(e.getSource_type())) {
                                    keyValue.append(";filetype=1");
                                }
                                reValue = keyValue.toString();
                            }
                            /**色调曲线*/
                            if ("tone_curve".equals(e.getEffect())) {

                                // tone_curve builds exactly the same string as curve, including
                                // the dat handling.
                                type = 28;
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                String source = galleryName + "/" + e.getSource_file();

                                keyValue.setLength(0);
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("bmpath=").append(source);
                                if ("acv".equalsIgnoreCase(e.getSource_type())) {

                                } else if ("dat".equalsIgnoreCase(e.getSource_type())) {
                                    keyValue.append(";filetype=1");
                                }
                                reValue = keyValue.toString();
                            }
                        }
                        // 变动参数
                        if ("transform".equals(e.getCategory())) {
                            // 平移参数
                            if ("translate".equals(e.getEffect())) {
                                // Translation uses type code 2. transX and transY are passed
                                // through as given, and repeat defaults to 1.
                                type = 2;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String transX = params.getTransX() ;
                                String transY = params.getTransY() ;
                                String repeat = params.getRepeat();
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }
                                if (TextUtils.isEmpty(repeat)) {
                                    repeat = "1";
                                }
                                keyValue.append("transX=").append(transX).append(";");
                                keyValue.append("transY=").append(transY).append(";");
                                keyValue.append("repeat=").append(repeat).append(";");
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime);
                                reValue = keyValue.toString();
                            }
                            // 旋转参数
                            if ("rotate".equals(e.getEffect())) {
                                // Rotation uses type code 1, with the angle passed through and
                                // repeat defaulting to 1.
                                type = 1;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String angle = params.getAngle();
                                String repeat = params.getRepeat();
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }
                                if (TextUtils.isEmpty(repeat)) {
                                    repeat = "1";
                                }
                                keyValue.append("angle=").append(angle).append(";");
                                keyValue.append("repeat=").append(repeat).append(";");
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime);
                                reValue = keyValue.toString();
                            }
                            // 缩放参数
                            if ("scale".equals(e.getEffect())) {
                                // Scale uses type code 3; scalex, scaley and repeat each default
                                // to 1.
                                type = 3;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String scalex = params.getScaleX() ;
                                String scaley = params.getScaleY() ;
                                String repeat = params.getRepeat();
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }
                                if (TextUtils.isEmpty(repeat)) {
                                    repeat = "1";
                                }
                                if (TextUtils.isEmpty(scalex)) {
                                    scalex = "1";
                                }
                                if (TextUtils.isEmpty(scaley)) {
                                    scaley = "1";
                                }
                                keyValue.append("scalex=").append(scalex).append(";");
                                keyValue.append("scaley=").append(scaley).append(";");
                                keyValue.append("repeat=").append(repeat).append(";");
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime);
                                reValue = keyValue.toString();
                            }
                            // 网格
                            if ("grid".equals(e.getEffect())) {
                                // Grid uses type code 20, and the grid value comes from the
                                // config's repeat parameter, defaulting to 1.
                                type = 20;
                                EffectParams params = e.getParams();
                                keyValue.setLength(0);
                                String grid = params.getRepeat() ;
                                String startTime = formatTimeMillis(e.getStart_time(), duration);
                                String endTime = formatTimeMillis(e.getEnd_time(), duration);
                                if (TextUtils.isEmpty(startTime) ||
                                        TextUtils.isEmpty(endTime)) {
                                    KLog.logErrorMessage("PaserEffectUtil", e.getSource_type() + "failed.");
                                    continue;
                                }
                                if (TextUtils.isEmpty(grid)) {
                                    grid = "1";
                                }
                                keyValue.append("starttime=").append(startTime).append(";");
                                keyValue.append("endtime=").append(endTime).append(";");
                                keyValue.append("grid=").append(grid);
                                reValue = keyValue.toString();
                            }
                        }
                        // 时间（变速）效果
                        if ("time".equals(e.getCategory())) {
                            // Time effects use type code 7 and pack every keyframe segment into
                            // one string, followed by a closing segment at normal speed.
                            type = 7;
                            EffectParams params = e.getParams();
                            ArrayList<EffectParams.KeyFrame> frames = params.getKeyFrames();
                            // Without keyframes the entry is skipped entirely.
                            if (frames == null || frames.size() <= 0) {
                                continue;
                            }
                            /**最后1.5秒恢复原速*/
                            long startTime = duration - 1500L;
                            for (EffectParams.KeyFrame f : frames) {
                                // Each keyframe time is a range written as "start-end" in seconds;
                                // "1-3" splits into 1 and 3, and anything that does not split into
                                // two non-empty parts is ignored.
                                String[] numbers = f.getTime().split("-");
                                if (numbers.length == 2 && !TextUtils.isEmpty(numbers[0]) && !TextUtils.isEmpty(numbers[1])) {

                                    long st = (long) (Float.parseFloat(numbers[0]) * 1000);
                                    /**开始时间不在视频时长内时跳过*/
                                    if (st >= duration) {
                                        continue;
                                    }
                                    String keyframesStartTime = formatTimeMillis(numbers[0], duration);
                                    String keyframesEndTime = formatTimeMillis(numbers[1], duration);
                                    if (TextUtils.isEmpty(keyframesStartTime) ||
                                            TextUtils.isEmpty(keyframesEndTime)) {
                                        continue;
                                    }
                                    // Segments whose start and end come out equal, such as two
                                    // times both capped to the duration, are left out. Speed is
                                    // written only when given.
                                    if (!keyframesStartTime.equals(keyframesEndTime)) {
                                        // The builder is not cleared between keyframes, so
                                        // segments accumulate, e.g.
                                        // starttime=1000;endtime=3000;speed=2.0;.
                                        keyValue.append("starttime=").append(keyframesStartTime).append(";").
                                                append("endtime=").append(keyframesEndTime).append(";");
                                        if (!TextUtils.isEmpty(f.getSpeed())) {
                                            keyValue.append("speed=").append(f.getSpeed()).append(";");
                                        }
                                    }
                                }
                            }
                            if (frames.size() == 0) {
                                continue;
                            }
                            // The closing segment always covers the last 1500 ms. With duration
                            // 10000 it appends starttime=8500;endtime=10000;speed=1.0; even when
                            // every keyframe was dropped.
                            keyValue.append("starttime=").append(duration - 1500L).append(";").
                                    append("endtime=").append(duration).append(";").
                                    append("speed=").append("1.0").append(";");
                            reValue = keyValue.toString();
                        }
                        // Only entries that set a type code and produced a non-empty string are
                        // added; each addition is logged at error level with its code and string.
                        if (type != -1 && !TextUtils.isEmpty(reValue)) {
                            items.add(new EffectItem(type, reValue));
                            KLog.logErrorMessage("PaserEffectUtil", type + "; " + reValue);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }


    /**
     * @param filePath 文件路径
     */
    private static String readFileText(String filePath) {
        // Reads the whole file as the platform default charset. Lines are concatenated with their
        // line breaks removed, which is harmless for JSON but merges words split across lines.
        String fileContent = "";
        try {
            InputStreamReader read = new InputStreamReader(
                    new FileInputStream(filePath));
            BufferedReader bufferedReader = new BufferedReader(read);
            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                fileContent += lineTxt;
            }
            return fileContent;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or read gives null rather than partial text.
            return null;
        }
    }

    /**
     * 根据总时长校对开始、结束时间
     * @param time 时间（秒）
     * @param duration 当前视频总时长
     * @return 毫秒数，超过总时长时取总时长；解析失败返回null
     */
    private static String formatTimeMillis(String time, long duration) {
        String formatTime = null;
        try {
            // Seconds as text become whole milliseconds, e.g. "2.5" gives 2500. The fraction is
            // cut off by the cast, so "0.0005" gives 0.
            long tm = (long) (Float.parseFloat(time) * 1000);
            // The result is capped at the duration: with duration 2000, "2.5" gives "2000".
            tm = tm > duration ? duration : tm;
            formatTime = tm + "";
        } catch (Exception e) {
            // A null or non-numeric time is caught here, and the method returns null, which
            // callers check with TextUtils.isEmpty.
            e.printStackTrace();
        }

        return formatTime;
    }
    /**
     * Pairs a type code with its semicolon-separated key=value parameter string, as produced by
     * buildEffectItems.
     */
    public static class EffectItem {
        int type;
        String params;

        public EffectItem(int type, String params) {
            this.type = type;
            this.params = params;
        }

        public int getType() {
            return type;
        }

        public String getParams() {
            return params;
        }
    }

}
