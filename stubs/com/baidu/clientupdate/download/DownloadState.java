// Stand-in for the client-update SDK's download states (not served).
package com.baidu.clientupdate.download;

public enum DownloadState {
    DOWNLOADING, FAILED, FINISH
}
