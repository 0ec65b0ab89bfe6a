/*
 * Shows the signed-in user's profile summary and the entry points to settings, released videos,
 * drafts, messages, fans and follows. loadData, run by BaseFragment on each onCreateView, fills
 * the header from the user cached in UserManager, asks for a refetch and requests the unread
 * message count. An inner event handler, live from onCreate to onDestroy, reacts to login, avatar,
 * profile-edit, draft, upload and message-read events by updating the same views. A count of zero
 * hides its badge instead of showing 0.
 */
package com.baidu.exp.cam.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.dao.DataQuery;
import com.baidu.decode.RequestException;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.core.db.DataManagerFactory;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.event.EventSkillDraftRefresh;
import com.baidu.exp.cam.core.event.EventUserAvatarChange;
import com.baidu.exp.cam.core.event.EventVideoUploadForActivity;
import com.baidu.exp.cam.core.intentconfig.MessagePageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.SettingActivityConfig;
import com.baidu.exp.cam.core.intentconfig.UserPageActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoDraftActivityConfig;
import com.baidu.exp.cam.core.intentconfig.VideoReleasedActivityConfig;
import com.baidu.exp.cam.core.model.MessageOverviewApiV1Model;
import com.baidu.exp.cam.core.request.MessageOverviewApiV1Request;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.db.data.SkillDraftDataManager;
import com.baidu.exp.cam.event.EventUserInfoEdit;
import com.baidu.exp.cam.event.EventUserMsgRead;
import com.baidu.exp.cam.passport.PassportManager;
import com.baidu.exp.cam.passport.event.EventUserLoginStateChange;
import com.baidu.iknow.imageloader.widgets.CustomImageView;

public class UserSelfFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;

    private View userInfoHeaderView;
    private CustomImageView avatarView;
    private TextView nameView;
    private TextView signatureView;
    private TextView fansNumView;
    private TextView followNumView;
    private View fansView;
    private View followView;

    private View releaseView;
    private TextView releaseNumView;
    private View draftView;
    private TextView draftNumView;
    private View settingView;
    private View messageView;
    private TextView messageCountView;

    private EventHandler eventHandler;

    /**
     * Created on the first refresh that finds a user; reused by the draft and upload event
     * callbacks.
     */
    private SkillDraftDataManager skillDataManager;

    /**
     * Last user read while logged in. It becomes non-null only after skillDataManager exists, so
     * the event callbacks that check it can use the manager; the logged-out branch leaves it
     * unchanged.
     */
    private User user;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the navigation calls in onClick. The handler is built here because it needs a
        // Context and must exist before the register call in onCreate.
        this.activity = activity;
        eventHandler = new InnerEventHandler(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userself;
    }

    /**
     * Only binds widgets; listeners and contents are set later by refreshUserInfo, which loadData
     * calls right after.
     */
    @Override
    protected void initViews(ViewGroup container, Bundle savedInstanceState) {
        userInfoHeaderView = findView(R.id.user_info_header_rl);
        avatarView = (CustomImageView) findView(R.id.user_avatar_civ);
        nameView = (TextView) findView(R.id.user_name_tv);
        signatureView = (TextView) findView(R.id.userinfo_signature_tv);
        releaseView = findView(R.id.my_release_vw);
        draftView = findView(R.id.my_draft_vw);
        settingView = findView(R.id.setting_vw);
        releaseNumView = (TextView) findView(R.id.release_num_tv);
        draftNumView = (TextView) findView(R.id.draft_num_tv);
        messageView = findView(R.id.message_vw);
        messageCountView = (TextView) findView(R.id.message_count_tv);
        fansNumView = (TextView) findView(R.id.fans_num_tv);
        followNumView = (TextView) findView(R.id.follow_num_tv);
        fansView = findView(R.id.fans_vw);
        followView = findView(R.id.follow_vw);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy(). Events are only delivered between the two calls, and they
        // write straight into the views.
        eventHandler.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventHandler.unregister();
    }

    /**
     * Shows the sum of system and unread user messages: 2 and 3 give a badge of 5, while 0 and 0
     * hide it. A failed request leaves the badge as it was; logged out, it is hidden at once.
     */
    private void loadMessageCount() {
        if (UserManager.getInstance().isLoggedIn()) {
            MessageOverviewApiV1Request request = new MessageOverviewApiV1Request();
            request.sendAsync(new Response.ResponseListener<MessageOverviewApiV1Model>() {
                @Override
                public void onResponse(Response<MessageOverviewApiV1Model> response) {
                    if (response.isSuccess()) {
                        setCount(messageCountView, response.data.data.overview.systemMsgCount + response.data.data.overview.userUnreadCount);
                    }
                }
            });
        } else {
            setCount(messageCountView, 0);
        }
    }

    /**
     * Shows cached values first, then asks UserManager to refetch user info and loads the message
     * count; BaseFragment runs this on each onCreateView, reused view or not.
     */
    @Override
    public void loadData() {
        refreshUserInfo();
        if (UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().fetchUserInfo();
        }

        loadMessageCount();
    }

    /**
     * Reattaches the click listeners on each call, then fills the views from the cached user or
     * resets them to logged-out defaults.
     */
    private void refreshUserInfo() {
        userInfoHeaderView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        releaseView.setOnClickListener(this);
        draftView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        followView.setOnClickListener(this);

        if (UserManager.getInstance().isLoggedIn()) {
            user = UserManager.getInstance().getUser();
            // Logged in with no cached user, the views keep their previous contents.
            if (user != null) {
                final String avatarUrl = user.avatar;
                // An empty avatar URL skips the load, so the previous image stays.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    avatarView.getBuilder().setPlaceholder(R.drawable.user_mian_logo).build().load(avatarUrl);
                }
                nameView.setText(user.userName);
                if (skillDataManager == null) {
                    skillDataManager = DataManagerFactory.getInstance().createDataManager(SkillDraftDataManager.class);
                }
                // Counted asynchronously; the result object goes through String.valueOf before
                // parsing, so a result of 4 becomes "4" and then 4. A failed count leaves the
                // badge unchanged.
                skillDataManager.countDrafts(user.uid, new DataQuery.DataCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            setCount(draftNumView, Integer.parseInt(String.valueOf(result)));
                        }
                    }
                });
                // Releases use setCount and hide at zero, while fans and follows are set as text
                // and show 0.
                setCount(releaseNumView, user.skillCount);
                fansNumView.setText(String.valueOf(user.fanCount));
                followNumView.setText(String.valueOf(user.followCount));
                signatureView.setText(user.desc);
            }
        } else {
            fansNumView.setText("0");
            followNumView.setText("0");
            signatureView.setText("");
            nameView.setText(R.string.user_un_login);
            // The cast selects the String overload of load for the null URL.
            avatarView.getBuilder().setPlaceholder(R.drawable.user_mian_logo).build().load((String) null);
            setCount(releaseNumView, 0);
            setCount(messageCountView, 0);
            setCount(draftNumView, 0);
        }
    }

    /**
     * Zero hides the view; any other value, negative included, is shown as its number.
     */
    private void setCount(TextView textView, int count) {
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
        }
    }

    /**
     * Dispatches on the clicked view id; every entry but settings checks PassportManager login and
     * otherwise starts passport login instead of the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.setting_vw) {
            IntentRouter.runUnlessDebounced(new SettingActivityConfig(activity));
        } else if (id == R.id.my_release_vw) {
            if (PassportManager.getInstance().isLogin()) {
                IntentRouter.runUnlessDebounced(new VideoReleasedActivityConfig(activity));

            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        } else if (id == R.id.my_draft_vw) {
            if (PassportManager.getInstance().isLogin()) {
                // The draft screen is opened with empty strings and zero values for all its other
                // arguments.
                IntentRouter.runUnlessDebounced(VideoDraftActivityConfig.createConfig(activity, "", "", "", 0, "", "", 0L));

            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        } else if (id == R.id.message_vw) {
            if (PassportManager.getInstance().isLogin()) {
                IntentRouter.runUnlessDebounced(new MessagePageActivityConfig(activity));
            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        } else if (id == R.id.user_info_header_rl) {
            if (PassportManager.getInstance().isLogin()) {
                IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(activity, UserManager.getInstance().getUid()));
            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        } else if (id == R.id.fans_vw) {
            if (PassportManager.getInstance().isLogin()) {
                // Same user page config as the header, with an extra value of 2 here and 3 for
                // follows.
                IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(activity, UserManager.getInstance().getUid(), 2));
            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        } else if (id == R.id.follow_vw) {
            if (PassportManager.getInstance().isLogin()) {
                IntentRouter.runUnlessDebounced(UserPageActivityConfig.createConfig(activity, UserManager.getInstance().getUid(), 3));
            } else {
                UserManager.getInstance().loginPassport(activity);
            }
        }
    }

    /**
     * Inner class so the callbacks write this fragment's views and user field; it is built with
     * the activity as its Context.
     */
    class InnerEventHandler extends EventHandler implements EventSkillDraftRefresh, EventUserAvatarChange,
            EventVideoUploadForActivity, EventUserInfoEdit, EventUserMsgRead, EventUserLoginStateChange {


        public InnerEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onSkillDraftRefresh() {
            // Recounts drafts for the cached user's uid only; a failed count leaves the badge as
            // it was.
            if (user != null) {
                skillDataManager.countDrafts(user.uid, new DataQuery.DataCallback() {
                    @Override
                    public void onResult(boolean success, Object result) {
                        if (success) {
                            setCount(draftNumView, Integer.parseInt(String.valueOf(result)));
                        }
                    }
                });
            }
        }

        @Override
        public void onAvatarChange(String avatarUrl) {
            // Events can arrive once onCreate registers the handler, before onCreateView has bound
            // the views, hence the check.
            if (avatarView != null) {
                avatarView.getBuilder().setPlaceholder(R.drawable.user_mian_logo).build().load(avatarUrl);
            }
        }

        @Override
        public void onLoginStateChange() {
            // Redraws the header for the new state and reloads or clears the message badge.
            refreshUserInfo();
            loadMessageCount();
        }

        @Override
        public void onUpload(boolean success, RequestException e, String hash, long id) {
            // A failed upload changes nothing; on success the user info is refetched and drafts
            // are recounted.
            if (success) {
                UserManager.getInstance().fetchUserInfo();
                // With no cached user there is no uid to count drafts for.
                if (user != null) {
                    skillDataManager.countDrafts(user.uid, new DataQuery.DataCallback() {
                        @Override
                        public void onResult(boolean success, Object result) {
                            if (success) {
                                setCount(draftNumView, Integer.parseInt(String.valueOf(result)));
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onUserInfoEdit() {
            // Refetches user info after a profile edit; the header itself is not redrawn here.
            UserManager.getInstance().fetchUserInfo();
        }

        @Override
        public void onUserMsgRead() {
            // Refreshes the badge with the server's current counts.
            loadMessageCount();
        }
    }

}
