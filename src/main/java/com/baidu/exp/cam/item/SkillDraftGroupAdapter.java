/*
 * Binds each SkillDraftList as a titled group whose drafts appear as tiles in rows of three,
 * reusing tile views through a shared pool. Each tile carries its SkillDraft and a DraftItemHolder
 * as keyed tags. A tap first checks that the draft's video file still exists and still has the
 * stored MD5. If not, it deletes the draft and fires a refresh event. Otherwise it ignores
 * uploading drafts, raises a release event for drafts in DRAFT_STATE_DONE, and opens the video
 * filter screen for the rest. A long press offers deletion of the preview image and the draft
 * record.
 */
package com.baidu.exp.cam.item;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adapter.BaseListAdapter;
import com.baidu.adapter.BaseViewHolder;
import com.baidu.adapter.ListItem;
import com.baidu.common.helper.FileUtils;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.dialog.ItemListDialog;
import com.baidu.dao.DataQuery.DataCallback;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.SkillDraft;
import com.baidu.exp.cam.core.event.EventSkillDraftRefresh;
import com.baidu.exp.cam.core.intentconfig.VideoFilterActivityConfig;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventDraftListReleaseClick;
import com.baidu.exp.cam.model.SkillDraftList;
import com.baidu.exp.cam.video.upload.FileUploadUtils;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.iknow.yap.core.EventNotifier;

import java.io.File;

public class SkillDraftGroupAdapter extends BaseListAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Kept on each tile under the R.id.viewholder tag, so a pooled tile brings its looked-up child
     * views with it.
     */
    class DraftItemHolder {
        CustomImageView coverImage;
        View coverView;
        TextView titleText;
        TextView stateText;

    }

    /**
     * rowContainer holds horizontal LinearLayout rows with up to three draft tiles each.
     */
    class GroupHolder extends BaseViewHolder {
        TextView dateText;
        LinearLayout rowContainer;
    }

    /**
     * Shared by every group bound by this adapter. It keeps at most 20 released tiles; a release
     * beyond that is dropped, and bindGroup then inflates fresh tiles instead.
     */
    private final android.support.v4.util.Pools.Pool<RelativeLayout> draftViewPool = new android.support.v4.util.Pools.SynchronizedPool<RelativeLayout>(20);

    public SkillDraftGroupAdapter() {
        super(R.layout.release_skill_group_item);
    }

    @Override
    protected BaseViewHolder createViewHolder(Context context, View contentView) {
        return createHolder(context, contentView);
    }

    @Override
    protected void bindView(Context context, BaseViewHolder holder, ListItem item, int position) {
        bindGroup(context, (GroupHolder) holder, (SkillDraftList) item, position);
    }

    /**
     * Releases every tile from the previous bind before laying out the new drafts. Each row is
     * emptied with removeAllViews so released tiles have no parent, because a view still attached
     * to a parent cannot be added to another row.
     */
    protected void bindGroup(Context context, GroupHolder holder, SkillDraftList item, int position) {
        holder.dateText.setText(item.title);

        // remove exist rows and recycle exist row items
        for (int i = 0; i < holder.rowContainer.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) holder.rowContainer.getChildAt(i);
            for (int k = 0; k < row.getChildCount(); k++) {
                draftViewPool.release((RelativeLayout) row.getChildAt(k));
            }
            row.removeAllViews();
        }

        holder.rowContainer.removeAllViews();

        // A new row starts when i % 3 == 0 and is added when i % 3 == 2 or at the last draft. For
        // 5 drafts, i = 0 to 2 fill the first row, added at i = 2, and i = 3 to 4 fill a second
        // row, added at i = 4. An empty list adds no rows.
        LinearLayout row = null;
        for (int i = 0; i < item.drafts.size(); i++) {
            SkillDraft draftItem = item.drafts.get(i);
            RelativeLayout view = draftViewPool.acquire();
            // A null from draftViewPool.acquire() means a view is inflated and given a new
            // DraftItemHolder. A view taken from draftViewPool keeps the holder it already has.
            if (view == null) {
                view = (RelativeLayout) InflaterHelper.getInstance().inflate(context, R.layout.draft_skill_item_item, null);
                DraftItemHolder draftHolder = new DraftItemHolder();
                draftHolder.titleText = (TextView) view.findViewById(R.id.skill_title_tv);
                draftHolder.coverImage = (CustomImageView) view.findViewById(R.id.skill_img_iv);
                draftHolder.coverView = view.findViewById(R.id.skill_img_cover_vw);
                draftHolder.stateText = (TextView) view.findViewById(R.id.draft_skill_state_tv);
                view.setTag(R.id.viewholder, draftHolder);
            }

            // Reset on every bind because a pooled tile may still carry a draft from an earlier
            // group.
            view.setTag(R.id.item, draftItem);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            DraftItemHolder draftHolder = (DraftItemHolder) view.getTag(R.id.viewholder);
            // With an empty preview path, no cover image is loaded.
            if (!TextUtils.isEmpty(draftItem.previewImgPath)) {
                draftHolder.coverImage.loadFile(draftItem.previewImgPath);
            }

            draftHolder.titleText.setText(draftItem.title);
            // Uploading takes precedence, so an uploading draft shows "releasing" even if its
            // state is DRAFT_STATE_DONE. A done draft that is not uploading shows
            // "release_failed". Any other draft hides the overlay and the state text.
            if (draftItem.isUploading) {
                draftHolder.coverView.setVisibility(View.VISIBLE);
                draftHolder.stateText.setVisibility(View.VISIBLE);
                draftHolder.stateText.setText(R.string.releasing);
            } else if (draftItem.state == SkillDraft.DRAFT_STATE_DONE) {
                draftHolder.coverView.setVisibility(View.VISIBLE);
                draftHolder.stateText.setVisibility(View.VISIBLE);
                draftHolder.stateText.setText(R.string.release_failed);
            } else {
                draftHolder.coverView.setVisibility(View.GONE);
                draftHolder.stateText.setVisibility(View.GONE);
            }

            if (i % 3 == 0) {
                row = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
                row.setOrientation(LinearLayout.HORIZONTAL);
            }
            row.addView(view);

            if (i % 3 == 2 || i == item.drafts.size() - 1) {
                holder.rowContainer.addView(row);
            }
        }
    }

    protected GroupHolder createHolder(Context context, View contentView) {
        GroupHolder holder = new GroupHolder();
        holder.dateText = (TextView) contentView.findViewById(R.id.date_tv);
        holder.rowContainer = (LinearLayout) contentView.findViewById(R.id.skill_group_ll);
        return holder;
    }

    /**
     * Checks run in order: missing video file, then changed MD5, then the click action. Hashing
     * needs the file, so the existence check must come first. Both failures show a toast through
     * the KsTitleActivity context, delete the draft by its createTime, and fire a refresh once the
     * delete reports back, whatever its result. These checks run before the id test.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        SkillDraft draft = (SkillDraft) v.getTag(R.id.item);

        if (!FileUtils.exists(draft.videoPath)) {
            ((KsTitleActivity) v.getContext()).showToast(R.string.video_file_missing);
            DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class).deleteDraft(draft.createTime, new DataCallback() {
                @Override
                public void onResult(boolean success, Object object) {
                    EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
                }
            });

            return;
        }

        if (!draft.videoMD5.equals(FileUploadUtils.getFileMd5(new File(draft.videoPath)))) {
            ((KsTitleActivity) v.getContext()).showToast(R.string.video_file_modified);
            DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class).deleteDraft(draft.createTime, new DataCallback() {
                @Override
                public void onResult(boolean success, Object object) {
                    EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
                }
            });

            return;
        }

        // Only a view with id draft_skill_sub acts on the click; drafts still uploading are
        // ignored.
        if (id == R.id.draft_skill_sub) {
            if (draft.isUploading)
                return;

            // Done drafts go to the release event. Others reopen the filter screen with the
            // draft's stored path, preview, duration, ids and title.
            if (draft.state == SkillDraft.DRAFT_STATE_DONE) {
                EventNotifier.get(EventDraftListReleaseClick.class).onDraftReleaseClick(draft);
            } else {
                IntentRouter.runUnlessDebounced(VideoFilterActivityConfig.createConfig(v.getContext(), draft.videoPath, draft.previewImgPath, draft.duration,
                        draft.chanllangeId, draft.createTime, draft.vid, draft.title));
            }
        }
    }

    /**
     * Shows a one-item dialog only for a draft_skill_sub view that carries a draft. Choosing the
     * item deletes the preview image, ignoring any exception, and then deletes the draft record.
     * The dialog is dismissed and a refresh fired only when that delete reports back.
     */
    @Override
    public boolean onLongClick(final View v) {
        int id = v.getId();
        final SkillDraft draft = (SkillDraft) v.getTag(R.id.item);

        if (id == R.id.draft_skill_sub && draft != null) {
            ItemListDialog.Builder builder = new ItemListDialog.Builder(v.getContext());
            builder.setItems(new String[] { v.getContext().getString(R.string.delete_draft) });
            builder.setOnItemClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    try {
                        FileUtils.deletePath(draft.previewImgPath);
                    } catch (Exception e) {
                    }

                    DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class).deleteDraft(draft.createTime, new DataCallback() {
                        @Override
                        public void onResult(boolean success, Object object) {
                            dialog.dismiss();
                            EventNotifier.get(EventSkillDraftRefresh.class).onSkillDraftRefresh();
                        }
                    });
                }
            });

            builder.create().show();
        }

        // Consumed, so lifting the finger does not also click the draft behind the dialog.
        return true;
    }
}
