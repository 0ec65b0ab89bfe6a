/*
 * Runs one background video upload at a time and reports how it ends. startUpload packs the
 * upload's details into an Intent, and onStartCommand copies them into fields and public static
 * state, then launches a VideoUploadTask. InnerEventHandler receives the task's progress, video-id
 * and result events, and acts only on those whose creation time matches the static
 * uploadCreateTime. A final result resets the static state, deletes or updates the draft, forwards
 * the result as EventVideoUploadForActivity and stops the service. A restart-from-beginning result
 * instead launches a fresh task.
 */
package com.baidu.exp.cam.video.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.common.event.EventHandler;
import com.baidu.decode.RequestException;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.event.EventVideoUpload;
import com.baidu.exp.cam.core.event.EventVideoUploadForActivity;
import com.baidu.exp.cam.core.event.EventVideoUploadProgress;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventGotVideoId;
import com.baidu.iknow.yap.core.EventNotifier;

public class FileUploadService extends Service {

    /**
     * These are static so screens can poll the state without binding to the service; every one is
     * reset when an upload ends or the service is destroyed.
     */
    public static int uploadProgress = 0;
    public static boolean uploading = false;
    /**
     * Creation time of the current upload, which is also the draft's key; 0 means there is no
     * upload. Events with any other time belong to another upload and are ignored.
     */
    public static long uploadCreateTime = 0;
    
    private String challengeId;
    
    private String uid;
    
    private String videoId;
    
    private String videoPath;
    
    private String title;
    
    private int videoDuration;
    
    private SkillDraftDataManager draftDao;
    
    /**
     * Set when a failed result reports a video id that differs from the one held here. It is
     * cleared only when the upload ends, so it survives a restart from the beginning.
     */
    private boolean videoIdChanged = false;
    
    class InnerEventHandler extends EventHandler implements EventVideoUpload, EventVideoUploadProgress,
            EventGotVideoId {
        
        public InnerEventHandler(Context context) {
            super(context);
        }
        
        public void onUpload(boolean success, boolean startFromBegin, RequestException error, String videoId,
                long clientCreateTime, int forbidden) {
            if (uploadCreateTime == clientCreateTime) {
                if (success) {
                    // The draft is deleted only if the user who started the upload is still the
                    // logged-in user.
                    if (UserManager.getInstance().getUid().equals(uid)) {
                        draftDao.deleteDraft(uploadCreateTime, null);
                    }
                    if (TextUtils.isEmpty(challengeId)) {
                        Toast.makeText(FileUploadService.this, R.string.upload_succeed, Toast.LENGTH_SHORT).show();
                    } else {
                        // forbidden carries the server's joinChallenge value. Both 1 and 2 show
                        // the not-started message, and any other value shows the success message.
                        if (forbidden == 1) {
                            Toast.makeText(FileUploadService.this, R.string.chanllange_not_started, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (forbidden == 2) {
                            Toast.makeText(FileUploadService.this, R.string.chanllange_not_started, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(FileUploadService.this, R.string.upload_succeed, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // This is true when the id goes from empty to set, or from one set id to
                    // another. For example, held "" and reported "v1" gives true, while held "v1"
                    // and reported "v1" gives false.
                    if ((TextUtils.isEmpty(FileUploadService.this.videoId) && !TextUtils.isEmpty(videoId))
                            || (!TextUtils.isEmpty(FileUploadService.this.videoId) && !FileUploadService.this.videoId
                                    .equals(videoId))) {
                        videoIdChanged = true;
                    }
                    // A restart keeps the same creation time and returns before the reset below.
                    // So uploading stays true, the service keeps running and the new task's events
                    // still match.
                    if (startFromBegin) {
                        FileUploadService.this.videoId = videoId;
                        new VideoUploadTask(FileUploadService.this.videoId, videoPath, title, videoDuration,
                                challengeId, uploadCreateTime).start();
                        return;
                    } else {
                        // Without a restart the upload ends here as failed. A changed id is
                        // written into the draft only for the same user.
                        if (UserManager.getInstance().getUid().equals(uid) && videoIdChanged) {
                            SkillDraft draft = draftDao.getDraft(uploadCreateTime);
                            draft.vid = videoId;
                            draftDao.updateDraft(draft);
                        }

                    }
                }
                // Shared state is cleared before notifying, so anything reacting to the activity
                // event sees no upload in progress.
                uploading = false;
                uploadCreateTime = 0;
                uploadProgress = 0;
                videoIdChanged = false;
                EventNotifier.get(EventVideoUploadForActivity.class).onUpload(success, error, videoId, clientCreateTime);
                FileUploadService.this.stopSelf();
            }
        }
        
        public void onUploadProgress(int progress, long createTime) {
            if (createTime == uploadCreateTime) {
                uploadProgress = progress;
            }
        }
        
        /**
         * Unlike onUpload, this does not check the user; an id from a replaced task is dropped by
         * the creation-time check, and any other is written into the current draft.
         */
        public void onGotVideoId(String vid, long createTime) {
            if (createTime != uploadCreateTime) {
                return;
            }
            videoId = vid;
            SkillDraft draft = draftDao.getDraft(uploadCreateTime);
            draft.vid = vid;
            draftDao.updateDraft(draft);
        }
    }
    
    static public void startUpload(Context context, String vid, String videoPath, String title, int videoDuration,
            String challengeId, long createTime, String uid) {

        Intent intent = new Intent(context, FileUploadService.class);
        intent.putExtra("chanllange_id", challengeId);
        intent.putExtra("title", title);
        intent.putExtra("video_duration", videoDuration);
        intent.putExtra("video_id", vid);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_creat_time", createTime);
        intent.putExtra("uid", uid);
        context.startService(intent);
    }
    
    public static boolean isUploading() {
        return uploading;
    }
    
    public static long getUploadCreateTime() {
        return uploadCreateTime;
    }
    
    public static int getUploadProgress() {
        return uploadProgress;
    }
    
    protected EventHandler eventHandler;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        draftDao = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
        // Registered here because onCreate runs before onStartCommand, so the handler exists
        // before any task is started.
        eventHandler = new InnerEventHandler(this);
        eventHandler.register();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This also clears the static state when the system stops the service mid-upload, so
        // isUploading does not stay true.
        uploading = false;
        uploadCreateTime = 0;
        uploadProgress = 0;
        if (eventHandler != null) {
            eventHandler.unregister();
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start overwrites the current upload's state. If a second start arrives while one is
        // running, the first task's later events fail the creation-time check unless both share a
        // creation time.
        uploadCreateTime = intent.getLongExtra("video_creat_time", 0);
        uploading = true;
        videoPath = intent.getStringExtra("video_path");
        videoId = intent.getStringExtra("video_id");
        title = intent.getStringExtra("title");
        videoDuration = intent.getIntExtra("video_duration", 0);
        challengeId = intent.getStringExtra("chanllange_id");
        uid = intent.getStringExtra("uid");
        new VideoUploadTask(videoId, videoPath, title, videoDuration, challengeId, uploadCreateTime).start();
        // After killing the process, the system does not recreate the service with this intent.
        return Service.START_NOT_STICKY;
    }
}
