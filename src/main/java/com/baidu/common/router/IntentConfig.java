/*
 * Describes one navigation or service request. It holds an Intent whose target comes from the
 * IntentRouter binding for the subclass, an action code and a request code. run checks isValid and
 * then either starts a result activity through a Fragment or uses the Context to start an
 * activity, start one for a result, start a service or stop a service. IntentRouter calls run and
 * debounces requests that did not supply their own Intent.
 */
package com.baidu.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.common.helper.AppInfo;

import java.security.InvalidParameterException;

/**
 * 意图配置类
 */
public abstract class IntentConfig {

    private static final int START_FROM_ACTIVITY = 1;

    private static final int START_FROM_FRAGMENT = 2;

    /**
     * 执行的Intent动作: 0 启动Activity, 1 启动Activity并等待结果, 2 启动Service, 3 停止Service
     */
    private int mIntentAction = 0;

    /**
     * Defaults to 0 and is used by both result-style starts.
     */
    private int mRequestCode;

    private Context mContext = null;

    private Intent mIntent = null;

    private int mStartFrom = START_FROM_ACTIVITY;

    /**
     * When true, IntentRouter runs the config without debouncing.
     */
    private boolean mIsCustomIntent = false;

    private Fragment mFragment;

    public IntentConfig(Context context) {
        this(context, null);
    }

    /**
     * A supplied Intent is used as passed, and no bound class is set on it.
     */
    public IntentConfig(Context context, Intent intent) {
        if (context == null) {
            throw new InvalidParameterException("IntentConfig context is null");
        }
        this.mContext = context;
        init(intent);
    }

    /**
     * Fragment starts always go through startActivityForResult with mRequestCode; the fragment's
     * activity is kept as the Context that setClass needs.
     */
    public IntentConfig(Fragment fragment) {
        mIntentAction = 1;
        mStartFrom = START_FROM_FRAGMENT;
        mFragment = fragment;
        mContext = fragment != null ? fragment.getActivity() : null;
        init(null);
    }

    private void init(Intent intent) {
        if (null == intent) {
            this.mIntent = new Intent();
            // Looks up the runtime subclass, so IntentRouter.bind must run for it before
            // construction or the Intent has no target.
            Class<?> intentTarget = IntentRouter.getBoundClass(getClass());
            if (null != intentTarget) {
                setClass(intentTarget);
            }
            mIsCustomIntent = false;
        } else {
            this.mIntent = intent;
            mIsCustomIntent = true;
        }
    }

    private void startActivity() {
        if (!(mContext instanceof Activity)) {
            // Android requires a new task when an activity is started from a non-Activity context
            // such as the Application.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);
    }

    private void startActivityForResult(int requestCode) {
        // A non-Activity context starts nothing.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(mIntent, requestCode);
        }
    }

    private void startService() {
        mContext.startService(mIntent);
    }

    private void stopService() {
        mContext.stopService(mIntent);
    }

    /**
     * 增加标志
     */
    public void addFlags(int flag) {
        mIntent.addFlags(flag);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 获取配置好的Intent
     */
    public Intent getIntent() {
        return mIntent;
    }

    boolean getIsCustomIntent() {
        return mIsCustomIntent;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * 验证配置项
     * 可由子类继承进行配置合法性校验
     */
    public boolean isValid() {
        return true;
    }

    /**
     * 执行请求
     */
    protected void run() {
        // isValid is also checked in IntentRouter, so a subclass override runs twice per routed
        // request.
        if (!isValid()) {
            return;
        }

        // Fragment mode overrides mIntentAction; without a fragment, debuggable builds throw and
        // other builds do nothing, as do action codes outside 0 to 3.
        if (mStartFrom == START_FROM_FRAGMENT) {
            if (null != mFragment) {
                mFragment.startActivityForResult(mIntent, mRequestCode);
            } else {
                if (AppInfo.isDebuggable()) {
                    throw new IllegalArgumentException("Fragment can be null");
                }
            }
        } else if (mIntentAction == 0) {
            startActivity();
        } else if (mIntentAction == 1) {
            startActivityForResult(mRequestCode);
        } else if (mIntentAction == 2) {
            startService();
        } else if (mIntentAction == 3) {
            stopService();
        }
    }

    /**
     * 设置class
     */
    public void setClass(Class<?> targetClass) {
        // Uses the stored context, which the Fragment constructor sets to the fragment's activity.
        getIntent().setClass(mContext, targetClass);
    }

    public void setFragmentForResult(Fragment fragment) {
        mFragment = fragment;
        mStartFrom = START_FROM_FRAGMENT;
    }

    public void setIntent(Intent intent) {
        // Replaces the Intent but leaves mIsCustomIntent as the constructor set it.
        mIntent = intent;
    }

    /**
     * 设置执行的动作
     */
    public void setIntentAction(int intentAction) {
        mIntentAction = intentAction;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }
}
