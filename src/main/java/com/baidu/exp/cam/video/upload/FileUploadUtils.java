/*
 * Helpers for the chunked video upload: a whole-file MD5 in hex and a bounds-checked read of one
 * byte range. Both report failure through an empty or null result rather than an exception.
 */
package com.baidu.exp.cam.video.upload;

import com.baidu.common.klog.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 视频上传工具类
 */
public class FileUploadUtils {
    
    /**
     * 计算文件的MD5值，结果为小写字符串
     * 
     * @param file 文件对象
     * @return 文件的MD5值
     */
    public static String getFileMd5(File file) {
        // Anything that is not a regular file, including a missing path, gives an empty string.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[8192];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // The file is hashed in 8192-byte pieces, so a large video is never loaded whole.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                KLog.logErrorMessage("FileUploadUtils", "getFileMD5", e);
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        KLog.logErrorMessage("FileUploadUtils", "getFileMD5", e);
                    }
                }
                
            }
            StringBuffer result = new StringBuffer();
            byte[] bytes = digest.digest();
            int index;
            for (int i = 0; i < bytes.length; i++) {
                // Bytes are signed, so negatives are shifted into 0..255 and single hex digits get
                // a leading zero. Byte -1 becomes 255, "ff", and byte 10 becomes "0a", so 16
                // digest bytes yield 32 characters.
                index = bytes[i];
                if (index < 0) {
                    index += 256;
                }
                if (index < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(index));
            }
            return result.toString();
        } else {
            return "";
        }
    }
    
    /**
     * 读取文件的字节数据
     * 
     * @param videoPath 视频文件路径
     * @param offset 读取分块在视频文件中的偏移量
     * @param length 读取分块的大小
     * @return 文件内容
     */
    public static byte[] readFileBytes(String videoPath, long offset, long length) {
        if (videoPath == null) {
            return null;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return null;
        }
        // A length of -1 means the whole file, which passes the range check only with offset 0.
        // For a 100-byte file at offset 10, 10 + 100 = 110 > 100 gives null.
        if (length == -1) {
            length = file.length();
        }
        if (offset < 0 || length <= 0 || (offset + length) > file.length()) {
            return null;
        }
        RandomAccessFile input = null;
        byte[] buffer = null;
        try {
            input = new RandomAccessFile(videoPath, "r");
            buffer = new byte[(int) length];
            input.seek(offset);
            // readFully throws if fewer bytes arrive, so a returned block always holds exactly
            // length bytes.
            input.readFully(buffer);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read gives null like a bad range, not a zero-filled or partial block.
            buffer = null;
        }

        return buffer;
    }
}
