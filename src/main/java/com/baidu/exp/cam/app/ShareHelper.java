/*
 * Opens the social share panel for either an image or a link. Each method builds a ShareContent
 * from the title, the share_text string resource and url, then gives it to the panel anchored on
 * the activity's decor view in the DARK style, with a new ShareListener for each share.
 */
package com.baidu.exp.cam.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.cloudsdk.e;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.exp.cam.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareHelper {
    public static void shareImage(Activity activity, String title, String url, Bitmap bitmap) {
        ShareContent shareContent =
                new ShareContent(title, activity.getResources().getString(R.string.share_text), url);
        // The bitmap is what sets shareImage apart; shareLink passes a landing Uri in its place.
        shareContent.a(bitmap);
        shareContent.a(title);
        shareContent.b(activity.getResources().getString(R.string.share_text));
        shareContent.c(url);
        com.baidu.cloudsdk.social.share.a_2.b(activity).a(
                activity.getWindow().getDecorView(), shareContent,
                com.baidu.cloudsdk.social.share.a_2.a_3.DARK, new ShareListener());
    }

    public static void shareLink(Activity activity, String title, String url, String landingUrl) {
        ShareContent shareContent =
                new ShareContent(title, activity.getResources().getString(R.string.share_text), url, Uri.parse(landingUrl));
        shareContent.a(title);
        shareContent.b(activity.getResources().getString(R.string.share_text));
        shareContent.a(Uri.parse(landingUrl));
        shareContent.c(url);
        com.baidu.cloudsdk.social.share.a_2.b(activity).a(
                activity.getWindow().getDecorView(), shareContent,
                com.baidu.cloudsdk.social.share.a_2.a_3.DARK, new ShareListener());
    }

    /**
     * Each callback of e, whether it carries an error, a JSON result or nothing, ends in
     * notifyDone, so completion is handled in one place.
     */
    static class ShareListener implements e {

        @Override
        public void a(com.baidu.cloudsdk.b_2 error) {

            notifyDone();
        }

        @Override
        public void a() {

            notifyDone();
        }

        @Override
        public void b() {

            notifyDone();
        }

        @Override
        public void a(JSONObject obj) {

            notifyDone();
        }

        @Override
        public void a(JSONArray ary) {

            notifyDone();
        }

        private void notifyDone() {

        }
    }
}
