// Stand-in for the client-update SDK's download record (not served), sent with its broadcasts.
package com.baidu.clientupdate.download;

import java.io.Serializable;

public class Download implements Serializable {
    public String mSourceKey;
    public String mSavedPath;
    public DownloadState mState = DownloadState.DOWNLOADING;

    public DownloadState getState() {
        return mState;
    }
}
