// Stand-in for the account SDK's SapiResponse.
package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
