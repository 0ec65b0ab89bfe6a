/*
 * Shows and edits the logged-in user's avatar, nickname and signature. onCreate finds the views
 * and then binds the user from UserManager, running a login first if needed and closing the screen
 * if that login fails. Tapping submit sends the nickname and signature through
 * EditUserInfoV1Request and copies them onto the cached user on success. Tapping the avatar opens
 * portrait photo selection, whose result returns to onActivityResult under request code 2. The
 * chosen file is uploaded in the background, and a successful upload stores the new url and
 * notifies EventUserAvatarChange, which the inner handler turns into an avatar reload.
 */
package com.baidu.exp.cam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.event.EventHandler;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.dialog.core.LoadingDialog;
import com.baidu.decode.Response;
import com.baidu.exp.cam.R;
import com.baidu.exp.cam.app.TextLimiter;
import com.baidu.exp.cam.core.activity.KsTitleActivity;
import com.baidu.exp.cam.core.db.table.User;
import com.baidu.exp.cam.core.event.EventUserAvatarChange;
import com.baidu.exp.cam.core.intentconfig.PhotoSelectActivityConfig;
import com.baidu.exp.cam.core.model.EditUserAvatarV1Model;
import com.baidu.exp.cam.core.model.EditUserInfoV1Model;
import com.baidu.exp.cam.core.net.ErrorCode;
import com.baidu.exp.cam.core.request.EditUserAvatarV1Request;
import com.baidu.exp.cam.core.request.EditUserInfoV1Request;
import com.baidu.exp.cam.core.support.CommonUtils;
import com.baidu.exp.cam.core.user.UserManager;
import com.baidu.exp.cam.event.EventUserInfoEdit;
import com.baidu.exp.cam.video.upload.FileUploadUtils;
import com.baidu.iknow.imageloader.widgets.CustomImageView;
import com.baidu.iknow.yap.core.EventNotifier;

import java.io.File;
import java.util.concurrent.Callable;

public class UserInfoActivity extends KsTitleActivity implements
        View.OnClickListener {

    private EditText nicknameView;
    private EditText     signatureView; // 签名
    private CustomImageView     avatarView;
    /**
     * Filled by bindUserInfo. The success paths below write to UserManager.getInstance().getUser()
     * directly instead of going through this field.
     */
    private User user;
    /**
     * Created on the first upload and reused after that. It is shown before the background upload
     * starts and dismissed in the upload's continuation.
     */
    private LoadingDialog loadingDialog;

    /**
     * Sends the new values asynchronously; the request takes userName first, the reverse of this
     * method's parameter order. On success the screen closes, EventUserInfoEdit listeners are
     * notified, a toast is shown and the cached user gets the new name and description. On failure
     * the error is mapped through ErrorCode to a message toast and the screen stays open.
     */
    private  void updateUserInfo(final String desc,  final String userName){
        new EditUserInfoV1Request(
                userName,
                 desc)
                .sendAsync(new Response.ResponseListener<EditUserInfoV1Model>() {
                    @Override
                    public void onResponse(
                            Response<EditUserInfoV1Model> response) {
                        if (response.isSuccess()) {
                            finish();
                            EventNotifier.get(EventUserInfoEdit.class)
                                    .onUserInfoEdit();
                            showToast(getApplication().getString(R.string.edit_userinof_sucess));
                            UserManager.getInstance().getUser().userName =userName ;
                            UserManager.getInstance().getUser().desc =desc;
                        } else {
                            showToast(ErrorCode.fromError(response.error).getMessage());
                        }
                    }
                });
    }

    /**
     * Wires the avatar, submit and back views to onClick, which tells them apart by view id.
     */
    private void initViews() {
        avatarView = (CustomImageView) findViewById(R.id.user_avatar);
        avatarView.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.top_back).setOnClickListener(this);
        nicknameView = (EditText) findViewById(R.id.nickname);
        signatureView = (EditText) findViewById(R.id.signature);
        // Passes a limit of 20 for the nickname and 60 for the signature to TextLimiter, each with
        // its own prompt string.
        TextLimiter.limitInput(this,nicknameView,20,getString(R.string.nick_name_length_prompt));
        TextLimiter.limitInput(this,signatureView,60,getString(R.string.des_length_prompt));
    }

    /**
     * Must run after initViews because it fills the views found there. onCreate calls it either
     * directly or from the login success callback.
     */
    private void bindUserInfo() {
        user = UserManager.getInstance().getUser();
        avatarView.getBuilder() // create builder.
                .setShape(2) // set shape.
                .setErrorImage(R.drawable.user_mian_logo) // set fail img id
                .build() // build.
                .load(user.avatar); // set url

        nicknameView.setText(user.userName);
        signatureView.setText(user.desc);
    }

    /**
     * Supplies the handler that receives avatar-change events for this screen.
     */
    @Override
    public EventHandler createLifecycleHelper() {
        return new InnerEventHandler(this);
    }

    /**
     * Implements EventUserAvatarChange so an avatar change reloads the avatar view with the new
     * url. The upload continuation in onActivityResult sends such a change.
     */
    class InnerEventHandler extends EventHandler implements
            EventUserAvatarChange {

        public InnerEventHandler(Context context) {
            super(context);
        }

        @Override
        public void onAvatarChange(String url) {
            // Skips the reload if initViews has not yet assigned avatarView.
            if (avatarView != null) {
                avatarView.getBuilder()
                        .setErrorImage(R.drawable.user_mian_logo)
                        .build()
                        .load(url);
            }
        }
    }

    /**
     * Acts only on request code 2, the code onClick sets for photo selection, and only on
     * RESULT_OK. Any exception while reading the result, including one from a null data intent,
     * ends in the unknown-error toast.
     */
    @Override
    protected void onActivityResult(int requestCode,
            final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 2
                    && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A result without extras gets the storage-unavailable message, and nothing is
                // uploaded.
                if (bundle == null) {
                    showToast(R.string.sd_card_unvailable);
                    return;
                }
                final File file = (File) bundle
                        .get(PhotoSelectActivityConfig.RESULT_PHOTO_FILE);
                // Only an existing file is uploaded. A null or missing file gives the
                // unknown-error toast instead.
                if (file != null && file.exists()) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(
                                this,
                                R.string.uploading);
                    }
                    loadingDialog.show();
                    // Reading the file and starting the request happen on a Bolts background
                    // thread, so the UI thread is not blocked while the dialog is up.
                    Task.callInBackground(new Callable<Void>() {
                      public Void uploadAvatar() {
                            // The whole file goes out as one chunk from offset 0.
                            new EditUserAvatarV1Request(FileUploadUtils
                                    .readFileBytes(file.getAbsolutePath(),
                                            0, file.length()))
                                    .sendWithTask()
                                    .continueWith(
                                            new Continuation<Response<EditUserAvatarV1Model>, Void>() {
                                                @Override
                                                public Void then(
                                                        Task<Response<EditUserAvatarV1Model>> task)
                                                        throws Exception {
                                                    Response<EditUserAvatarV1Model> result = task
                                                            .getResult();
                                                    // On success the cached user's avatar takes the
                                                    // returned url. The same url is passed to
                                                    // EventUserAvatarChange listeners, such as
                                                    // InnerEventHandler.
                                                    if (result.isSuccess()) {
                                                        UserManager
                                                                .getInstance()
                                                                .getUser().avatar = result.data.data.url;
                                                        EventNotifier
                                                                .get(EventUserAvatarChange.class)
                                                                .onAvatarChange(
                                                                        result.data.data.url);
                                                    } else {
                                                        showToast(ErrorCode
                                                                .fromError(result.error)
                                                                .getMessage());
                                                    }
                                                    // Dismissed on both success and failure. This
                                                    // continuation runs on the UI thread.
                                                    if (loadingDialog != null) {
                                                        loadingDialog
                                                                .dismiss();
                                                    }
                                                    return null;
                                                }
                                            },
                                            Task.UI_THREAD_EXECUTOR);

                            return null;
                        }

                        @Override
                        public Void call() {
                            return uploadAvatar();
                        }
                    });
                } else {
                    showToast(R.string.unknow_error);
                }
            }
        } catch (Exception e) {
            showToast(R.string.unknow_error);
        }
    }

    /**
     * Dispatches on view id. Submit requires a network connection and a non-empty nickname, but
     * the signature may be empty. Without a network the network-error toast is shown and no
     * request is sent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_back) {
            finish();
        }
        if (id == R.id.submit) {
            if (NetworkUtils.isNetworkConnected()) {
                if (!CommonUtils.isEmpty(nicknameView.getText()
                        .toString())) {
                    final String userName = nicknameView.getText()
                            .toString() ;
                    final String desc = signatureView.getText().toString();
                    updateUserInfo(desc,userName) ;
                } else if (CommonUtils.isEmpty(nicknameView.getText()
                        .toString())) {
                    showToast(getApplication().getString(R.string.edit_nicke_cantnull));
                }
            } else {
                showToast(getApplication().getString(R.string.network_error) );
            }
        }

        // Request code 2 here must match the check in onActivityResult, or the selected photo is
        // ignored.
        if (id == R.id.user_avatar) {
            PhotoSelectActivityConfig config = PhotoSelectActivityConfig
                    .createPortraitConfig(this);
            config.setRequestCode(2);
            config.setIntentAction(1);
            IntentRouter.runUnlessDebounced(config);
        }
    }

    /**
     * initViews runs first so that bindUserInfo finds its views, whether it is called now or after
     * login. A failed login finishes the screen, since there is no user to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        setContentView(R.layout.activity_userinfo_page);
        initViews() ;
        setTitleBarShown(false) ;
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().login(this,
                    new UserManager.LoginCallback() {

                        @Override
                        public void onLoginSuccess() {
                            bindUserInfo();
                        }

                        @Override
                        public void onLoginFailure() {
                            finish();
                        }
                    });
        } else {
            bindUserInfo();
        }
    }
}
