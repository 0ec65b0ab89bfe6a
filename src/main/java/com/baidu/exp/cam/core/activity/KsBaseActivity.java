/*
 * Ties every screen built on it to shared lifecycle services. On creation it asks the subclass for
 * an event handler, registers it if non-null and unregisters it on destroy. It also fills fields
 * from the launching intent through the extra-injector registry, and does so again when a new
 * intent arrives. Start, stop, pause and resume are forwarded to BatSDK, and pause and resume also
 * go to the page statistics logger, each after the superclass call.
 */
package com.baidu.exp.cam.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.baidu.batsdk.BatSDK;
import com.baidu.common.event.EventHandler;
import com.baidu.exp.cam.core.stat.PageStatLogger;
import com.baidu.iknow.yap.core.ExtraInjectorRegistry;

public abstract class KsBaseActivity extends FragmentActivity {
    protected EventHandler lifecycleHelper;

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Called once per onCreate; returning null means no handler is registered or unregistered.
     */
    public abstract EventHandler createLifecycleHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifecycleHelper = createLifecycleHelper();
        if (lifecycleHelper != null) {
            lifecycleHelper.register();
        }
        // Injection runs after super.onCreate and handler registration, so a subclass overriding
        // onCreate sees injected fields once its own super.onCreate call returns.
        ExtraInjectorRegistry.getInstance().inject(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (lifecycleHelper != null) {
            lifecycleHelper.unregister();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-injects from the new intent so fields follow the latest launch, since getIntent keeps
        // returning the original intent unless setIntent is called.
        ExtraInjectorRegistry.getInstance().inject(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BatSDK.onPause(this);
        PageStatLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        BatSDK.onResume(this);
        PageStatLogger.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        BatSDK.doActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BatSDK.doActivityStop(this);
    }
}
