// Stand-in for the account SDK's SapiAccountResponse.
package com.baidu.sapi2.shell.response;

public class SapiAccountResponse extends SapiResponse {
    public String username;
}
