// Stand-in for the client-update SDK's update info (not served): mStatus "1" offers an update, "0" none.
package com.baidu.clientupdate.appinfo;

public class ClientUpdateInfo {
    public String mStatus;
    public String mIsForceUpdate;
    public String mChangelog;
    public String mVercode;
    public String mVername;
    public String mDownurl;
    public String mPatchDownUrl;
}
