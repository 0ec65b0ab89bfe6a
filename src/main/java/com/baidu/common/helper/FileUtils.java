/*
 * Static file helpers built on java.io. copyFile validates both ends through openInputStream and
 * openOutputStream, pumps bytes through the copy overloads and closes with closeQuietly. Deletion
 * is recursive: deleteFileOrDirectory sends directories to deleteDirectory, which empties them
 * through cleanDirectory. cleanDirectory calls deleteFileOrDirectory on each entry before the
 * directory itself is removed.
 */
package com.baidu.common.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean exists(@Nullable String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * Both streams are closed even when copying throws. The output is opened with append false, so
     * an existing destination is truncated. After a full copy an error closing the output,
     * including its final buffered flush, is thrown; other errors raised while closing are
     * swallowed.
     */
    public static long copyFile(@NonNull File srcFile, @NonNull File desFile)
            throws IOException {
        FileInputStream input = null;
        OutputStream output = null;
        try {
            input = openInputStream(srcFile);
            output = openOutputStream(desFile, false);
            long count = copy(input, output);
            // Closed here so that flush errors reach the caller before the count is returned; the
            // finally block closes it a second time, which the Closeable contract treats as having
            // no effect.
            output.close();
            return count;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    public static long copy(@NonNull InputStream input, @NonNull OutputStream output)
            throws IOException {
        // 1024 << 2 is a 4096 byte buffer.
        return copy(input, output, 1024 << 2);
    }

    public static long copy(@NonNull InputStream input, @NonNull OutputStream output, int bufferSize)
            throws IOException {
        // A negative size throws NegativeArraySizeException when the array is allocated.
        return copy(input, output, new byte[bufferSize]);
    }

    public static long copy(@NonNull InputStream input, @NonNull OutputStream output, @NonNull byte[] buffer)
            throws IOException {
        long count = 0;
        int read;
        // Reads until end of stream, writing only the bytes actually read; neither stream is
        // flushed or closed here, and empty input returns 0. The long count lets totals pass the
        // int range.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }

    public static FileInputStream openInputStream(@NonNull File file) throws IOException {
        // The checks run in order, missing first, then directory, then unreadable, so the most
        // specific message is thrown.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canRead()) {
                throw new IOException("File '" + file + "' cannot be read");
            } else {
                return new FileInputStream(file);
            }
        } else {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
    }

    public static OutputStream openOutputStream(@NonNull File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            } else if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory is checked
            // before failing; a null parent, as for a bare relative name, needs no creation.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        // The stream is buffered, so data reaches the file only on flush or close, and the caller
        // must close it.
        return new BufferedOutputStream(new FileOutputStream(file, append));
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    // -----------------------------------------------------------------------//
    // -                        Delete方法                                      -
    // -----------------------------------------------------------------------//

    /**
     * 根据路径删除指定的目录或文件
     */
    public static boolean deletePath(@NonNull String path) {
        return deleteFileOrDirectory(new File(path));
    }

    public static boolean deleteFileOrDirectory(@NonNull File file) {
        if (file.isDirectory()) {
            return deleteDirectory(file);
        } else {
            // Plain files go straight to File.delete, which returns false when the path does not
            // exist.
            return file.delete();
        }
    }

    public static void cleanDirectory(@NonNull File directory) throws IOException {
        if (!directory.exists()) {
            throw new IOException("Directory '" + directory + "' does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IOException("File '" + directory + "' exists but is not a directory");
        }

        // listFiles returns null when the directory cannot be read, which is reported with the
        // same message as a non-directory.
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("File '" + directory + "' exists but is not a directory");
        }

        for (File file : files) {
            // Stops at the first entry that cannot be deleted; entries removed before it stay
            // removed.
            if (!deleteFileOrDirectory(file)) {
                throw new IOException("Delete '" + file + "' in Directory '" + directory + "' fail");
            }
        }
    }

    private static boolean deleteDirectory(@NonNull File directory) {
        if (!directory.exists()) {
            // A missing directory counts as already deleted.
            return true;
        }
        try {
            cleanDirectory(directory);
        } catch (IOException e) {
            return false;
        }
        return directory.delete();
    }

    /** A path (plain or file://) of a file on this device that exists. */
    public static boolean isLocalFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path.startsWith("file://") ? path.substring(7) : path);
        return file.isAbsolute() && file.exists();
    }
}
