/*
 * Runs the in-app update flow on top of ClientUpdater. checkUpdate configures the updater and
 * starts a check; its callback posts handleUpdateInfo to the UI thread, which reads the force flag
 * and status and may show an update dialog. Confirming the dialog calls startDownload, which
 * registers a broadcast receiver and starts a full or patch download; progress goes to a blocking
 * progress dialog for forced updates or to a status bar notification otherwise. forceUpdate,
 * downloading and updateInfo are shared across these steps, so checkUpdate must run first, and
 * cancelUpdate unregisters the receiver.
 */
package com.baidu.exp.cam.core.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.IClientUpdaterCallback;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.klog.KLog;
import com.baidu.common.preference.Preferences;
import com.baidu.common.widgets.dialog.CommonDialog;
import com.baidu.common.widgets.dialog.ToastUtil;
import com.baidu.exp.cam.core.KsBaseApplication;
import com.baidu.exp.cam.core.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AppUpdater {

    private static final String TAG = AppUpdater.class.getSimpleName();

    /**
     * Weak, so a pending check never keeps a closed activity alive; results are dropped once it is
     * collected.
     */
    private WeakReference<Activity> activityRef;

    private NotificationManager notificationManager;

    private ClientUpdateInfo updateInfo;

    private NotificationCompat.Builder downloadNotification;

    private BroadcastReceiver downloadReceiver;

    /**
     * Starts true and keeps its previous value whenever the update info carries no force flag.
     */
    private boolean forceUpdate = true;

    private boolean manualCheck;

    private CommonDialog.Builder updateDialog = null;

    private ProgressDialog progressDialog = null;

    /**
     * Guards startDownload against a second concurrent download; reset by the receiver on failure
     * or finish.
     */
    private boolean downloading = false;

    private IClientUpdaterCallback updateCallback = new IClientUpdaterCallback() {
        @Override
        public void onFetched(JSONObject result) {
            KLog.logDebug("update", "onFetched:" + result.toString());
        }

        @Override
        public void onCompleted(final ClientUpdateInfo info, final RuleInfo ruleInfo) {
            // Results arriving after the activity is gone are ignored.
            if (activityRef != null && info != null) {
                final Activity activity = activityRef.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleUpdateInfo(activity, info);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(JSONObject error) {
            KLog.logDebug("update", "onError:" + error.toString());
        }

        @Override
        public void onException(JSONObject error) {
            KLog.logDebug("update", "onException:" + error.toString());
        }
    };

    private void updateNotificationProgress(int progress) {
        try {
            // Values above 100 are dropped, and once 100 has been shown the builder is cleared so
            // later broadcasts do nothing.
            if (progress > 100 || downloadNotification == null) {
                return;
            }
            downloadNotification.setProgress(100, progress, false);
            notificationManager.notify(R.id.downloadNotifyId,
                    downloadNotification.build());
            if (progress == 100) {
                downloadNotification = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds the dialog; promptUpdate shows it. In forced mode the negative button exits the
     * whole app instead of just closing.
     */
    private void showUpdateDialog(final Activity activity) {
        updateDialog = new CommonDialog.Builder(activity);
        updateDialog.setCancelable(false);
        String confirm = null;
        String cancel = null;
        if (forceUpdate) {
            confirm = activity.getString(R.string.update_tip_force);
            cancel = activity.getString(R.string.exit);
        } else {
            confirm = activity.getString(R.string.update_tip_normal);
            cancel = activity.getString(R.string.update_no);
        }
        updateDialog.setPositiveButton(confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(activity);
                    }
                });
        if (!forceUpdate) {
            updateDialog.setNegativeButton(cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            updateDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    exitApp(activity);
                }
            });
        }
    }

    private void promptUpdate(final Activity activity, CharSequence title, String changeLog) {
        if (isContextInvalid(activity)) {
            return;
        }
        try {
            showUpdateDialog(activity);
            updateDialog.setTitle(title);
            updateDialog.setMessage(changeLog);
            // Outside taps may close the dialog only for optional updates.
            updateDialog.setCanceledOnTouchOutside(forceUpdate == false);
            updateDialog.create().show();
            // Read back by handleUpdateInfo to suppress repeat dialogs on the same day.
            Preferences.put("last_update_dialog_show_time", System.currentTimeMillis());
        } catch (Exception e) {
            KLog.logErrorWith(TAG, e, "show update dialog error");
        }
    }

    private void showDownloadFailedNotification() {
        Application application = KsBaseApplication.getInstance();
        NotificationManager nman = ((NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Uses the same notification id as the progress notification, so it replaces it.
        Intent openIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://updates.example/app"));
        PendingIntent pending = PendingIntent.getActivity(application,
                R.id.downloadNotifyId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(application).setTicker("豆丸下载失败")
                .setSmallIcon(R.drawable.ic_app).setContentTitle("下载失败").setContentText("试试用浏览器更新豆丸吧！点击打开浏览器")
                .setAutoCancel(true).setContentIntent(pending).setLights(Color.argb(0, 0, 255, 0), 1000, 1000);
        nman.notify(R.id.downloadNotifyId,
                notification.build());
    }

    private void updateProgressDialog(int progress) {
        try {
            // The first call with progress up to 100 while the dialog is hidden only shows it and
            // drops that value: a broadcast of 5 shows the dialog, a following 6 sets the bar to
            // 6.
            if (progress > 100 || progressDialog.isShowing()) {
                KLog.logDebug("progress", "p = " + progress);
                progressDialog.setProgress(progress);
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            KLog.logErrorWith(TAG, e, "update dialog progress error");
        }
    }

    private void exitApp(Activity activity) {
        activity.finish();
        // Terminates the process after finishing the activity.
        System.exit(0);
    }

    private void createDownloadNotification(Context context) {
        notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        downloadNotification = new NotificationCompat.Builder(context);
        // Ongoing and alert-once, so progress updates neither make a sound nor let the user swipe
        // the notification away.
        downloadNotification
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setTicker("开始下载新版豆丸").setSmallIcon(R.drawable.ic_app)
                .setContentText(context.getString(R.string.notification_downloading))
                .setWhen(System.currentTimeMillis()).setOngoing(true);
    }

    private void createProgressDialog(Activity activity) {
        // Built once and reused; the dismiss listener clears the field so the next forced download
        // builds a fresh one.
        if (progressDialog == null) {
            if (isContextInvalid(activity)) {
                return;
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("下载中");
            progressDialog.setMax(100);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
        }
    }

    // True when the context is missing or is an activity that is finishing or destroyed.
    @SuppressLint("NewApi")
    private boolean isContextInvalid(Context context) {
        boolean invalid = false;
        if (context == null) {
            invalid = true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                invalid = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    invalid = true;
                }
            }
        }
        return invalid;
    }

    private void startDownload(Activity activity) {
        // Repeated taps on the confirm button start only one download.
        if (downloading == false) {
            try {
                ToastUtil.show(R.string.toast_start_download_new_version);
                if (forceUpdate) {
                    createProgressDialog(activity);
                } else {
                    createDownloadNotification(activity);
                }
                // Registered once on the activity passed here; later downloads reuse the same
                // receiver.
                if (downloadReceiver == null) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.baidu.clientupdate.download.STATUS_CHANGE");
                    intentFilter.addAction("com.baidu.clientupdate.download.PROGRESS_CHANGE");
                    intentFilter.addAction("com.baidu.clientupdate.RSA.STATUS_FAIL");
                    downloadReceiver = createDownloadReceiver();
                    activity.registerReceiver(downloadReceiver, intentFilter);
                }
                // An empty patch URL means a full package download, otherwise only the patch is
                // fetched.
                if (TextUtils.isEmpty(updateInfo.mPatchDownUrl)) {
                    ClientUpdater.getInstance(activity).startDownload(updateInfo,
                            null);
                } else {
                    ClientUpdater.getInstance(activity).startPatchDownload(updateInfo,
                            null);
                }
                // Set only when starting succeeded, so a thrown exception lets the user try again.
                downloading = true;
            } catch (Exception e) {
                KLog.logErrorWith(TAG, e, "start download update apk error");
            }
        }
    }

    public BroadcastReceiver createDownloadReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Download download = (Download) intent.getSerializableExtra("download");
                // Broadcasts from downloads of other packages are ignored.
                if (download.mSourceKey.contains(KsBaseApplication.getInstance().getPackageName())) {
                    if (intent.getAction().equals("com.baidu.clientupdate.download.PROGRESS_CHANGE")) {
                        int progress = intent.getIntExtra(
                                "progress", 0);
                        if (forceUpdate) {
                            updateProgressDialog(progress);
                        } else {
                            updateNotificationProgress(progress);
                        }
                    } else if (intent.getAction().equals(
                            "com.baidu.clientupdate.download.STATUS_CHANGE")) {
                        if (intent != null) {

                            if (download.getState() == DownloadState.FAILED) {
                                showDownloadFailedNotification();
                                if (forceUpdate && progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Clearing the flag after a failure lets the user start the
                                // download again from the dialog.
                                downloading = false;
                            } else if (download.getState() == DownloadState.FINISH) {

                                if (!forceUpdate) {
                                    // In forced mode the progress dialog stays up after finishing;
                                    // only the optional-mode notification is removed.
                                    notificationManager.cancel(R.id.downloadNotifyId);
                                }
                                downloading = false;
                            }
                        }
                    } else if (intent.getAction().equals(
                            "com.baidu.clientupdate.RSA.STATUS_FAIL")) {
                        // A failed signature check is handled exactly like a failed download.
                        showDownloadFailedNotification();
                        if (forceUpdate && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        downloading = false;
                    }
                }
            }
        };
    }

    /**
     * Stores the info for startDownload, then decides between nothing, a toast and the update
     * dialog.
     */
    public void handleUpdateInfo(Activity activity,
                                 ClientUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        if (updateInfo.mIsForceUpdate != null) {
            // "1" means forced and any other number optional; a non-numeric value throws
            // NumberFormatException.
            forceUpdate = Integer.valueOf(updateInfo.mIsForceUpdate) == 1 ? true
                    : false;
        }
        // Returns early when a dialog was already shown today, the check is manual and the update
        // is optional.
        if (DateUtils.isToday(Preferences.get("last_update_dialog_show_time", 0L))
                && manualCheck
                && !forceUpdate) {
            return;
        }
        // Status 0 means up to date, with a toast only for non-manual checks; status 1 prompts for
        // the update; any other value does nothing.
        if (!TextUtils.isEmpty(updateInfo.mStatus)
                && Integer.valueOf(updateInfo.mStatus) == 0) {
            if (!manualCheck) {
                ToastUtil.show("已是最新版本");
            }
        } else if (!TextUtils.isEmpty(updateInfo.mStatus)
                && Integer.valueOf(updateInfo.mStatus) == 1) {
            promptUpdate(activity, "发现新版本", updateInfo.mChangelog);
        }
    }

    public void checkUpdate(Activity activity, boolean manual) {
        manualCheck = manual;
        // Only non-manual checks stop early without a network; manual ones go ahead offline.
        if (!NetworkUtils.isNetworkConnected() && manual == false) {
            ToastUtil.show(R.string.network_error);
            return;
        }
        // Must be set before the check starts, since onCompleted reads it.
        activityRef = new WeakReference<Activity>(activity);
        ClientUpdater updater = ClientUpdater.getInstance(activity);
        updater.setOsName("douwan");
        updater.setTypeId("0");
        updater.setFrom(ExpCamConfig.getChannel());
        updater.setUseRSA(true);
        updater.setUseCFG(false);
        updater.setDownloadPublicKey(true);
        // The result arrives asynchronously through updateCallback.
        updater.checkUpdate(updateCallback);
    }

    public void cancelUpdate(Context context) {
        // The context must be the activity the receiver was registered on in startDownload.
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
        }
        // Also stops the updater's automatic checks.
        ClientUpdater.getInstance(context).cancelAutoCheckUpdate();
    }
}
