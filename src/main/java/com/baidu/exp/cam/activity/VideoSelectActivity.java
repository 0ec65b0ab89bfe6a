/*
 * Lists the device's videos from MediaStore in a four-column grid so one can be picked for
 * cutting. loadVideos shows a loading dialog, queries the external video table on a background
 * thread, skips clips shorter than the configured minimum, and fills the shared videos list. A
 * continuation on the UI thread then dismisses the dialog, switches to the empty view when nothing
 * was found, and refreshes the adapter. Tapping a cell opens the cut screen with the clip's path,
 * duration, size and the challengeId injected from the launching intent.
 */
package com.baidu.exp.cam.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.security.MD5Util;
import bolts.Continuation;
import bolts.Task;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.intentconfig.VideoCutActivityConfig;
import com.baidu.exp.cam.video.entity.VideoEntity;
import com.baidu.exp.cam.video.mv.VideoPrefs;
import com.baidu.exp.cam.video.utils.DisplayUtils;
import com.baidu.exp.cam.video.utils.StoragePaths;
import com.baidu.exp.cam.video.utils.ThumbnailLoadTask;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.common.helper.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class VideoSelectActivity extends KsTitleActivity{
    private RecyclerView videoList;
    private TextView emptyView;
    /**
     * Package-private so VideoSelectActivityExtraInjector can set it. It stays null when the
     * intent carries no challenge_id, and it is passed on to the cut screen as it stands.
     */
    String challengeId;

    private LoadingDialog loadingDialog;
    private VideoAdapter adapter;

    /**
     * Synchronized because the background query appends to it while the adapter reads it on the UI
     * thread.
     */
    private List<VideoEntity> videos = Collections.synchronizedList(new ArrayList<VideoEntity>());

    class VideoViewHolder extends RecyclerView.ViewHolder {
        CustomImageView previewView;
        TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            previewView = (CustomImageView) itemView.findViewById(R.id.video_preview_iv);
            durationView = (TextView) itemView.findViewById(R.id.duration_tv);
        }
    }
    class VideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * Cell side length is the screen width minus the ds16 margin, split over the four grid
         * columns. For a 1080 px screen where ds16 resolves to 16 px, this is (1080 - 16) / 4 =
         * 266 px.
         */
        private int itemSize = (AppInfo.getScreenWidth(VideoSelectActivity.this) -
                getResources().getDimensionPixelOffset(R.dimen.ds16)) / 4;

        public VideoAdapter() {
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        public void bindItem(VideoViewHolder holder, int position) {
            VideoEntity entity = videos.get(position);
            // The thumbnail file name is derived from the video path, so a file made on an earlier
            // run is reused. Otherwise a ThumbnailLoadTask is started for it and given the
            // adapter.
            if(FileUtils.exists(entity.thumbPath)){
                holder.previewView.loadFile(entity.thumbPath);
            }else{
                holder.previewView.setTag(entity.path);
                ThumbnailLoadTask task = new ThumbnailLoadTask(entity.path, entity.thumbPath, this);
                task.execute();
            }
            // The final tag is the entity, which onClick casts back to find the video to open.
            holder.previewView.setTag(entity);
            holder.previewView.setOnClickListener(this);
            // duration is in milliseconds and is truncated to whole seconds before formatting. For
            // example, 65400 becomes 65.
            holder.durationView.setText(DisplayUtils.formatDuration((int)(entity.duration / 1000)));
        }

        public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(VideoSelectActivity.this);
            View itemView = inflater.inflate(R.layout.vw_video_select_item, parent, false);
            VideoViewHolder holder = new VideoViewHolder(itemView);
            // Both sides are set to itemSize, so every preview cell is square.
            holder.previewView.getLayoutParams().height = itemSize;
            holder.previewView.getLayoutParams().width = itemSize;
            return holder;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.video_preview_iv) {
                VideoEntity videoEntity = (VideoEntity)view.getTag();
                // The path comes from the MediaStore scan, so it is checked on disk before
                // opening. A missing file only shows a toast.
                if(FileUtils.exists(videoEntity.path)){
                    IntentRouter.runUnlessDebounced(
                            VideoCutActivityConfig.createConfig(view.getContext(),
                                    videoEntity.path,
                                    videoEntity.duration,
                                    videoEntity.width,
                                    videoEntity.height,
                                    challengeId
                            )
                    );
                }else{
                    Toast.makeText(view.getContext(),
                            view.getContext().getString(R.string.video_file_missing), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    private void loadVideos() {
        // The dialog is shown before the work starts. The continuation dismisses it whether the
        // background call returned or threw, since continueWith runs in both cases.
        loadingDialog.show();

        Task.callInBackground(new Callable() {
            public Object call() throws UnsupportedEncodingException {
                Intent scan = new android.content.Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scan.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                sendBroadcast(scan);
                String selection = null;
                String[] selectionArgs =null;
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // No projection, selection or sort order is given, so every column of every
                // external video row is read in the provider's default order.
                Cursor cursor = getContentResolver().query(videoUri, null, selection, selectionArgs, null);
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        VideoEntity item = new VideoEntity();
                        item.duration = cursor.getLong(cursor.getColumnIndex(MediaStore
                                .Video.Media.DURATION));
                        // Short clips are dropped before any other column is read, so they cost
                        // only the duration lookup.
                        if(item.duration < VideoPrefs.getMinDuration() ){
                            continue;
                        }
                        item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        item.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                        item.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        item.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        item.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));

                        // The thumbnail path is the temp dir plus the MD5 of the path's UTF-8
                        // bytes and a fixed suffix. Each video path therefore always maps to the
                        // same file, which is the file bindItem checks for.
                        item.thumbPath =  StoragePaths.getTempDir()
                                + MD5Util.toMd5(item.path.getBytes("UTF-8"), true)
                                + "_thumb.jpg";
                        videos.add(item);
                    }
                    // The cache directory is created only when the query returned a cursor.
                    new File(StoragePaths.getCacheDir()).mkdirs();
                }
                return null;
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // This runs on the UI thread via Task.UI_THREAD_EXECUTOR, so views can be touched
                // here. An empty result hides the grid and shows no_video_tv.
                if (videos.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void initViews(){
        videoList =  (RecyclerView) findViewById(R.id.video_file_rv);
        emptyView =  (TextView) findViewById(R.id.no_video_tv);
        // Four columns, matching the divisor used for itemSize.
        videoList.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new VideoAdapter();
        videoList.setAdapter(adapter);
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_videoselect, R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.select_video);
        initViews();

        // The dialog must exist before loadVideos, which shows it straight away. initViews must
        // also run first, since the continuation uses adapter and both views.
        loadingDialog = LoadingDialog.create(this, R.string.loading);
        loadVideos();
    }
}
