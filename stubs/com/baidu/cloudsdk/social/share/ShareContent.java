// Stand-in for the share SDK's share payload: a = title / image, b = content, c = link url.
package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;
import android.net.Uri;

public class ShareContent {
    public String title;
    public String content;
    public String linkUrl;
    public Uri imageUri;
    public Bitmap imageData;

    public ShareContent(String title, String content, String linkUrl) {
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
    }

    public ShareContent(String title, String content, String linkUrl, Uri imageUri) {
        this(title, content, linkUrl);
        this.imageUri = imageUri;
    }

    public ShareContent a(Bitmap bitmap) {
        imageData = bitmap;
        return this;
    }

    public ShareContent a(String title) {
        this.title = title;
        return this;
    }

    public ShareContent b(String content) {
        this.content = content;
        return this;
    }

    public ShareContent c(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public ShareContent a(Uri imageUri) {
        this.imageUri = imageUri;
        return this;
    }
}
