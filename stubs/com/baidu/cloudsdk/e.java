// Stand-in for the share SDK's result listener (obfuscated names kept as the app calls them).
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface e {
    void a(b_2 error);

    void a();

    void b();

    void a(JSONObject result);

    void a(JSONArray result);
}
