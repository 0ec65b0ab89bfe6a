// Stand-in for the account SDK's SapiAccount (session data).
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String displayname;
    String bduss;

    public static class ReloginCredentials {
    }

    public ReloginCredentials getReloginCredentials() {
        return new ReloginCredentials();
    }
}
