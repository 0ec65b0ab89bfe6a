// Stand-in for the client-update SDK's rule info (not served); the app reads nothing from it.
package com.baidu.clientupdate.appinfo;

public class RuleInfo {
}
