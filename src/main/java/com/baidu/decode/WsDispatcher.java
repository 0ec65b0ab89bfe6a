/*
 * Tracks WebSocket requests in flight by requestId and ends each one with a reply, a send failure
 * or a timeout. send registers the request and schedules its timeout. Whichever completion call
 * finds the entry removes it, notifies the request's listener and cancels the timeout, so a later
 * call for that id finds nothing and returns.
 */
package com.baidu.decode;

import android.os.Handler;
import android.util.Log;

import com.baidu.common.klog.KPerfMeter;

import java.util.concurrent.ConcurrentHashMap;

public class WsDispatcher {
    /**
     * The no-argument Handler binds to the looper of the thread that first loads this class, and
     * timeouts run on that thread.
     */
    private static Handler mainHandler = new Handler();

    private static ConcurrentHashMap<Long, WsRequest> pendingRequests
            = new ConcurrentHashMap<Long, WsRequest>();
    /**
     * Network type 0 or 2 gets 10000 ms, and any other type gets 2000 ms.
     */
    private static int getTimeoutMs() {
        int timeouts = 10000;

        int networkType = com.baidu.common.helper.NetworkUtils.getNetworkType();
        if (networkType == 2 || networkType == 0) {
            timeouts = 10000;
        } else {
            timeouts = 2000;
        }
        return timeouts;
    }

    public static void send(final WsRequest request) {
        Log.d("guizi", "ws-send-start");
        if (request != null) {
            final long requestId = request.requestId;
            pendingRequests.put(requestId, request);

            // The runnable is stored in the request's state so that onResponse, onSendFailed and
            // onTimeout can cancel it with removeCallbacks.
            request.getState().timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Log.d("guizi", "ws-time-out-run");
                    onTimeout(requestId);
                }
            };
            mainHandler.removeCallbacks(request.getState().timeoutTask);
            mainHandler.postDelayed(request.getState().timeoutTask, getTimeoutMs());
        }
    }

    /**
     * When a listener is set, state.request must be set too, because its meter and parseWsResponse
     * are used before onSuccess. The meter marks socket before parsing and finishes with total and
     * parse after it.
     */
    public static void onResponse(long requestId, WsResponse response) {
        Log.d("guizi", "ws-send-finish");
        WsRequest request = pendingRequests.get(requestId);
        if (request != null) {
            pendingRequests.remove(requestId);
            if (request.getState().listener != null) {
                Log.d("guizi", "ws-success-response");
                BaseRequest baseRequest = request.getState().request;
                KPerfMeter meter = baseRequest.getMeter();
                meter.step("socket");
                Object value = baseRequest.parseWsResponse(response);
                meter.stepAndFinish("total", "parse");
                request.getState().listener.onSuccess(value);
            }
            if (request.getState().timeoutTask != null) {
                mainHandler.removeCallbacks(request.getState().timeoutTask);
            }
        }
    }

    public static void onSendFailed(long requestId) {
        Log.d("guizi", "ws-send-fail");
        WsRequest request = pendingRequests.get(requestId);
        if (request != null) {
            pendingRequests.remove(requestId);
            if (request.getState().listener != null) {
                Log.d("guizi", "ws-error-fail");
                request.getState().listener.onError(requestId);
            }
            if (request.getState().timeoutTask != null) {
                mainHandler.removeCallbacks(request.getState().timeoutTask);
            }
        }
    }

    /**
     * Runs from the posted timeout task. It reports through onError with the same id as a send
     * failure, so listeners cannot tell the two apart.
     */
    public static void onTimeout(long requestId) {
        Log.d("guizi", "ws-send-time-out");
        WsRequest request = pendingRequests.get(requestId);
        if (request != null) {
            pendingRequests.remove(requestId);
            if (request.getState().listener != null) {
                Log.d("guizi", "ws-error-time-out");
                request.getState().listener.onError(requestId);
            }
            if (request.getState().timeoutTask != null) {
                mainHandler.removeCallbacks(request.getState().timeoutTask);
            }
        }
    }

}
