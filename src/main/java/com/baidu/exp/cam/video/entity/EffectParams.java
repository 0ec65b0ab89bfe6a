/*
 * Holds every parameter any effect may take, each as an optional string with a getter and no
 * setter, so values arrive only through reflective JSON reading. An effect uses just the keys it
 * needs. Keys absent from the JSON leave their fields null, so callers must null-check and parse
 * numbers themselves.
 */
package com.baidu.exp.cam.video.entity;

import java.util.ArrayList;

/**
 * Parameters of one effect; JSON numbers are read into the strings as they are.
 */
public class EffectParams {
    private String alpha;
    private String mixPercent;
    private String text;
    private String fontSize;
    private String inStart;
    private String inEnd;
    private String outStart;
    private String outEnd;
    private String saturation;
    private String brightness;
    private String intensity;
    private String quantizationLevels;
    private String threshold;
    private String excludeCircleRadius;
    private String sigma;
    private String transX;
    private String transY;
    private String repeat;
    private String angle;
    private String scaleX;
    private String scaleY;
    /**
     * Set only when the JSON carries a keyFrames array; otherwise it is null rather than empty.
     * getKeyFrames returns the list itself.
     */
    private ArrayList<KeyFrame> keyFrames;

    public String getAlpha() {
        return alpha;
    }

    public String getMixPercent() {
        return mixPercent;
    }

    public String getText() {
        return text;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getInStart() {
        return inStart;
    }

    public String getInEnd() {
        return inEnd;
    }

    public String getOutStart() {
        return outStart;
    }

    public String getOutEnd() {
        return outEnd;
    }

    public String getSaturation() {
        return saturation;
    }

    public String getBrightness() {
        return brightness;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getQuantizationLevels() {
        return quantizationLevels;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getExcludeCircleRadius() {
        return excludeCircleRadius;
    }

    public String getSigma() {
        return sigma;
    }

    public String getTransX() {
        return transX;
    }

    public String getTransY() {
        return transY;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getAngle() {
        return angle;
    }

    public String getScaleX() {
        return scaleX;
    }

    public String getScaleY() {
        return scaleY;
    }

    public ArrayList<KeyFrame> getKeyFrames() {
        return keyFrames;
    }

    /**
     * A speed change over "start-end" seconds.
     */
    public static class KeyFrame {
        /**
         * The range stays unparsed text, as does speed, and both are null if absent.
         */
        private String time;
        private String speed;

        public String getTime() {
            return time;
        }

        public String getSpeed() {
            return speed;
        }
    }
}
