/*
 * Uploads one video file in chunks chosen by the server, on a background thread, and reports each
 * outcome as an event. start runs uploadVideo, which sends a create request with the file's size
 * and MD5. The reply gives the video id, progress and an action, and action 1 starts a chain where
 * each chunk response names the next byte range. A chunk result of 2 leads to a submit request,
 * whose response produces the final success or failure event. Results of 4 and 3 produce failure
 * events, with 4 asking the listener to start over; every event carries createTime so the listener
 * can match it to its upload.
 */
package com.baidu.exp.cam.video.upload;

import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;
import bolts.Continuation;
import bolts.Task;
import com.baidu.common.preference.Preferences;
import com.baidu.decode.RequestException;
import com.baidu.decode.Response;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.event.EventVideoUpload;
import com.baidu.exp.cam.core.event.EventVideoUploadProgress;
import com.baidu.exp.cam.core.model.CreateVideoV1Data;
import com.baidu.exp.cam.core.model.CreateVideoV1Model;
import com.baidu.exp.cam.core.model.SkillSubmitV1Model;
import com.baidu.exp.cam.core.model.UploadVideoV1Data;
import com.baidu.exp.cam.core.model.UploadVideoV1Model;
import com.baidu.exp.cam.core.request.CreateVideoV1Request;
import com.baidu.exp.cam.core.request.SkillSubmitV1Request;
import com.baidu.exp.cam.core.request.UploadVideoV1Request;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventGotVideoId;
import com.baidu.iknow.yap.core.EventNotifier;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 异步分片上传视频
 */
public class VideoUploadTask {
    
    /**
     * Starts as the id passed in, which may be empty. It is replaced by the id the create request
     * returns.
     */
    private String videoId;
    
    private String filePath;
    
    private String title;
    
    private int videoDuration;
    
    /**
     * Identifies this upload in every event it sends and is never changed after construction.
     */
    private long createTime;
    
    private SkillDraftDataManager draftDao;
    
    private String challengeId;
    
    public VideoUploadTask(String videoId, String filePath, String title, int videoDuration, String challengeId,
            long createTime) {
        this.videoId = videoId;
        this.filePath = filePath;
        this.title = title;
        this.videoDuration = videoDuration;
        this.challengeId = challengeId;
        this.createTime = createTime;
        draftDao = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);

    }
    
    /**
     * The returned task comes from a completion source that finishes when the chunk chain stops,
     * not when this first request ends. Its result is 2 for done, 4 for restart or 3 for a failed
     * request.
     */
    private Task<Integer> uploadChunk(final String videoId, final long offset, final long length) {
        final Task<Integer>.TaskCompletionSource completionSource = Task.create();
        requestChunkUpload(videoId, offset, length).continueWithTask(
                new Continuation<Response<UploadVideoV1Model>, Task<Integer>>() {
                    @Override
                    public Task<Integer> then(Task<Response<UploadVideoV1Model>> task) throws Exception {
                        Response<UploadVideoV1Model> response = task.getResult();
                        if (response.isSuccess()) {
                            UploadVideoV1Data uploadData = response.data.data;
                            EventNotifier.get(EventVideoUploadProgress.class).onUploadProgress(
                                    uploadData.uploadPercent, createTime);
                            int uploadAction = uploadData.uploadAction;
                            // uploadAction：1 继续上传下一分片，2 上传完成，4 需要从头重传
                            if (uploadAction == 2) {
                                completionSource.setResult(2);
                            } else if (uploadAction == 1) {
                                // The same completion source is passed down, so however many
                                // chunks follow, the caller's task completes once with the final
                                // action.
                                return uploadChunkLoop(completionSource, VideoUploadTask.this.videoId,
                                        uploadData.rangeBegin, uploadData.rangeEnd);
                            } else if (uploadAction == 4) {
                                completionSource.setResult(4);
                            }
                        } else {
                            // 3 is not a server action; it marks a failed request, which the next
                            // stage of uploadVideo turns into a plain failure event.
                            completionSource.setResult(3);
                        }
                        return null;
                    }
                });
        return completionSource.getTask();
    }
    
    /**
     * Handles responses the same way as uploadChunk but reuses the caller's completion source.
     * Each call sends one chunk and calls itself again from the response callback, adding one
     * request per chunk.
     */
    private Task<Integer> uploadChunkLoop(final Task<Integer>.TaskCompletionSource completionSource,
            final String videoId, final long offset, final long length) {
        requestChunkUpload(videoId, offset, length).continueWithTask(
                new Continuation<Response<UploadVideoV1Model>, Task<Integer>>() {
                    @Override
                    public Task<Integer> then(Task<Response<UploadVideoV1Model>> task) throws Exception {
                        Response<UploadVideoV1Model> response = task.getResult();
                        if (response.isSuccess()) {
                            UploadVideoV1Data uploadData = response.data.data;
                            EventNotifier.get(EventVideoUploadProgress.class).onUploadProgress(
                                    uploadData.uploadPercent, createTime);
                            int uploadAction = uploadData.uploadAction;
                            if (uploadAction == 2) {
                                completionSource.setResult(2);
                            } else if (uploadAction == 1) {
                                // The next chunk is sent under the videoId field, which
                                // uploadVideo set from the create response.
                                return uploadChunkLoop(completionSource, VideoUploadTask.this.videoId,
                                        uploadData.rangeBegin, uploadData.rangeEnd);
                            } else if (uploadAction == 4) {
                                completionSource.setResult(4);
                            }
                        } else {
                            completionSource.setResult(3);
                        }
                        return null;
                    }
                });
        return completionSource.getTask();
    }
    
    /**
     * 按分块来上传视频文件
     * 
     * @param videoId 视频ID
     * @param rangeBegin 分块开始位置
     * @param rangeEnd 分块结束位置
     */
    private Task<Response<UploadVideoV1Model>> requestChunkUpload(String videoId, long rangeBegin, long rangeEnd) {
        
        // Server ranges are 1-based and inclusive. rangeBegin 1 and rangeEnd 1024 read 1024 bytes
        // from offset 0, and 1025 to 2048 read the next 1024.
        byte[] block = FileUploadUtils.readFileBytes(filePath, rangeBegin - 1, rangeEnd - rangeBegin + 1);
        // An unreadable block fails like a failed request, so the upload ends as failed.
        if (block == null) {
            return Task.forResult(Response.<UploadVideoV1Model>ofError(new RequestException()));
        }
        // Each block is sent with its own MD5 alongside its byte range.
        return new UploadVideoV1Request(videoId, rangeBegin, rangeEnd, MD5Util.toMd5(block, false), block)
                .sendWithTask();
    }
    
    /**
     * Called from start on a background thread. Each stage returns null after it has already sent
     * an event, and the later stages then do nothing.
     */
    private void uploadVideo() {
        File file = new File(filePath);
        long fileSize = file.length();
        // The whole file is hashed before any request is sent; an unreadable file yields an empty
        // hash, which is still sent.
        String md5 = FileUploadUtils.getFileMd5(file);
        new CreateVideoV1Request(videoId, fileSize, md5, videoDuration, 480,
                480, Preferences.getDouble("latitude", 0.0), Preferences.getDouble("lontitude", 0.0))
                .sendWithTask()
                .continueWithTask(new Continuation<Response<CreateVideoV1Model>, Task<Integer>>() {
                    @Override
                    public Task<Integer> then(Task<Response<CreateVideoV1Model>> task) throws Exception {
                        if (task.getResult().isSuccess()) {
                            CreateVideoV1Data videoData = task.getResult().data.data;
                            // The listener is told only when there was no id or the server
                            // returned a different one.
                            if (TextUtils.isEmpty(videoId) || !VideoUploadTask.this.videoId.equals(videoData.videoId)) {
                                EventNotifier.get(EventGotVideoId.class).onGotVideoId(videoData.videoId, createTime);
                            }
                            // From here on, events and the submit request use the server's id,
                            // whatever was passed in.
                            videoId = videoData.videoId;
                            EventNotifier.get(EventVideoUploadProgress.class).onUploadProgress(
                                    videoData.uploadPercent, VideoUploadTask.this.createTime);
                            int uploadAction = videoData.uploadAction;
                            if (uploadAction == 2) {
                                // Action 2 here skips chunk upload and goes straight to
                                // submitting.
                                return Task.forResult(2);
                            } else if (uploadAction == 1) {
                                return uploadChunk(videoData.videoId, videoData.rangeBegin, videoData.rangeEnd);
                            } else if (uploadAction == 4) {
                                // The restart request is reported at once with startFromBegin
                                // true, and the null return makes the later stages do nothing.
                                EventNotifier.get(EventVideoUpload.class).onUpload(false, true, null, videoId,
                                        createTime, 0);
                            } else {
                                EventNotifier.get(EventVideoUpload.class).onUpload(false, false, null, videoId,
                                        createTime, 0);
                            }
                        } else {
                            EventNotifier.get(EventVideoUpload.class).onUpload(false, false,
                                    task.getResult().error, videoId, createTime, 0);
                        }
                        return null;
                    }
                })
                .continueWithTask(new Continuation<Integer, Task<Response<SkillSubmitV1Model>>>() {
                    
                    @Override
                    public Task<Response<SkillSubmitV1Model>> then(Task<Integer> task) throws Exception {
                        // A null result means stage one already reported the outcome.
                        if (task.getResult() != null) {
                            int uploadResult = task.getResult();
                            // 2 上传完成后提交，4 通知从头重传，其他为上传失败
                            if (uploadResult == 2) {
                                // Only a completed upload is submitted; its response decides the
                                // final event below.
                                return submitSkill();
                            } else if (uploadResult == 4) {
                                EventNotifier.get(EventVideoUpload.class).onUpload(false, true, null, videoId,
                                        createTime, 0);
                            } else {
                                EventNotifier.get(EventVideoUpload.class).onUpload(false, false, null, videoId,
                                        createTime, 0);
                            }
                        }
                        return null;
                    }
                })
                .continueWith(new Continuation<Response<SkillSubmitV1Model>, Void>() {
                    
                    @Override
                    public Void then(Task<Response<SkillSubmitV1Model>> task) throws Exception {
                        Response<SkillSubmitV1Model> response = task.getResult();
                        // A null response means a failure was already reported by an earlier
                        // stage.
                        if (response != null) {
                            if (response.isSuccess()) {
                                // joinChallenge is passed as the forbidden value that the service
                                // uses to choose its message.
                                EventNotifier.get(EventVideoUpload.class).onUpload(true, false, null, videoId,
                                        createTime, response.data.data.joinChallenge);
                            } else {
                                EventNotifier.get(EventVideoUpload.class).onUpload(false, false,
                                        response.error, videoId, createTime, 0);

                            }
                        }
                        return null;
                    }
                });
    }
    
    private Task<Response<SkillSubmitV1Model>> submitSkill() {
        
        // Uses the same location preference keys as the create request. A missing challenge id is
        // sent as an empty string.
        return new SkillSubmitV1Request(this.title,
                Preferences.getDouble("latitude", 0.0),
                Preferences.getDouble("lontitude", 0.0), videoId,
                TextUtils.isEmpty(challengeId) ? "" : challengeId).sendWithTask();
    }
    
    /**
     * Returns at once, and all requests and events happen off the calling thread. The Task handle
     * is discarded, so callers cannot wait for the work.
     */
    public void start() {
        Task.callInBackground(new Callable<Void>() {
            
            @Override
            public Void call() throws Exception {
                uploadVideo();
                return null;
            }
        });
    }
    
}
