/*
 * Renders one video post in a user's feed list and handles its taps. bindView fills a recycled
 * SkillViewHolder from a VideoItem. Empty items show a placeholder, unplayable ones show the cover
 * with a status message, and items flagged as playing get a video view whose prepare, completion,
 * error and info listeners log plays or fall back to the cover. Likes are sent asynchronously and,
 * on success, update both the item and the row. The busy flag and the stored context are fields of
 * the delegate and are shared by every row it binds. Taps on the cover, comment and share controls
 * reach onClick, which reads the item back from the view's tag.
 */
package com.baidu.exp.cam.item;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adapter.ItemDelegate;
import com.baidu.adapter.ListItem;
import com.baidu.adapter.ViewHolder;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.app.ShareHelper;
import com.baidu.exp.cam.core.intentconfig.VideoDetailActivityConfig;
import com.baidu.exp.cam.core.model.SkillLikeV1Model;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.SkillLikeV1Request;
import com.baidu.exp.cam.core.stat.PageStatLogger;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.event.EventVideoViewStartPlay;
import com.baidu.exp.cam.model.VideoItem;
import com.baidu.exp.cam.video.play.CustomVideoView;
import com.baidu.exp.cam.video.play.VideoPlayController;
import com.baidu.exp.cam.video.play.VideoPlayerManager;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.iknow.yap.core.EventNotifier;

public class UserFeedSkillItem extends ItemDelegate implements View.OnClickListener {

    /**
     * Replaced on every bind and read later by click and response callbacks for toasts, login,
     * detail navigation and sharing. Those callbacks therefore use the context of the most recent
     * bind, not necessarily the one their row was bound with.
     */
    private Context context;
    /**
     * Set when a like request is sent and cleared in its callback on success or failure. Because
     * it is a field of the delegate, a pending like on one row blocks like taps on every other row
     * bound by the same delegate instance.
     */
    private boolean likeInFlight = false;

    private void showToast(String msg) {
        Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the row's child views. They are looked up once in createViewHolder and reused for
     * every bind of a recycled row.
     */
    class SkillViewHolder extends ViewHolder {
        RelativeLayout videoLayout;
        TextView dateText;
        CustomImageView previewImage;
        TextView abstractText;
        TextView likeNumText;
        TextView commentNumText;
        TextView playNumText;
        VideoPlayController playController;
        ProgressBar bufferingProgress;
        CustomVideoView videoView;
        ImageView playIcon;
        TextView stateText;
        View videoBackground;
        LinearLayout likeView;
        LinearLayout commentView;
        Button shareView;
        Button likeIcon;
        ImageView challengeIcon;
        Button iconComment;
        RelativeLayout noContentLayout;
        RelativeLayout contentLayout;
    }

    public UserFeedSkillItem() {
        super(R.layout.user_feed_skill_item);
    }

    @Override
    protected ViewHolder createHolder(Context context, View itemView) {
        return createViewHolder(context, itemView);
    }

    @Override
    protected void bindHolder(Context context, ViewHolder holder, ListItem item, int position) {
        bindView(context, (SkillViewHolder) holder, (VideoItem) item, position);
    }

    /**
     * Runs in a fixed order: content visibility, text fields, like state, click routing, then the
     * video area. Each branch of the video area sets the visibility of the cover, video view and
     * play icon itself, because the holder is reused and would otherwise keep the previous item's
     * state.
     */
    protected void bindView(Context context, SkillViewHolder holder, final VideoItem video, final int position) {
        this.context = context;

        // An empty item shows only the placeholder layout and returns early. Listeners and tags
        // below keep whatever an earlier bind set.
        if (video.isEmpty) {
            holder.noContentLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
            return;
        }
        holder.noContentLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);

        // The challenge marker appears only when challengeId is non-empty.
        if (!CommonUtils.isEmpty(video.challengeId)) {
            holder.challengeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.challengeIcon.setVisibility(View.GONE);
        }

        // createTime is shown as a relative time through CommonUtils, and the three counts are
        // shown as plain decimal strings.
        holder.dateText.setText(CommonUtils.formatRelativeTime(video.createTime, true));
        holder.abstractText.setText(video.title);
        // The like handlers below increment likeCount, which is the value shown in likeNumText.
        holder.likeNumText.setText(String.valueOf(video.likeCount));
        holder.commentNumText.setText(String.valueOf(video.commentCount));
        holder.playNumText.setText(String.valueOf(video.playCount));

        // A non-empty item must carry at least one entry in videos. The first entry alone supplies
        // the status, play URL and cover for the whole row.
        final int status = video.videos.get(0).status;
        // likeStatus 1 is the "already liked" mark. It selects the pressed heart here and
        // blocks repeat likes in both like handlers.
        if (video.likeStatus == ApiEnum.SkillLikeStatus.LIKED) {
            holder.likeIcon.setBackgroundResource(R.drawable.ic_video_xin_press);
        } else {
            holder.likeIcon.setBackgroundResource(R.drawable.btn_detail_like);
        }

        // These three controls route to this delegate's onClick, which reads the VideoItem back
        // from the view's tag. Each bind retags them with the current item.
        holder.commentView.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);
        holder.iconComment.setOnClickListener(this);

        holder.likeView.setTag(video);
        holder.commentView.setTag(video);
        holder.shareView.setTag(video);
        holder.iconComment.setTag(video);

        // Tapping the count likes the video. The tap does nothing while any like is in flight or
        // when the item is already liked. A logged-out user is sent to login and no request goes
        // out. The request is keyed by displayTitle.
        holder.likeNumText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!likeInFlight) {
                    if (video.likeStatus != ApiEnum.SkillLikeStatus.LIKED) {
                        if (UserManager.getInstance().isLoggedIn()) {
                            likeInFlight = true;
                            SkillLikeV1Request likeReq = new SkillLikeV1Request(video.displayTitle);
                            likeReq.sendAsync(new Response.ResponseListener<SkillLikeV1Model>() {
                                @Override
                                public void onResponse(Response<SkillLikeV1Model> response) {
                                    likeInFlight = false;
                                    if (response.isSuccess()) {
                                        // The text is set from likeCount + 1 before the field is
                                        // incremented, so both end equal. For example, 7 becomes 8
                                        // on screen and in the item.
                                        holder.likeNumText.setText(String.valueOf(video.likeCount + 1));
                                        video.likeCount = video.likeCount + 1;

                                        // Marking the item liked here stops later taps, and later
                                        // binds of this item, from sending another request.
                                        video.likeStatus = ApiEnum.SkillLikeStatus.LIKED;
                                        holder.likeIcon.setBackgroundResource(R.drawable.ic_video_xin_press);

                                    } else {
                                        // On failure likeStatus and likeCount stay unchanged, so
                                        // the user can tap again now that likeInFlight has been
                                        // cleared above.
                                        showToast(ErrorCode.fromError(response.error).getMessage());
                                    }
                                }
                            });

                        } else {
                            UserManager.getInstance().loginPassport(UserFeedSkillItem.this.context);
                        }
                    }
                }
            }
        });

        // The like area runs the same flow as the count text. Both check and set the same
        // likeInFlight flag, so tapping each of them before the response arrives sends only one
        // request.
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!likeInFlight) {
                    if (video.likeStatus != ApiEnum.SkillLikeStatus.LIKED) {
                        if (UserManager.getInstance().isLoggedIn()) {

                            likeInFlight = true;
                            SkillLikeV1Request likeReq = new SkillLikeV1Request(video.displayTitle);
                            likeReq.sendAsync(new Response.ResponseListener<SkillLikeV1Model>() {
                                @Override
                                public void onResponse(Response<SkillLikeV1Model> response) {
                                    likeInFlight = false;
                                    if (response.isSuccess()) {
                                        holder.likeNumText.setText(String.valueOf(video.likeCount + 1));
                                        video.likeCount = video.likeCount + 1;
                                        video.likeStatus = ApiEnum.SkillLikeStatus.LIKED;
                                        holder.likeIcon.setBackgroundResource(R.drawable.ic_video_xin_press);

                                    } else {
                                        showToast(ErrorCode.fromError(response.error).getMessage());
                                    }
                                }

                            });
                        } else {
                            UserManager.getInstance().loginPassport(UserFeedSkillItem.this.context);
                        }
                    }
                }
            }
        });

        // status 1: playable; 2: deleted; 3 and 4: still processing; otherwise transcoding failed
        if (status == ApiEnum.VideoStatus.VALID) {
            holder.stateText.setVisibility(View.GONE);
            // playing marks an item whose row should show the video view on this bind. Without it
            // the row shows a static cover.
            if (video.playing) {
                // The parsed URI is the key used below to ask VideoPlayerManager for this video's
                // state.
                final Uri uri = Uri.parse(video.videos.get(0).playUrl);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.videoBackground.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                holder.videoView.setVideoPath(video.videos.get(0).playUrl);
                // The play icon follows the controller's pause state: it is shown while paused and
                // hidden while playing.
                holder.playController.setOnPauseListener(new VideoPlayController.PauseListener() {
                    @Override
                    public void onPauseChanged(boolean isPause) {
                        if (isPause) {
                            holder.playIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.playIcon.setVisibility(View.GONE);
                        }
                    }
                });
                holder.videoView.setMediaController(holder.playController);
                // Logs a play for source 0 or 1 in listType; other values log nothing. It then hides
                // the cover and spinner, starts playback and shows the controller.
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (video.listType == 0) {
			    PageStatLogger.logVideoPlay(video.displayTitle, "uservideolist");
                        } else if (video.listType == 1) {
			    PageStatLogger.logVideoPlay(video.displayTitle, "userchallangelist");
                        }
                        holder.previewImage.setVisibility(View.GONE);
                        holder.bufferingProgress.setVisibility(View.GONE);
                        holder.videoView.start();
                        if (holder.playController != null) {
                            holder.playController.show();
                        }
                        // seekTo(0) right after start puts playback at the beginning of the clip.
                        holder.videoView.seekTo(0);
                    }
                });
                // On completion the play is logged again under the same listType rules, the
                // controller is shown and playback restarts from 0. A clip therefore keeps
                // repeating, and each pass is logged as a play.
                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (video.listType == 0) {
			    PageStatLogger.logVideoPlay(video.displayTitle, "uservideolist");
                        } else if (video.listType == 1) {
			    PageStatLogger.logVideoPlay(video.displayTitle, "userchallangelist");
                        }
                        holder.playController.show();
                        holder.videoView.seekTo(0);
                        holder.videoView.start();

                    }
                });

                // A playback error reverts the row to its tappable cover, releases the view and
                // clears playing, so the next bind of this item shows the cover. The toast depends
                // on connectivity: a play-failure hint when online, a network error when offline.
                // Returning true reports the error as handled.
                holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        holder.previewImage.setVisibility(View.VISIBLE);
                        holder.previewImage.url(video.videos.get(0).coverUrl);
                        holder.previewImage.setOnClickListener(UserFeedSkillItem.this);
                        holder.previewImage.setTag(video);
                        holder.videoView.release(true);
                        holder.videoView.setVisibility(View.GONE);
                        holder.videoBackground.setVisibility(View.GONE);
                        if (NetworkUtils.isNetworkConnected()) {
                            Toast.makeText(context, R.string.video_play_fail_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        holder.bufferingProgress.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        video.playing = false;
                        return true;
                    }
                });
                // Only a buffering-start event while offline is acted on. It reverts to the cover
                // like the error path, but the spinner and play icon are left as they are. Every
                // info event returns true.
                holder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !NetworkUtils.isNetworkConnected(context)) {
                            holder.previewImage.setVisibility(View.VISIBLE);
                            holder.previewImage.url(video.videos.get(0).coverUrl);
                            holder.previewImage.setOnClickListener(UserFeedSkillItem.this);
                            holder.previewImage.setTag(video);
                            holder.videoView.release(true);
                            holder.videoView.setVisibility(View.GONE);
                            holder.videoBackground.setVisibility(View.GONE);
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            video.playing = false;
                        }
                        return true;
                    }
                });

                // The state is read once, before the visibility decision. The values 4, 0, -1 and
                // 5 are compared below exactly as VideoPlayerManager reports them.
                int videoState = VideoPlayerManager.getInstance().getPlayerState(uri);

                // While the manager reports the URI as not playable, the cover stays up with the
                // spinner and its click listener is removed, so a tap during loading does nothing.
                // The prepared listener later hides both.
                if (!VideoPlayerManager.getInstance().isPlayable(uri)) {
                    holder.previewImage.setVisibility(View.VISIBLE);
                    holder.previewImage.url(video.videos.get(0).coverUrl);
                    holder.previewImage.setOnClickListener(null);
                    holder.bufferingProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.previewImage.setVisibility(View.GONE);
                    holder.bufferingProgress.setVisibility(View.GONE);
                    // State 4 shows the play icon over the hidden cover.
                    if (videoState == 4) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                    }
                }

                // Playback is started here only for states 0, -1 and 5. For any other state, such
                // as 4, start is not called on this bind.
                if (videoState == 0 || videoState == -1 || videoState == 5) {
                    holder.videoView.start();
                }
            } else {
                // When the item is not playing, the cover and play icon are shown and the video
                // view and controller are hidden. Tapping the cover reaches onClick, which posts
                // EventVideoViewStartPlay for this item.
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.previewImage.url(video.videos.get(0).coverUrl);
                holder.previewImage.setOnClickListener(this);
                holder.previewImage.setTag(video);

                holder.videoView.setVisibility(View.GONE);
                holder.videoBackground.setVisibility(View.GONE);

                holder.playController.hide();
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.bufferingProgress.setVisibility(View.GONE);
            }
        } else {
            // Not playable: the cover shows with a status message and no play icon. A cover
            // listener left from an earlier bind is cleared, so a tap cannot start the video of the
            // item still tagged there.
            holder.bufferingProgress.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.previewImage.setVisibility(View.VISIBLE);
            holder.previewImage.url(video.videos.get(0).coverUrl);
            holder.previewImage.setOnClickListener(null);
            holder.videoView.setVisibility(View.GONE);
            holder.videoBackground.setVisibility(View.GONE);
            holder.playController.hide();
            holder.playIcon.setVisibility(View.GONE);
            if (status == ApiEnum.VideoStatus.TRANSCODING || status == ApiEnum.VideoStatus.UPLOADING) {
                holder.stateText.setText(R.string.video_processing);
            } else if (status == ApiEnum.VideoStatus.DELETED) {
                holder.stateText.setText(R.string.video_deleted);
            } else {
                holder.stateText.setText(R.string.video_transcod_failed);
            }
        }
    }

    /**
     * Looks up each child view once. The video layout is made square, with each side equal to the
     * screen width from AppInfo: for example, a width of 1080 gives a 1080 by 1080 area.
     * setLooper(false) is applied once per holder, not on each bind.
     */
    protected SkillViewHolder createViewHolder(Context context, View itemView) {
        SkillViewHolder holder = new SkillViewHolder();
        holder.videoLayout = (RelativeLayout) itemView.findViewById(R.id.video_layout);
        holder.videoLayout.getLayoutParams().height = AppInfo.getScreenWidth(context);
        holder.videoLayout.getLayoutParams().width = AppInfo.getScreenWidth(context);
        holder.playController = (VideoPlayController) itemView.findViewById(R.id.video_play_controller);
        holder.bufferingProgress = (ProgressBar) itemView.findViewById(R.id.video_buffering_waiting_pb);
        holder.dateText = (TextView) itemView.findViewById(R.id.exp_video_date);
        holder.previewImage = (CustomImageView) itemView.findViewById(R.id.skill_video_preview_iv);
        holder.abstractText = (TextView) itemView.findViewById(R.id.exp_video_abstract);
        holder.likeNumText = (TextView) itemView.findViewById(R.id.like_num);
        holder.commentNumText = (TextView) itemView.findViewById(R.id.exp_commentnum);
        holder.playNumText = (TextView) itemView.findViewById(R.id.exp_playnum);
        holder.videoView = (CustomVideoView) itemView.findViewById(R.id.skill_video_vpc);
        holder.videoView.setLooper(false);
        holder.playIcon = (ImageView) itemView.findViewById(R.id.play_iv);
        holder.stateText = (TextView) itemView.findViewById(R.id.skill_state_tv);
        holder.videoBackground = itemView.findViewById(R.id.video_bg_vw);
        holder.likeView = (LinearLayout) itemView.findViewById(R.id.like_view);
        holder.commentView = (LinearLayout) itemView.findViewById(R.id.comment_view);
        holder.shareView = (Button) itemView.findViewById(R.id.share_view);
        holder.likeIcon = (Button) itemView.findViewById(R.id.like_icon);
        holder.challengeIcon = (ImageView) itemView.findViewById(R.id.challenge_icon);
        holder.iconComment = (Button) itemView.findViewById(R.id.icon_comment);

        holder.noContentLayout = (RelativeLayout) itemView.findViewById(R.id.no_content);
        holder.contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);

        return holder;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries a VideoItem tag set during bind, and the view id selects
        // the action.
        VideoItem video = (VideoItem) v.getTag();
        switch (v.getId()) {
            case R.id.skill_video_preview_iv: {
                // A cover tap requests playback only when the first video entry is VALID. The
                // event carries the item to its listeners.
                if (video.videos.get(0).status == ApiEnum.VideoStatus.VALID) {
                    EventNotifier.get(EventVideoViewStartPlay.class).onVideoViewStartPlay(video);
                }
                break;
            }
            case R.id.comment_view:
            case R.id.icon_comment: {
                // Both comment controls open the detail screen for the item's displayTitle with
                // the flag true, going through IntentRouter's debounced launch.
                IntentRouter.runUnlessDebounced(VideoDetailActivityConfig.createConfig(context, video.displayTitle, true));
                break;
            }
            case R.id.share_view: {
                // Sharing needs a non-empty video.shareUrl. The first entry's coverUrl is passed
                // as well, or an empty string when there are no entries. The stored context is
                // cast to Activity, so the last bind must have come from an Activity.
                String title = UserFeedSkillItem.this.context.getString(R.string.app_name);
                String cover = "";
                if (video.videos != null && video.videos.size() > 0) {
                    cover = video.videos.get(0).coverUrl;
                }
                if (!CommonUtils.isEmpty(video.shareUrl)) {
                    ShareHelper.shareLink((Activity) context, video.title, video.shareUrl, cover);
                } else {
                    // Without a share URL, a fixed error toast is shown and nothing is shared.
                    showToast("分享内容错误");
                }
                break;
            }
        }
    }
}
