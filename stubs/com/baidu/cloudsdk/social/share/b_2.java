// Stand-in for the share SDK's configuration: a(Context) the instance, a(List) the offered targets.
package com.baidu.cloudsdk.social.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    public final List<com.baidu.cloudsdk.social.a.b_2> targets = new ArrayList<>();

    public static b_2 a(Context context) {
        return INSTANCE;
    }

    public void a(List<com.baidu.cloudsdk.social.a.b_2> targets) {
        this.targets.clear();
        this.targets.addAll(targets);
    }
}
