package com.baidu.decode;

public class UrlUtils {
    public static String extractPath(String url) {
        int hostStart = url.startsWith("https://") ? "https://".length() : "http://".length();
        int from = url.indexOf("/", hostStart);
        int to = url.contains("?") ? url.indexOf("?") : url.length();
        if (from != -1 && to != -1) {
            return url.substring(from, to);
        }
        return url;
    }
}
