// Stand-in for the share SDK's panel: b(Context) the instance, a(anchor, content, theme, listener)
// shows it. No share target can be reached here, so the panel keeps what it was asked to show and
// reports a cancel.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.e;

public class a_2 {
    public enum a_3 {
        LIGHT, DARK
    }

    private static final a_2 INSTANCE = new a_2();
    public ShareContent shownContent;
    public a_3 shownTheme;

    public static a_2 b(Context context) {
        return INSTANCE;
    }

    public void a(View anchor, ShareContent content, a_3 theme, e listener) {
        shownContent = content;
        shownTheme = theme;
        if (listener != null) {
            listener.b();
        }
    }
}
