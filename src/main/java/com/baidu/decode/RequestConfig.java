/*
 * Mutable holder for a request's host name, path name and base URL. doRequest creates a fresh one
 * on each attempt and has a NetworkFacade hook fill it in.
 */
package com.baidu.decode;

public class RequestConfig {
    protected String hostName;
    protected String pathName;
    protected String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }
}
