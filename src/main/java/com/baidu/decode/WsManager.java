/*
 * Drives the single WebSocket client shared by the process. Connection state, reconnect count and
 * ping tracking are static fields updated by both the listener callbacks and the instance methods.
 * sendRequest turns a request into bytes through RequestTask, then registers it with WsDispatcher
 * before writing. Incoming frames are decoded by ByteArrayDecodeTask and routed back to
 * WsDispatcher by requestId. checkAlive returns true only when wsClient.e() holds after its state
 * checks; otherwise it may reconnect and returns false.
 */
package com.baidu.decode;

import android.util.Log;

public class WsManager {

    private RequestConfig config = new RequestConfig();
    private HttpHeaders connectOptions = new HttpHeaders();

    // 距离上一次触发重连的时间点
    private static long lastActiveTime  = 0;
    // 重连发生的次数
    private static int reconnectCount = 0;
    // 连接状态
    private static int connectState = 0;
    // 上一次ping值
    private static long lastPingValue = 0;

    // WS异常判断时间
    private static long pingTimeoutMs = 3000;

    private static WsManager instance = null;

    private static final b.a.a.e wsClient = new b.a.a.e();

    private static final WsStateListener wsListener = new WsStateListener();

    public static class WsStateListener implements b.a.a.d.a_2 {

        @Override
        public void a() {
            Log.d("guizi", "ws-state-connected");
            wsClient.d();
            connectState = 2;
        }

        @Override
        public void b() {

        }

        @Override
        public void a(int i, String s) {
            Log.d("guizi", "ws-state-close");
            connectState = 4;
        }

        @Override
        public void a(String s) {

        }

        @Override
        public void a(byte[] bytes) {

        }

        @Override
        public void b(final byte[] bytes) {
            Log.d("guizi", "ws-state-got-bytes");
            if (bytes == null || bytes.length == 0) {
                return;
            }
            // Decoding runs in a task, and a null result or null data is ignored. A null payload
            // goes to onSendFailed, which removes the pending entry, so the onResponse call that
            // follows finds no entry and does nothing.
            new ByteArrayDecodeTask(bytes, new ResultCallback<WsRequest>() {
                @Override
                public void onResult(WsRequest wsRequest) {
                    if (wsRequest != null && wsRequest.data != null) {
                        long requestId = wsRequest.requestId;
                        if (wsRequest.payload == null) {
                            WsDispatcher.onSendFailed(requestId);
                        }
                        WsDispatcher.onResponse(requestId, new WsResponse(wsRequest.data, wsRequest.payload));
                    }
                }
            }).execute(new Void[]{});
        }
    }

    public static WsManager getInstance() {
        if (instance == null) {
            synchronized (WsManager.class) {
                if (instance == null) {
                    instance = new WsManager();
                }
            }
        }
        return instance;
    }

    /**
     * configure and prepare fill config and connectOptions through NetworkFacade before the URL
     * and headers are read from them. State becomes 1 once the client call returns; if it throws,
     * state drops to 0 unless wsClient.e() is already true.
     */
    private void connect() {
        Log.d("guizi", "connect");
        lastActiveTime = System.currentTimeMillis();
        reconnectCount = 0;
        NetworkFacade.configure(config);
        NetworkFacade.prepare(connectOptions);
        String url = config.getBaseUrl();

        b.a.a.h options = new b.a.a.h();
        options.b(false);
        options.a(true);
        try {
            wsClient.a(url, null, wsListener, options, connectOptions.toOkHttpHeaders());
            connectState = 1;
        } catch (b.a.a.f e) {
            if (!wsClient.e()) {
                connectState = 0;
            }
        }
    }

    private boolean reconnect() {
        Log.d("guizi", "disconnect");
        long timestamp = System.currentTimeMillis();
        reconnectCount++;
        lastActiveTime = timestamp;
        // Only state 0 takes the full connect, which resets reconnectCount to 0. Any other state
        // refreshes headers on the existing client and returns what h() reports.
        if (connectState == 0) {
            // 未连接
            connect();
            return true;
        } else {
            // 尝试重连
            NetworkFacade.prepare(connectOptions);

            wsClient.f = connectOptions.toOkHttpHeaders();
            return wsClient.h();
        }
    }

    public void sendRequest(final WsRequest request) {
        try {
            new RequestTask(request, new ResultCallback<byte[]>() {
                @Override
                public void onResult(byte[] data) {
                    Log.d("guizi", request.data.toString());
                    // Registering first starts the timeout and puts the entry in place before
                    // bytes are written, so a fast reply finds it. Failures while starting the
                    // task go to onSendFailed.
                    WsDispatcher.send(request);
                    wsClient.a(data);
                }
            }).execute(new Void[]{});
        } catch (Exception exception) {
            WsDispatcher.onSendFailed(request.requestId);
            exception.printStackTrace();
        }
    }

    public boolean isConnected() {
        return wsClient.e();
    }

    public long getLastPingTime() {
        return wsClient.a();
    }

    public void disconnect() {
        Log.d("guizi", "disconnect");
        connectState = 3;
        reconnectCount = 0;
        try {
            wsClient.f();
        } catch (Exception e) {
            // exception. do nothing
        }
    }

    // 检查WS连接状态，必要时重连.
    public boolean checkAlive() {
        Log.d("guizi", "checkAlive");
        if (!com.baidu.common.helper.NetworkUtils.isNetworkConnected()) {
            // 网络断开
            connectState = 4;
            Log.d("guizi", "ws-check-net-error");
            return false;
        }
        // testReBuild is true when more than pingTimeoutMs has passed since the last connect or
        // reconnect, for example 3500 ms after it with the 3000 ms default.
        long cTimestamp = System.currentTimeMillis();
        boolean testReBuild = false;
        if (lastActiveTime > 0 && cTimestamp - lastActiveTime > pingTimeoutMs) {
            testReBuild = true;
        }

        // States: 0 is initial or a failed connect, 1 follows the connect call, 2 the connected
        // callback, 3 disconnect, and 4 a close or no network. States 0 and 4 reconnect and report
        // false. State 1, and state 3 past testReBuild, report false without action.
        if (connectState == 4 || connectState == 0) {
            // 认为未连接或失败需要重连来连接，至少一次.
            reconnect();
            Log.d("guizi", "ws-check-reconnect");
            return false;
        } else if (!(connectState == 1 || (connectState == 3 && testReBuild))) {
            // 连接正常，进一步检查 客户端发送PING的时间点 是否合适，必要的情况下重连
            if (getLastPingTime() > lastPingValue) {
                // A later getLastPingTime value is just recorded. Otherwise, if wsClient.b() is
                // nonzero and more than 31000 ms in the past, the client is reset and reconnected
                // and false is returned.
                lastPingValue = getLastPingTime();
            } else {
                // 需要重连
                if (wsClient.b() != 0 && (System.currentTimeMillis() - wsClient.b() > 31000)) {
                    Log.d("guizi", "ws-check-PingPong-out-of-time");
                    wsClient.c();
                    disconnect();
                    wsClient.g();
                    reconnect();
                    return false;
                }
            }
        } else {
            // 未连接
            Log.d("guizi", "ws-check-not-time-go-http");
            return false;
        }

        if (wsClient.e()) {
            return true;
        }

        Log.d("guizi", "ws-check-default-error");
        // 重连
        if (testReBuild) {
            // disconnect sets state 3, so the reconnect after it takes the header-refresh branch
            // rather than connect.
            reconnectCount = 0;
        }
        disconnect();
        reconnect();
        return false;
    }
}
