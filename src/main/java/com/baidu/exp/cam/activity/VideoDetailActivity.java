/*
 * Shows one skill video in detail: it fetches the skill with its first page of comments, binds the
 * header (video, owner, counts, follow state, challenge) and lists the comments below it. Control
 * runs from onCreate through initViews to loadSkillDetail, whose response goes to bindDetail, then
 * to bindDetailHeader and showComments, then to appendComments and updateCommentList. Paging
 * shares hasMoreComments, commentCursor and isPullFromStart between the pull-to-refresh listener,
 * loadMoreComments and updateCommentList. Like, follow and comment actions first check the login
 * state; a successful login through requireLogin reloads the whole detail. Scrolling past the
 * header's video swaps playback to a small floating player and back.
 */
package com.baidu.exp.cam.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adapter.ItemAdapter;
import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.InflaterHelper;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.router.IntentRouter;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.app.ShareHelper;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.api.ApiEnum;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.WebActivityConfig;
import com.baidu.exp.cam.core.model.ChallengeV1;
import com.baidu.exp.cam.core.model.DisplayUserInfoV1;
import com.baidu.exp.cam.core.model.FollowActionV1Model;
import com.baidu.exp.cam.core.model.SkillCommentListV1Data;
import com.baidu.exp.cam.core.model.SkillCommentListV1Model;
import com.baidu.exp.cam.core.model.SkillCommentSubmitV1Model;
import com.baidu.exp.cam.core.model.SkillDetailV1Data;
import com.baidu.exp.cam.core.model.SkillDetailV1Model;
import com.baidu.exp.cam.core.model.SkillLikeV1Model;
import com.baidu.exp.cam.core.model.SkillReportV1Model;
import com.baidu.exp.cam.core.model.SkillV1;
import com.baidu.exp.cam.core.model.SkillV1Comment;
import com.baidu.exp.cam.core.model.SkillV1CommentList;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.FollowActionV1Request;
import com.baidu.exp.cam.core.request.SkillCommentListV1Request;
import com.baidu.exp.cam.core.request.SkillCommentSubmitV1Request;
import com.baidu.exp.cam.core.request.SkillDetailV1Request;
import com.baidu.exp.cam.core.request.SkillLikeV1Request;
import com.baidu.exp.cam.core.request.SkillReportV1Request;
import com.baidu.exp.cam.core.stat.PageStatLogger;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.support.ExpCamConfig;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.model.CommentData;
import com.baidu.exp.cam.video.play.CustomVideoView;
import com.baidu.exp.cam.video.play.TouchVideoController;
import com.baidu.exp.cam.video.play.VideoPlayController;
import com.baidu.exp.cam.video.play.VideoPlayerManager;
import com.baidu.exp.pulltorefresh.library.PullToRefreshBase;
import com.baidu.exp.pulltorefresh.library.PullToRefreshListView;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * All clickable views, including the popup's share and report items, send their clicks to the
 * single onClick below, which picks the action by view id.
 */
public class VideoDetailActivity extends KsTitleActivity implements View.OnClickListener {
    private Button attentionButton;
    private Button bottomLikeButton;
    private Button addCommentButton;
    private Button shareButton;
    private PopupWindow morePopup;
    private TextView commentTitle;
    private ImageButton likeButton;
    private ItemAdapter commentAdapter;
    private PullToRefreshListView commentListView;
    private Button submitButton;
    private LinearLayout bottomTab;
    private RelativeLayout editCommentView;
    private EditText commentInput;
    /**
     * Id of the skill sent with the detail, comment-list and comment-submit requests; onCreate
     * reads it through loadSkillDetail, so it must already be set by then.
     */
    String skillId;
    private DisplayUserInfoV1 owner;
    private SkillDetailV1Data detailData;
    private TextView titleText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView userNameText;
    private CustomImageView previewImage;
    private CustomImageView avatarImage;
    private RelativeLayout videoLayout;
    private View bufferingView;
    private ImageView playIcon;
    private RelativeLayout challengeView;
    private TextView challengeAbstract;
    private CustomVideoView videoView;
    private CustomVideoView smallVideoView;
    private TouchVideoController smallVideoController;
    private VideoPlayController playController;
    /**
     * Paging state taken from the latest detail or comment-list response; loadSkillDetail resets
     * both before each full reload.
     */
    private boolean hasMoreComments;
    private String commentCursor;
    private TextView stateText;
    /**
     * scrollOffset is how far the header row has scrolled above the list's top; scrollThreshold is
     * computed once on first use, with 0 meaning not yet computed.
     */
    private int scrollOffset = 0;
    private int scrollThreshold = 0;
    /**
     * When true, every successful detail bind focuses the comment box and toggles the soft
     * keyboard.
     */
    boolean focusComment;
    private int smallWindowState = 0; // 0: small video hidden, 1: small video shown
    /**
     * Set from the pull direction on each refresh; starting true means the first load replaces the
     * list rather than appending to it.
     */
    private boolean isPullFromStart = true;
    /**
     * Play URL of the first video in the detail; empty until a detail with videos is bound.
     */
    private String videoUrl;
    private boolean isLoading = false;
    private boolean videoPrepared = false;
    // true while the attention button offers to follow the owner
    private boolean canFollow;
    private View videoBackground;
    /**
     * User snapshot taken at each detail load, used to hide the follow button on the viewer's own
     * skill.
     */
    private User currentUser;
    /**
     * Blocks a second like request while one is still in flight.
     */
    private boolean isLiking = false;

    /**
     * Binds the header before the comments; both read the same response object.
     */
    private void bindDetail(final SkillDetailV1Data detailData) {
        SkillV1 skill = detailData.detail;
        bindDetailHeader(detailData, skill, skill.challenge);
        showComments(detailData);
    }

    /**
     * Fills the list header from the detail response and may start playback right away. It reads
     * this.detailData as well as the parameter, so detailData must already hold the response, as
     * loadSkillDetail arranges.
     */
    private void bindDetailHeader(SkillDetailV1Data detailData, SkillV1 detail, ChallengeV1 challenge) {
        if (challenge == null) {
            challengeView.setVisibility(View.GONE);
        } else {
            challengeView.setVisibility(View.VISIBLE);
            challengeAbstract.setText(challenge.title);
        }

        // Only the liked state changes the look; otherwise the buttons keep the default set in the
        // layout.
        if (detail.likeStatus == ApiEnum.SkillLikeStatus.LIKED) {
            likeButton.setBackgroundResource(R.drawable.ic_video_xin_press);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_dark_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bottomLikeButton.setCompoundDrawables(drawable, null, null, null);
        }
        // The owner is kept in a field because followUser sends owner.id; name and avatar are
        // shown only when the avatar is non-empty.
        owner = detailData.detail.owner;
        if (owner != null && !CommonUtils.isEmpty(owner.avatar)) {
            avatarImage.getBuilder().setDisplayMode(2).setPlaceholder(R.drawable.user_mian_logo).build()
                    .loadUrl(owner.avatar);
            userNameText.setText(owner.userName);
        }

        // The first video supplies both the cover shown before playback and the URL played.
        if (detailData.detail.videoList != null && detailData.detail.videoList.size() > 0) {
            previewImage.getBuilder().setDisplayMode(0).setPlaceholder(R.drawable.icon_square_no).build()
                    .loadUrl(detailData.detail.videoList.get(0).coverUrl);
        }
        if (detailData.detail.videoList != null && detailData.detail.videoList.size() > 0) {
            videoUrl = detailData.detail.videoList.get(0).playUrl;
            // Autoplay happens only on Wi-Fi; otherwise the cover and play icon stay until the
            // user taps the preview.
            if (NetworkUtils.isWifiConnected()) {
                startVideoPlayback();
            }
        }

        // relation status 3 or 0 offers the follow action, 4 or 2 shows it as followed
        if (this.detailData.detail.relationStatus == ApiEnum.UserRelation.FAN |
                this.detailData.detail.relationStatus == ApiEnum.UserRelation.DEFAULT) {
            canFollow = true;
            attentionButton.setText(R.string.addattention_text);
        } else if (this.detailData.detail.relationStatus == ApiEnum.UserRelation.BOTH |
                this.detailData.detail.relationStatus == ApiEnum.UserRelation.FOLLOW) {
            canFollow = false;
            attentionButton.setText(R.string.haveaddattention_text);
        }
        // The follow button is hidden when the logged-in user owns the skill; if either user is
        // missing it stays visible.
        if (currentUser != null && owner != null && currentUser.uid.equals(this.detailData.detail.owner.id)) {
            attentionButton.setVisibility(View.GONE);
        }

        titleText.setText(detailData.detail.title);
        likeCountText.setText(String.valueOf(detailData.detail.likeNum));
        commentCountText.setText(String.valueOf(detailData.detail.commentNum));
        bottomLikeButton.setText(String.valueOf(detailData.detail.likeNum));
        addCommentButton.setText(String.valueOf(detailData.detail.commentNum));
        // These click listeners are also set in initViews; setting them again here leaves the same
        // handler in place.
        bottomLikeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The title is a formatted string holding the count, so it has to be rebuilt from the
        // resource rather than set from the number alone.
        commentTitle.setText(getApplication().getResources()
                .getString(R.string.comment_num, detailData.detail.commentNum));
        // Requesting focus also fires the focus listener set in initViews, which asks a logged-out
        // user to log in.
        if (focusComment) {
            commentInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) commentInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Turns server comments into adapter rows, copying the user fields only when a user is
     * attached, and passes them to updateCommentList.
     */
    private void appendComments(List<SkillV1Comment> comments) {
        List<CommentData> data = new ArrayList<CommentData>();
        // A null list does nothing at all, not even clearing the adapter.
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                CommentData commentData = new CommentData();
                SkillV1Comment comment = comments.get(i);
                commentData.content = comment.comment;
                commentData.createTime = comment.createTime;
                commentData.id = comment.id;
                commentData.type = comment.type;
                if (comment.user != null) {
                    commentData.avatar = comment.user.avatar;
                    commentData.userId = comment.user.id;
                    commentData.uKey = comment.user.uKey;
                    commentData.userName = comment.user.userName;
                    commentData.userType = comment.user.type;
                    commentData.isAnonymous = comment.user.isAnonymous;
                }
                data.add(commentData);
            }
            updateCommentList(data);
        }
    }


    /**
     * Shows the first page of comments that comes with the detail response. A final row whose id
     * and comment are null is appended once there are no further pages. Pull-from-end stays
     * enabled only while more pages exist.
     */
    private void showComments(final SkillDetailV1Data detailData) {
        final SkillV1CommentList comment = detailData.comment;
        if (comment != null && comment.dataList.size() > 0) {
            List<SkillV1Comment> comments = comment.dataList;
            // The cursor from this page is sent by loadMoreComments to fetch the next one.
            commentCursor = comment.base;
            hasMoreComments = comment.hasMore;
            if (!hasMoreComments) {
                if (commentListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                    commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    commentListView.invalidate();
                }
                SkillV1Comment endRow = new SkillV1Comment();
                endRow.id = null;
                endRow.comment = null;
                // The row is appended to the response's own list, so the detail data holds it
                // afterwards too.
                comments.add(endRow);
            } else {
                commentListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            appendComments(comments);
        } else if (comment == null || comment.dataList.size() == 0) {
            commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            commentListView.invalidate();
            List<SkillV1Comment> comments = new ArrayList<SkillV1Comment>();
            SkillV1Comment endRow = new SkillV1Comment();
            endRow.id = null;
            endRow.comment = null;
            comments.add(endRow);
            appendComments(comments);
        }
    }

    /**
     * A pull from the start replaces the adapter's content; a load from the end appends to it. The
     * list mode is set again from hasMoreComments so pull-up stays available only while more pages
     * exist.
     */
    private void updateCommentList(List<CommentData> comments) {
        if (this.isPullFromStart) {
            commentAdapter.clear();
            // An empty list clears the adapter and disables pull-up. From showComments this never
            // happens, because that path always passes at least the final null row.
            if (comments.size() == 0) {
                commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                if (hasMoreComments) {
                    commentListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    commentListView.invalidate();
                }

                commentAdapter.addAll(comments);
            }
        } else {
            if (hasMoreComments) {
                commentListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                commentListView.invalidate();
            }
            commentAdapter.addAll(comments);
        }
    }

    /**
     * Sends one like request per tap. On success the screen updates locally through markLiked
     * instead of reloading the detail.
     */
    private void likeSkill(String id) {
        if (!isLiking) {
            isLiking = true;
            SkillLikeV1Request req = new SkillLikeV1Request(id);
            req.sendAsync(new Response.ResponseListener<SkillLikeV1Model>() {
                @Override
                public void onResponse(Response<SkillLikeV1Model> response) {
                    // The flag is cleared before the result is checked, so a failed like can be
                    // tried again.
                    isLiking = false;
                    if (response.isSuccess()) {
                        markLiked();
                    } else {
                        showToast(ErrorCode.fromError(response.error).getMessage());
                    }
                }
            });
        }
    }

    //type: 1 :follow 2: unfollow
    private void followUser(int type) {
        // owner comes from the last bound detail; toggleFollow calls this only after a detail has
        // loaded.
        FollowActionV1Request request = new FollowActionV1Request(owner.id, type);
        request.sendAsync(new Response.ResponseListener<FollowActionV1Model>() {

            @Override
            public void onResponse(Response<FollowActionV1Model> response) {
                if (response.isSuccess()) {
                    // canFollow flips only after the server accepts, so the label and the type
                    // sent next match the last successful action.
                    if (canFollow) {
                        canFollow = false;
                        attentionButton.setText(R.string.haveaddattention_text);
                    } else {
                        canFollow = true;
                        attentionButton.setText(R.string.addattention_text);
                    }

                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }

            }
        });
    }

    /**
     * Opens the login flow. On success it loads user info and reloads the detail, so like and
     * follow states and currentUser reflect the new account. On failure it does nothing.
     */
    private void requireLogin() {
        UserManager.getInstance().login(this, new UserManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                UserManager.getInstance().fetchUserInfo();
                loadSkillDetail();
            }

            @Override
            public void onLoginFailure() {
            }
        });
    }


    /**
     * Builds a fresh popup each time it is opened, sized from two dimension resources, with share
     * and report items that go to onClick.
     */
    private void createMorePopup() {
        View popSettingView = getLayoutInflater().inflate(R.layout.popview_item, null, false);
        int popWidth = (int) getResources().getDimension(R.dimen.ds120);
        int popHeight = (int) getResources().getDimension(R.dimen.ds150);

        morePopup = new PopupWindow(popSettingView, popWidth,
                popHeight);
        morePopup.setAnimationStyle(R.style.AnimationFade);
        popSettingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the popup's content closes it and drops the reference, so the next
                // tap on the more button builds a new one.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                    morePopup = null;
                }
                // Returning false leaves the touch for the view's normal handling.
                return false;
            }
        });
        popSettingView.findViewById(R.id.pop_share).setOnClickListener(this);
        popSettingView.findViewById(R.id.pop_report).setOnClickListener(this);
    }

    /**
     * Follows or unfollows the owner depending on canFollow. Logged-out users are sent to login
     * instead, and nothing is sent before a detail has loaded.
     */
    private void toggleFollow() {
        if (!UserManager.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }
        if (detailData != null) {
            int type;
            // canFollow true sends type 1 and false sends type 2, matching the labels set in
            // bindDetailHeader.
            if (canFollow) {
                type = ApiEnum.Action.FOLLOW;
            } else {
                type = ApiEnum.Action.UNFOLLOW;
            }
            followUser(type);
        }
    }

    /**
     * Only sends a like; there is no unlike here. Once likeStatus is LIKED, whether from the
     * server or from markLiked, later taps do nothing.
     */
    private void toggleLike() {
        if (!UserManager.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }
        // detailData is known to be non-null here because onClick returns early without it.
        if (detailData.detail.owner != null && detailData.detail.likeStatus != ApiEnum.SkillLikeStatus.LIKED) {
            likeSkill(detailData.detail.id);
        }
    }

    /**
     * Reports the skill by id and shows a toast with the server's result.
     */
    private void reportSkill() {
        if (detailData == null || detailData.detail == null) {
            return;
        }
        SkillReportV1Request req = new SkillReportV1Request(detailData.detail.id);
        req.sendAsync(new Response.ResponseListener<SkillReportV1Model>() {
            @Override
            public void onResponse(Response<SkillReportV1Model> response) {
                if (response.isSuccess()) {
                    VideoDetailActivity.this.showToast(getString(R.string.report_sucess));
                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
            }
        });
    }

    /**
     * Shares the skill's share link with the first video's cover as the image. If the share URL is
     * empty, a toast is shown instead.
     */
    private void shareSkill() {
        if (detailData == null) {
            return;
        }

        if (detailData.detail.videoList.get(0) == null) {
            return;
        } else {
            getString(R.string.app_name);
            String imageUrl = null;
            if (detailData.detail.videoList != null && detailData.detail.videoList.size() > 0) {
                imageUrl = detailData.detail.videoList.get(0).coverUrl;

                if (!CommonUtils.isEmpty(detailData.detail.shareUrl)) {
                    ShareHelper.shareLink(this, detailData.detail.title, detailData.detail.shareUrl, imageUrl);
                } else {
                    showToast("分享内容错误");
                }

            }
        }
    }

    /**
     * Sends the typed comment. On success it adds the comment at the top of the list and raises
     * the counters, without reloading from the server. Empty input only shows a hint.
     */
    private void submitComment() {
        final String commentInputText = commentInput.getText().toString();
        if (!CommonUtils.isEmpty(commentInputText)) {
            SkillCommentSubmitV1Request req = new SkillCommentSubmitV1Request(skillId, commentInputText);
            req.sendAsync(new Response.ResponseListener<SkillCommentSubmitV1Model>() {
                @Override
                public void onResponse(Response<SkillCommentSubmitV1Model> response) {
                    // The keyboard is hidden whatever the outcome, since the request has finished.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(VideoDetailActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }

                    if (response.isSuccess()) {
                        commentInput.setText("");
                        Toast.makeText(VideoDetailActivity.this, R.string.add_comment_success,
                                Toast.LENGTH_SHORT).show();
                        // The local row carries only content, time, name and avatar; its id and
                        // user id stay unset until the next reload brings the server's version.
                        User userInfo = UserManager.getInstance().getUser();
                        CommentData thisComment = new CommentData();
                        thisComment.content = commentInputText;
                        thisComment.createTime = System.currentTimeMillis();
                        if (userInfo != null) {
                            thisComment.userName = userInfo.userName;
                            thisComment.avatar = userInfo.avatar;
                        }
                        // Inserting at adapter position 0 puts the new comment above older ones,
                        // just below the list header.
                        commentAdapter.insert(0, thisComment);
                        incrementCommentCount();
                    } else {
                        showToast(ErrorCode.fromError(response.error).getMessage());
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.no_comment, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current count back from the bottom comment button, then writes count plus one to
     * all three places it appears; for example "7" becomes "8" everywhere. If the text is not
     * numeric, nothing changes.
     */
    private void incrementCommentCount() {
        if (CommonUtils.isNumeric(addCommentButton.getText().toString())) {
            int count = Integer.valueOf(addCommentButton.getText().toString());
            addCommentButton.setText(String.valueOf(count + 1));
            commentCountText.setText(String.valueOf(count + 1));
            commentTitle.setText(getApplication().getResources()
                    .getString(R.string.comment_num, count + 1));
        }
    }

    /**
     * Shows the liked state and bumps the like count locally after the server accepts a like.
     */
    private void markLiked() {
        likeButton.setBackgroundResource(R.drawable.ic_video_xin_press);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_dark_like);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bottomLikeButton.setCompoundDrawables(drawable, null, null, null);
        // Changing the cached detail makes toggleLike skip any further like requests for this
        // skill.
        detailData.detail.likeStatus = ApiEnum.SkillLikeStatus.LIKED;
        // The count comes from the header text, not from the detail data; "12" becomes "13" on
        // both labels, and non-numeric text is left alone.
        if (CommonUtils.isNumeric(likeCountText.getText().toString())) {
            int count = Integer.valueOf(likeCountText.getText().toString());
            likeCountText.setText(String.valueOf(count + 1));
            bottomLikeButton.setText(String.valueOf(count + 1));
        }
    }

    /**
     * Finds the views and wires their listeners. Most widgets live in a separately inflated list
     * header, found through mHeader, while the bottom bar, the comment editor and the small player
     * belong to the activity layout. Ends with the video area in its idle state: cover and play
     * icon visible, player hidden.
     */
    private void initViews() {
        addCommentButton = (Button) findViewById(R.id.add_comment_btn);
        addCommentButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.bottom_share);

        commentInput = (EditText) findViewById(R.id.edit_comment);
        findViewById(R.id.add_comment_btn).setOnClickListener(this);
        commentListView = (PullToRefreshListView) findViewById(R.id.detail_comment_list);
        findViewById(R.id.top_back).setOnClickListener(this);
        findViewById(R.id.top_more).setOnClickListener(this);
        bottomTab = (LinearLayout) findViewById(R.id.bottom_tab);
        editCommentView = (RelativeLayout) findViewById(R.id.edit_comment_view);

        submitButton = (Button) findViewById(R.id.submit_comment);
        submitButton.setOnClickListener(this);
        findViewById(R.id.right_more).setOnClickListener(this);

        // The header is added as the list's header row, so it scrolls with the comments.
        View mHeader = InflaterHelper.getInstance().inflate(getApplication(),
                R.layout.video_detail_list_header, null);
        likeButton = (ImageButton) mHeader.findViewById(R.id.detai_likeButton);
        bottomLikeButton = (Button) findViewById(R.id.bottom_like_num);
        bottomLikeButton.setOnClickListener(this);

        mHeader.findViewById(R.id.detail_share_view).setOnClickListener(this);
        mHeader.findViewById(R.id.detail_share_btn).setOnClickListener(this);

        challengeView = (RelativeLayout) mHeader.findViewById(R.id.challenge_abstract_view);
        challengeView.setOnClickListener(this);
        challengeAbstract = (TextView) mHeader.findViewById(R.id.exp_video_challenge_abstract);

        commentListView.setHeader(mHeader);
        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
        commentListView.setScrollingWhileRefreshingEnabled(true);
        // The adapter has to exist before loadSkillDetail runs, because that method clears it
        // first.
        commentAdapter = new ItemAdapter(getApplication());
        commentListView.setAdapter(commentAdapter);


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing while logged out
                // starts the login flow.
                if (count > 0 && !UserManager.getInstance().isLoggedIn()) {
                    requireLogin();
                }
                // The submit button turns dark after an insert and grey after a change that
                // inserts nothing, such as a deletion.
                if (count > 0) {
                    submitButton.setTextColor(0xFF323232);
                } else {
                    submitButton.setTextColor(0xFFB1B1B1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        commentInput.addTextChangedListener(textWatcher);
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    requireLogin();
                }
            }
        });
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !UserManager.getInstance().isLoggedIn()) {
                    requireLogin();
                }
            }
        });
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pulling down reloads the detail and first comment page; pulling up fetches the
                // next page.
                isPullFromStart = commentListView.isPullingDown();
                if (isPullFromStart) {
                    loadSkillDetail();
                } else if (hasMoreComments) {
                    commentListView.setRefreshing(true);
                    loadMoreComments();
                } else {
                    // With no more pages the refresh indicator is closed at once, since no request
                    // will do it.
                    commentListView.onRefreshComplete();
                }
            }
        });

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With item 1 at the top, the offset is the first child's height minus the second
                // child's top, which is how far that row has scrolled above the top. For example,
                // a 1500 px row whose next row starts at 300 gives 1200. With a 1080 px screen and
                // ds90 at 90 px, the threshold is 1170, so the small player shows.
                if (firstVisibleItem == 1) {
                    if (commentListView.getListView().getChildCount() > 1) {
                        int firstHeight = commentListView.getListView().getChildAt(0).getHeight();
                        int secondTop = commentListView.getListView().getChildAt(1).getTop();
                        scrollOffset = firstHeight - secondTop;
                        // The threshold is the square video's side, which is the screen width,
                        // plus ds90, so the small player appears only once the video is scrolled
                        // fully out of view.
                        if (scrollThreshold == 0) {
                            scrollThreshold = AppInfo.getScreenWidth(VideoDetailActivity.this) +
                                    getResources().getDimensionPixelOffset(R.dimen.ds90);
                        }
                        if (scrollOffset > scrollThreshold) {
                            showSmallVideo();
                        } else {
                            hideSmallVideo();
                        }
                    } else {
                        hideSmallVideo();
                    }
                } else if (firstVisibleItem == 0) {
                    hideSmallVideo();
                } else {
                    showSmallVideo();
                }

                // Item 2 at the top brings back the bottom bar; item 1 switches to the comment
                // editor. Other positions leave both as they are.
                if (firstVisibleItem == 2 && bottomTab.getVisibility() == View.GONE) {
                    bottomTab.setVisibility(View.VISIBLE);
                    editCommentView.setVisibility(View.GONE);
                } else if (firstVisibleItem == 1 && bottomTab.getVisibility() == View.VISIBLE) {
                    bottomTab.setVisibility(View.GONE);
                    editCommentView.setVisibility(View.VISIBLE);
                }
            }
        });
        titleText = (TextView) mHeader.findViewById(R.id.exp_video_abstract);
        previewImage = (CustomImageView) mHeader.findViewById(R.id.skill_video_preview_iv);
        likeCountText = (TextView) mHeader.findViewById(R.id.exp_attentionnum);
        commentCountText = (TextView) mHeader.findViewById(R.id.exp_commentnum);
        commentTitle = (TextView) mHeader.findViewById(R.id.comment_title);
        mHeader.findViewById(R.id.detail_like_view).setOnClickListener(this);
        mHeader.findViewById(R.id.detai_likeButton).setOnClickListener(this);
        mHeader.findViewById(R.id.add_attention).setOnClickListener(this);
        attentionButton = (Button) mHeader.findViewById(R.id.add_attention);
        avatarImage = (CustomImageView) mHeader.findViewById(R.id.user_detail_avatar);
        avatarImage.setOnClickListener(this);
        userNameText = (TextView) mHeader.findViewById(R.id.user_detail_name);
        videoLayout = (RelativeLayout) mHeader.findViewById(R.id.video_layout);
        // Making the video area a screen-width square is what the scroll threshold above relies
        // on.
        videoLayout.getLayoutParams().height = AppInfo.getScreenWidth(this);
        videoLayout.getLayoutParams().width = AppInfo.getScreenWidth(this);
        playIcon = (ImageView) mHeader.findViewById(R.id.play_iv);
        bufferingView = mHeader.findViewById(R.id.video_buffering_waiting_pb);
        playController = (VideoPlayController) mHeader.findViewById(R.id.video_play_controller);
        videoView = (CustomVideoView) mHeader.findViewById(R.id.skill_video_vpc);
        videoView.setLooper(false);
        videoBackground = findViewById(R.id.video_bg_vw);
        smallVideoView = (CustomVideoView) findViewById(R.id.video_view_small);
        smallVideoView.setVisibility(View.GONE);
        smallVideoView.setLooper(false);
        stateText = (TextView) mHeader.findViewById(R.id.skill_state_tv);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setOnClickListener(this);
        // The player starts hidden; startVideoPlayback reveals it.
        videoView.setVisibility(View.GONE);
        videoBackground.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        playController.setVisibility(View.GONE);
        bufferingView.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);

        // Touching the small player scrolls back to the top and hands playback back to the header
        // video.
        smallVideoController = new TouchVideoController(this);
        smallVideoController.setOnVideoTouchListener(new TouchVideoController.TouchListener() {
            @Override
            public void onTouch() {
                commentListView.getListView().setSelection(0);
                hideSmallVideo();
            }
        });
    }

    /**
     * The state flag keeps repeated scroll callbacks from reloading the small player; only the
     * change from hidden to shown sets its path.
     */
    private void showSmallVideo() {
        if (smallWindowState == 0) {
            smallWindowState = 1;
            if (smallVideoView != null) {
                smallVideoView.setVisibility(View.VISIBLE);
            }

            if (videoView != null && !TextUtils.isEmpty(videoUrl)) {
                smallVideoView.setVideoPath(videoUrl);
            }
        }
    }

    /**
     * On the change from shown to hidden, the header video is given its path again so playback
     * resumes there.
     */
    private void hideSmallVideo() {
        if (smallWindowState == 1) {
            smallWindowState = 0;
            if (videoView != null && !TextUtils.isEmpty(videoUrl)) {
                videoView.setVideoPath(videoUrl);
            }
            if (smallVideoView != null) {
                smallVideoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the header from cover to player, installs the player callbacks, then decides
     * whether to start now based on VideoPlayerManager's state for the URL. videoUrl must be
     * non-empty; both callers make sure of that.
     */
    private void startVideoPlayback() {
        playIcon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoBackground.setVisibility(View.VISIBLE);

        playController.setVisibilityChangeListener(new VideoPlayController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {

            }

        });
        // The play icon mirrors the controller's pause state.
        playController.setOnPauseListener(new VideoPlayController.PauseListener() {

            @Override
            public void onPauseChanged(boolean pause) {
                if (pause) {
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
        videoView.setVideoPath(videoUrl);
        videoView.setMediaController(playController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Each successful prepare is logged as a play before the cover and buffering view
                // are hidden.
                PageStatLogger.logVideoPlay(detailData.detail.id, "videoDetail");
                previewImage.setVisibility(View.GONE);
                bufferingView.setVisibility(View.GONE);
                videoView.start();
                if (playController != null) {
                    playController.show();
                }
                videoView.seekTo(0);
                videoPrepared = true;
            }
        });

        // On a playback error the cover comes back with its click listener, so a tap retries
        // through onClick. The toast says whether the cause looks like the network.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                previewImage.setVisibility(View.VISIBLE);
                previewImage.getBuilder().setDisplayMode(0).setPlaceholder(R.drawable.user_mian_logo).build()
                        .loadUrl(detailData.detail.videoList.get(0).coverUrl);
                previewImage.setOnClickListener(VideoDetailActivity.this);
                videoView.release(true);
                videoView.setVisibility(View.GONE);
                videoBackground.setVisibility(View.GONE);
                if (NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(VideoDetailActivity.this, R.string.video_play_fail_hint, Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(VideoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                bufferingView.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, which on Android keeps the completion
                // listener from firing.
                return true;
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only a buffering stall while offline is handled, with the same teardown as an
                // error; all other info events are ignored.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (!NetworkUtils.isNetworkConnected(VideoDetailActivity.this)) {
                        previewImage.setVisibility(View.VISIBLE);
                        previewImage.getBuilder().setDisplayMode(0).setPlaceholder(R.drawable.user_mian_logo).build()
                                .loadUrl(detailData.detail.videoList.get(0).coverUrl);
                        previewImage.setOnClickListener(VideoDetailActivity.this);
                        videoView.release(true);
                        videoView.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.GONE);
                        Toast.makeText(VideoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        bufferingView.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
        });

        // Playback loops by hand: on completion it logs another play, rewinds and starts again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                PageStatLogger.logVideoPlay(detailData.detail.id, "videoDetail");
                playController.show();
                videoView.seekTo(0);
                videoView.start();
            }
        });

        Uri fileUri = Uri.parse(videoUrl);
        int continuePlayMode = VideoPlayerManager.getInstance().getPlayerState(fileUri);
        // When the manager says the URL is not playable yet, the cover and a buffering view are
        // shown, and the cover's click is removed so taps do not restart playback meanwhile.
        if (!VideoPlayerManager.getInstance().isPlayable(fileUri)) {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.getBuilder().setDisplayMode(0).setPlaceholder(R.drawable.user_mian_logo).build()
                    .loadUrl(detailData.detail.videoList.get(0).coverUrl);
            previewImage.setOnClickListener(null);
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
            bufferingView.setVisibility(View.GONE);
            // Player state 4 starts at once when connected; offline, only the play icon is shown.
            if (continuePlayMode == 4) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    videoView.start();
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // The small player starts as soon as it is prepared and loops the same way as the header
        // video.
        smallVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                smallVideoView.start();
                videoPrepared = true;
            }
        });
        smallVideoView.setMediaController(smallVideoController);
        smallVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                smallVideoView.seekTo(0);
                smallVideoView.start();
            }
        });
        // Errors in the small player are swallowed, with no toast or teardown.
        smallVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

        // These three player states also start the header video, but only while connected.
        if (continuePlayMode == 0
                || continuePlayMode == -1
                || continuePlayMode == 5) {
            if (NetworkUtils.isNetworkConnected()) {
                videoView.start();
            } else {
                showToast(R.string.network_error);
            }
        }
    }

    /**
     * Requests the next comment page after commentCursor, 10 comments at a time, and appends it to
     * the list.
     */
    private void loadMoreComments() {
        SkillCommentListV1Request req = new SkillCommentListV1Request(skillId, commentCursor, 10);
        req.sendAsync(new Response.ResponseListener<SkillCommentListV1Model>() {
            @Override
            public void onResponse(Response<SkillCommentListV1Model> response) {
                // The refresh indicator is closed first, so it closes on both success and failure.
                commentListView.onRefreshComplete();
                if (response.isSuccess()) {
                    SkillCommentListV1Data data = response.data.data;
                    // A response without data keeps the old cursor and hasMore flag.
                    if (data != null) {
                        commentCursor = data.base;
                        hasMoreComments = data.hasMore;
                    }
                    if (!hasMoreComments) {
                        if (commentListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                            commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            commentListView.invalidate();
                        }
                    } else {
                        commentListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (data != null) {
                        // The last page gets the same final null row that showComments adds.
                        if (!hasMoreComments) {
                            SkillV1Comment endRow = new SkillV1Comment();
                            endRow.id = null;
                            endRow.comment = null;
                            data.commentList.add(endRow);
                        }
                        appendComments(data.commentList);
                    }
                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
            }
        });
        appendComments(null);

    }

    /**
     * Full reload: it clears the list and paging state before sending, so a failed request leaves
     * the comments empty. The same page size of 10 comments comes back inside the detail response.
     */
    private void loadSkillDetail() {
        commentAdapter.clear();
        hasMoreComments = false;
        commentCursor = "";
        // currentUser is refreshed here so the owner check in bindDetailHeader uses the account
        // after any login.
        currentUser = UserManager.getInstance().getUser();
        SkillDetailV1Request req = new SkillDetailV1Request(skillId, 10);
        req.sendAsync(new Response.ResponseListener<SkillDetailV1Model>() {
            @Override
            public void onResponse(Response<SkillDetailV1Model> response) {
                commentListView.onRefreshComplete();
                if (response.isSuccess()) {
                    SkillDetailV1Data data = response.data.data;
                    if (data != null) {
                        // The field is set before binding because bindDetailHeader reads
                        // this.detailData as well as its parameter.
                        detailData = data;
                        bindDetail(detailData);
                    }
                } else {
                    showToast(ErrorCode.fromError(response.error).getMessage());
                }
            }
        });
    }

    @Override
    public EventHandler createLifecycleHelper() {
        return null;
    }

    /**
     * Every click except back needs a loaded detail whose first video exists; until then all other
     * taps are ignored.
     */
    @Override
    public void onClick(View v) {
        // finish() does not return, so the checks below still run for the back button.
        if (v.getId() == R.id.top_back) {
            finish();
        }
        if (detailData == null || detailData.detail == null) {
            return;
        }
        if (detailData.detail.videoList == null || detailData.detail.videoList.isEmpty()
                || detailData.detail.videoList.get(0) == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.right_more:
                // The more button toggles the popup: a tap while it shows closes it, otherwise a
                // new one is built and shown just below the button.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    createMorePopup();
                    morePopup.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.bottom_like_num:
                toggleLike();
                break;
            case R.id.add_comment_btn:
                bottomTab.setVisibility(View.GONE);
                editCommentView.setVisibility(View.VISIBLE);
                break;
            case R.id.bottom_share:
                shareSkill();
                break;
            case R.id.submit_comment:
                if (NetworkUtils.isNetworkConnected()) {
                    submitComment();
                } else {
                    Toast.makeText(VideoDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pop_share:
                morePopup.dismiss();
                shareSkill();
                break;
            case R.id.pop_report:
                reportSkill();
                morePopup.dismiss();
                break;
            case R.id.skill_video_preview_iv:
                // Tapping the cover starts playback only once a video URL has been bound.
                if (!TextUtils.isEmpty(videoUrl)) {
                    startVideoPlayback();
                }
                break;
            case R.id.user_detail_avatar:
                if (detailData != null && detailData.detail.owner != null) {
                    IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(this, detailData.detail.owner.id));
                }
                break;
            case R.id.add_attention:
                toggleFollow();
                break;
            case R.id.challenge_abstract_view:
                // Opens the challenge page in the in-app web view, built from the configured host
                // and the challenge id.
                if (!CommonUtils.isEmpty(detailData.detail.challenge.id)) {
                    String url = ExpCamConfig.getHost() + "/douwan/challenge/detail?id=" + detailData.detail.challenge.id;
                    IntentRouter.runUnlessDebounced(WebActivityConfig.createConfig(getApplicationContext(), url));
                }
                break;
            case R.id.detail_like_view:
                toggleLike();
                break;
            case R.id.detai_likeButton:
                toggleLike();
                break;
            case R.id.detail_share_view:
                shareSkill();
                break;
            case R.id.detail_share_btn:
                shareSkill();
                break;
            default:
                break;
        }
    }


    /**
     * Sets the layout, hides the title bar and wires the views before loading, because
     * loadSkillDetail clears the adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail_page);
        setTitleBarShown(false);
        initViews();

        loadSkillDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
