/*
 * place writes a signed-in account straight into SapiAccountManager's private session field
 * through jOOR reflection, with no login flow. await polls a condition for up to 10 seconds,
 * idling the main looper between 20 ms sleeps so that posted callbacks can make the condition
 * true.
 */
package com.baidu.sapi2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.joor.Reflect;

import java.util.function.BooleanSupplier;

/** The test's own hand: places or clears a sign-in session, and waits for replies. */
public class TestSession {
    public static void place(String uid, String bduss) {
        SapiAccount account = new SapiAccount();
        account.uid = uid;
        account.displayname = "name" + uid;
        account.bduss = bduss;
        Reflect.on(SapiAccountManager.getInstance()).set("session", account);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs callbacks posted just before the condition turned true. A timeout
        // returns without throwing, so callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
