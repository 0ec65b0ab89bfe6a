/*
 * Shows the user's saved video drafts in a pull-to-refresh list grouped by creation day, and
 * starts uploads through FileUploadService, one at a time. Drafts are read 20 per page from
 * SkillDraftDataManager, bucketed into SkillDraftList groups in dateGroups and handed to an
 * ItemAdapter. An upload can start from the launching extras in onCreate or onNewIntent, or from a
 * release click on a draft. uploadingDraftTime records which draft is uploading, by creation time,
 * and InnerEventHandler matches upload events against it to update the progress bar, the draft's
 * flag and the list.
 */
package com.baidu.exp.cam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adapter.ItemAdapter;
import com.baidu.adapter.ListItem;
import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.dao.DataQuery;
import com.baidu.decode.RequestException;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.event.EventSkillDraftRefresh;
import com.baidu.exp.cam.core.event.EventVideoUploadForActivity;
import com.baidu.exp.cam.core.event.EventVideoUploadProgress;
import com.baidu.exp.cam.core.intentconfig.MainScrollPageActivityConfig;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventDraftListReleaseClick;
import com.baidu.exp.cam.model.SkillDraftList;
import com.baidu.exp.cam.video.upload.FileUploadService;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoDraftActivity extends KsTitleActivity {

    private ItemAdapter draftAdapter;
    private PullToRefreshListView listView;
    private LinearLayout uploadLayout;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressText;

    /**
     * Set by loadDrafts when the last query returned a lookahead row; a pull-up only queries again
     * while this is true.
     */
    private boolean hasMore;
    /**
     * Day groups shown by the adapter; every element is a SkillDraftList, which
     * updateDraftUploadState and groupDrafts cast to without checking.
     */
    private List<ListItem> dateGroups = new ArrayList<ListItem>();
    /**
     * Creation time of the draft being uploaded, used as that draft's key; reset to 0 after an
     * upload finishes, so later events for other times are ignored.
     */
    private long uploadingDraftTime;
    private SkillDraftDataManager dataManager;
    /**
     * Next page to query, starting at 1; reset to 1 for a full reload and advanced only when a
     * page came back with more rows.
     */
    private int page = 1;

    /**
     * 可选的Extra，视频时长
     */
    int videoDuration;

    /**
     * 可选的Extra，视频所属挑战id
     */
    String challengeId;

    /**
     * 本地视频文件路径
     */
    String videoPath;

    /**
     * 可选的Extra，视频标题
     */
    String videoTitle;

    /**
     * 可选的Extra，预览图片路径
     */
    String previewImagePath;
    /**
     * 可选的Extra，视频id
     */
    String videoId;
    /**
     * 可选的Extra，视频创建时间毫秒
     */
    long videoCreateTime;

    /**
     * Turns a millisecond timestamp into a yyyy-MM-dd day key in the default time zone, so two
     * drafts created on the same calendar day get equal keys and land in one group.
     */
    private String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * Finds the first draft across all groups whose createTime matches, sets its uploading flag
     * and vid, and stops; if none matches nothing changes. Callers must call notifyDataSetChanged
     * afterwards to redraw.
     */
    private void updateDraftUploadState(long createTime, boolean isUpload, String vid) {
        for (ListItem group : dateGroups) {
            for (SkillDraft skillDraft : ((SkillDraftList) group).drafts) {
                if (skillDraft.createTime == createTime) {
                    skillDraft.isUploading = isUpload;
                    skillDraft.vid = vid;
                    return;
                }
            }
        }
    }

    /**
     * Appends drafts to dateGroups, comparing each draft's day only with the last group: the same
     * day joins it and a different day opens a new group. Days stay together only if drafts arrive
     * sorted by time; e.g. days A, A, B give groups [A: 2] and [B: 1], and a next page starting
     * with B adds to that B group across the page boundary.
     */
    private void groupDrafts(List<SkillDraft> drafts) {
        if (drafts.size() != 0) {
            // Seeds an empty group whose blank title sends the first draft into the isEmpty branch
            // below, where it names the group.
            if (dateGroups.size() == 0) {
                SkillDraftList skillDraftList = new SkillDraftList();
                dateGroups.add(skillDraftList);
            }
            for (SkillDraft skillDraft : drafts) {
                // Keeps the draft being uploaded marked as uploading after a reload.
                if (skillDraft.createTime == uploadingDraftTime) {
                    skillDraft.isUploading = true;
                }
                SkillDraftList listGroup = (SkillDraftList) dateGroups.get(dateGroups.size() - 1);
                String date = formatDate(skillDraft.createTime);
                if (TextUtils.isEmpty(listGroup.title)) {
                    listGroup.title = date;
                    listGroup.drafts = new ArrayList<SkillDraft>();
                    listGroup.drafts.add(skillDraft);
                } else if (listGroup.title.equals(date)) {
                    listGroup.drafts.add(skillDraft);
                } else {
                    SkillDraftList group = new SkillDraftList();
                    dateGroups.add(group);
                    group.title = date;
                    group.drafts = new ArrayList<SkillDraft>();
                    group.drafts.add(skillDraft);
                }
            }
        }
    }


    private void showUploadProgress(int progress) {
        uploadLayout.setVisibility(View.VISIBLE);
        uploadProgressText.setText(getString(R.string.video_uploading_progress, progress));
        uploadProgressBar.setProgress(progress);
    }

    private void loadDrafts() {
        // Asks for 20 rows of the current page; the callback treats a 21st row as a sign of
        // another page.
        dataManager.queryDrafts(page, 20, new DataQuery.DataCallback<List<SkillDraft>>() {
            @Override
            public void onResult(boolean succ, List<SkillDraft> drafts) {
                // Ends the pull animation first, so it stops on both success and failure.
                listView.onRefreshComplete();
                if (succ) {
                    // A page-1 result is a full reload, so the adapter's old items are cleared
                    // before the new groups are set.
                    if (page == 1) {
                        draftAdapter.clearItems();
                    }
                    if (drafts.size() > 0) {
                        // More than 20 rows means another page exists: the extra row is dropped
                        // and page advances. E.g. 21 rows on page 1 keep 20, set hasMore and make
                        // page 2; exactly 20 rows set hasMore to false and leave page as it is.
                        if (drafts.size() > 20) {
                            drafts.remove(drafts.size() - 1);
                            hasMore = true;
                            page++;
                        } else {
                            hasMore = false;
                        }
                        groupDrafts(drafts);
                        draftAdapter.setItems(dateGroups);
                        draftAdapter.notifyDataSetChanged();
                    } else {
                        hasMore = false;
                    }
                } else {
                    showToast(R.string.get_draft_failed);
                }
                // Runs on failure too, so a failed first load still shows the no-data state.
                if (dateGroups.size() == 0) {
                    listView.setEmptyStatus(PullToRefreshListView.EMPTY_NO_DATA);
                }
            }
        });
    }

    private void initViews() {
        uploadLayout = (LinearLayout) findViewById(R.id.upload_ll);
        uploadProgressText = (TextView) findViewById(R.id.upload_progress_tv);
        uploadProgressBar = (ProgressBar) findViewById(R.id.upload_progressbar);
        listView = (PullToRefreshListView) findViewById(R.id.draft_list);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        listView.setEmptyStatus(PullToRefreshListView.EMPTY_NO_DATA);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listView.isPullingDown()) {
                    page = 1;
                    loadDrafts();
                } else {
                    if (hasMore) {
                        loadDrafts();
                    } else {
                        // With nothing more to load, the pull-up indicator must still be reset;
                        // the reset is posted with a 1 ms delay so it runs after this listener
                        // returns instead of inside the refresh callback.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        }, 1);
                    }
                }
            }
        });
        draftAdapter = new ItemAdapter(this);
        // The adapter is given the dateGroups list itself, and loadDrafts sets it again after each
        // grouping.
        draftAdapter.setItems(dateGroups);
        listView.setAdapter(draftAdapter);
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return new InnerEventHandler(this);
    }


    @Override
    public void onBackPressed() {
        // Leaving the draft box opens the main scroll page screen before closing this one.
        IntentRouter.runUnlessDebounced(MainScrollPageActivityConfig.createConfig(this, -1));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResources(R.layout.activity_video_draft_list,R.layout.exp_video_title_bar_yellow);
        setTitleResource(R.string.draft_box);
        dataManager = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
        initViews();
        // An upload started earlier may still be running; its creation time and progress are
        // picked up so the bar and the draft's flag show it from the first load.
        if (FileUploadService.isUploading()) {
            uploadingDraftTime = FileUploadService.getUploadCreateTime();
            showUploadProgress(FileUploadService.getUploadProgress());
        }

        // A non-empty videoPath extra asks for a new upload, which is refused with a toast while
        // another upload is running.
        if (!TextUtils.isEmpty(videoPath)) {
            if (FileUploadService.isUploading()) {
                showToast(R.string.video_is_uploading);
            } else {
                // uploadingDraftTime must be set before the loadDrafts call below so that
                // groupDrafts marks this draft as uploading.
                uploadingDraftTime = videoCreateTime;
                showUploadProgress(0);
                FileUploadService.startUpload(this, videoId, videoPath, videoTitle, videoDuration, challengeId,
                        videoCreateTime, UserManager.getInstance().getUid());
            }
        }

        page = 1;
        loadDrafts();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the upload request from onCreate with the current extra fields, then reloads
        // from page 1, when the activity receives a new intent.
        if (!TextUtils.isEmpty(videoPath)) {
            if (FileUploadService.isUploading()) {
                showToast(R.string.video_is_uploading);
            } else {
                uploadingDraftTime = videoCreateTime;
                showUploadProgress(0);
                FileUploadService.startUpload(this, videoId, videoPath, videoTitle, videoDuration, challengeId,
                        videoCreateTime, UserManager.getInstance().getUid());
            }
        }
        page = 1;
        loadDrafts();
    }

    /**
     * Receives draft-box and upload events; each handler updates the enclosing activity's fields
     * and views.
     */
    class InnerEventHandler extends EventHandler implements EventSkillDraftRefresh, EventVideoUploadForActivity, EventVideoUploadProgress,
            EventDraftListReleaseClick {

        public InnerEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onDraftReleaseClick(SkillDraft skillDraft) {
            // Only one upload may run at a time, so a click during an upload only shows a toast.
            if (FileUploadService.isUploading()) {
                showToast(R.string.video_upload_onlyone);
                return;
            }
            // Order matters: the key is set, the row is flagged and redrawn, the bar is reset to
            // 0, and then the upload starts with the draft's own fields.
            uploadingDraftTime = skillDraft.createTime;
            updateDraftUploadState(uploadingDraftTime, true, skillDraft.vid);
            draftAdapter.notifyDataSetChanged();
            showUploadProgress(0);
            FileUploadService.startUpload(VideoDraftActivity.this, skillDraft.vid, skillDraft.videoPath,
                    skillDraft.title, skillDraft.duration, skillDraft.chanllangeId, uploadingDraftTime, UserManager.getInstance().getUid());
        }

        @Override
        public void onSkillDraftRefresh() {
            // Any report that drafts changed triggers a full reload from the first page.
            page = 1;
            loadDrafts();
        }

        @Override
        public void onUpload(boolean succ, RequestException e, String vid, long uploadCreateTime) {
            // Results for any upload other than the one this screen tracks are ignored.
            if (uploadingDraftTime == uploadCreateTime) {
                // On success the bar is hidden and the list is reloaded from page 1 rather than
                // edited in place.
                if (succ) {
                    uploadingDraftTime = 0;
                    uploadLayout.setVisibility(View.GONE);
                    page = 1;
                    loadDrafts();
                } else {
                    // On failure the draft is unflagged in place, the tracking key is cleared and
                    // the error is shown: the message ErrorCode maps from the RequestException, or
                    // a generic failure text when no exception was given.
                    updateDraftUploadState(uploadCreateTime, false, vid);
                    draftAdapter.notifyDataSetChanged();
                    uploadingDraftTime = 0;
                    if (e == null) {
                        showToast(R.string.upload_failed);
                    } else {
                        showToast(ErrorCode.fromError(e).getMessage());
                    }

                    uploadLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onUploadProgress(int progress, long uploadCreateTime) {
            // Progress for other uploads is dropped, so the bar only follows the draft this screen
            // started or picked up.
            if (uploadCreateTime == uploadingDraftTime) {
                showUploadProgress(progress);
            }
        }
    }
}
