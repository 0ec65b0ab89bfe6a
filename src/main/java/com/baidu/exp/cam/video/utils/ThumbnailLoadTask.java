/*
 * Builds a JPEG thumbnail for one video on a background thread, writes it to thumbPath, then
 * refreshes the given RecyclerView adapter. Both paths come from the constructor, and the
 * arguments passed to execute are ignored. doInBackground returns true when a usable thumbnail
 * file exists afterwards, and onPostExecute runs on the main thread to act on that result.
 */
package com.baidu.exp.cam.video.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.baidu.common.klog.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ThumbnailLoadTask extends AsyncTask<String, Void, Boolean> {
    private static String TAG = "VideoThumbLoadAsyncTask";
    private RecyclerView.Adapter adapter;
    private String videoPath;
    private String thumbPath;

    public ThumbnailLoadTask(String videoPath, String thumbPath, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(thumbPath);
        // A non-empty file already at thumbPath counts as done, so repeated tasks for the same
        // video skip decoding, while an empty file left by an earlier failed write is regenerated.
        if (file.exists() && file.length() > 0) {
            return true;
        }

        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            // createVideoThumbnail gives null when the video cannot be decoded, and that is
            // reported as failure.
            if (null == bitmap) {
                return false;
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    byteArrayOutputStream);

            File file1 = new File(thumbPath);
            if (!file1.exists()) {
                file1.createNewFile();
            }

            // Opening the stream truncates any existing file, so the freshly encoded JPEG fully
            // replaces it; write errors fall into the IOException branch and return false.
            FileOutputStream fos = new FileOutputStream(file1);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.close();
            return true;
        } catch (UnsupportedEncodingException e) {
            KLog.logError(TAG, e);
        } catch (FileNotFoundException e) {
            KLog.logError(TAG, e);
        } catch (IOException e) {
            KLog.logError(TAG, e);
        }

        return false;

    }

    @Override
    protected void onPostExecute(Boolean hasThumbnail) {
        // Only a new or already-present thumbnail calls adapter.notifyDataSetChanged(). A failure leaves the adapter
        // untouched.
        if (hasThumbnail) {
            adapter.notifyDataSetChanged();
        }
    }
}
