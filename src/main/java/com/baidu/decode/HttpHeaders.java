/*
 * Holds the headers and cookies for a single request. getHeaders folds the cookies into one Cookie
 * header joined with ';' and URL-encoded values. toOkHttpHeaders reads only pendingHeaders, a
 * separate map that addHeader and addCookie never write to.
 */
package com.baidu.decode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpHeaders extends BaseParams {
    protected final ConcurrentHashMap<String, String> cookies = new ConcurrentHashMap<String, String>();
    protected final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
    protected final ConcurrentHashMap<String, String> pendingHeaders = new ConcurrentHashMap<String, String>();
    private boolean encodeCookies=true;
    /**
     * 把cookie拼成 字符串
     */
    public String buildCookieHeader(){
        return joinParams(cookies,";",encodeCookies);
    }

    public void addCookie(String key, String value) {
        if (key != null && value != null) {
            cookies.put(key, value);
        }
    }

    public Map<String,String> getHeaders(){
        // The Cookie header is rebuilt on each call and overwrites any Cookie set through
        // addHeader. For example, cookies {a=1, b=2} give "a=1;b=2".
        if(cookies!=null && cookies.size()>0){
            headers.put("Cookie",buildCookieHeader());
        }
        return headers;
    }

    public void addHeader(String key, String value){
        if (key != null && value != null) {
            headers.put(key,value);
        }
    }

    public com.squareup.okhttp.Headers toOkHttpHeaders() {
        com.squareup.okhttp.Headers.Builder builder = new com.squareup.okhttp.Headers.Builder();
        for (Map.Entry<String, String> header : pendingHeaders.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }

        return builder.build();
    }

    /**
     * 自定义的参数
     */
    protected Object tag;

    /**
     * requestByWs sends this value as the WebSocket request's data field.
     */
    public Object getTag(){
        return tag;
    }
    
   
}
