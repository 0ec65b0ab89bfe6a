/*
 * Static registry that routes request hooks to the NetworkEngine and RequestCodec stored for an
 * app type. Methods without an app type argument use key 0, which is also the only key register
 * writes. Engine calls look the engine up and call it directly, so an engine must be registered
 * under the given key first. Codec lookups for headers and switch config skip a missing codec,
 * while encode and decode require one.
 */
package com.baidu.decode;

import android.support.annotation.NonNull;
import android.util.SparseArray;

public class NetworkFacade {

    /**
     * Both maps are keyed by app type and shared by every caller in the process.
     */
    private static SparseArray<NetworkEngine> engines = new SparseArray<NetworkEngine>();
    private static SparseArray<RequestCodec> codecs = new SparseArray<RequestCodec>();

    // package private
    static void configure(RequestConfig requestConfig) {
        configureAt(0, requestConfig);
    }

    static void configureAt(int appType, RequestConfig requestConfig) {
        if (engines != null) {
            engines.get(appType).configure(requestConfig);
        }
    }

    static void prepare(HttpHeaders headers) {
        prepareAt(0, headers);
    }


    static void prepareAt(int appType, HttpHeaders httpHeaders) {
        RequestCodec codec = codecs.get(appType);
        if (codec != null) {
            codec.prepare(httpHeaders);
        }
    }

    static void prepareAtWith(int appType, HttpHeaders httpHeaders, BaseRequest request) {
        RequestCodec codec = codecs.get(appType);

        if (codec != null) {
            codec.prepareWith(httpHeaders, request);
        }
    }

    static void addHeadersAt(int appType, HttpHeaders httpHeaders, BaseRequest request) {
        if (engines != null) {
            engines.get(appType).addHeaders(httpHeaders, request);
        }
    }


    static boolean isReadyAt(int appType) {
        return engines.get(appType).isReady();
    }

    static void onParamsBuiltAt(int appType, RequestParams requestParams, BaseRequest request) {
        if (engines != null) {
            engines.get(appType).onParamsBuilt(requestParams, request);
        }
    }

    static void addParamsAt(int appType, RequestParams requestParams, BaseRequest request) {
        if (engines != null) {
            engines.get(appType).addParams(requestParams, request);
        }
    }

    static <T> Response<T> getDroppedResponseAt(int appType) {
        return engines == null ? null : engines.get(appType).getDroppedResponse();
    }

    static <T> Response<T> filterResponseAt(int appType, Response<T> response, BaseRequest<T> request) {
        return engines.get(appType).filterResponse(response, request);
    }

    static byte[] encode(WsRequest request) {
        return encodeAt(0, request);
    }

    static byte[] encodeAt(int appType, WsRequest request) {
        return request != null ? codecs.get(appType).encode(request) : null;
    }

    static WsRequest decode(byte[] dataBytes) {
        return decodeAt(0, dataBytes);
    }

    static WsRequest decodeAt(int appType, byte[] dataBytes) {
        // Null input short-circuits to null; otherwise the codec for the key does the work, as in
        // encodeAt.
        return dataBytes != null ? codecs.get(appType).decode(dataBytes) : null;
    }

    /**
     * Starts from a SwitchConfig built with false. A registered codec may return a different
     * config from wrap; otherwise the default is returned as is.
     */
    static SwitchConfig getSwitchConfig(int appType) {
        SwitchConfig switchConfig = new SwitchConfig(false);
        RequestCodec codec = codecs.get(appType);
        return codec != null ? codec.wrap(switchConfig) : switchConfig;
    }

    /**
     * SparseArray.append stores under key 0 and replaces any engine already there, so one engine
     * serves every call that defaults to app type 0.
     */
    public static void register(@NonNull NetworkEngine networkEngine) {
        engines.append(0, networkEngine);
    }

}
