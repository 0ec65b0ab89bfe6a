// Stand-in for the client-update SDK's callback (not served).
package com.baidu.clientupdate;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RuleInfo;

import org.json.JSONObject;

public interface IClientUpdaterCallback {
    void onFetched(JSONObject result);

    void onCompleted(ClientUpdateInfo info, RuleInfo ruleInfo);

    void onError(JSONObject error);

    void onException(JSONObject error);
}
