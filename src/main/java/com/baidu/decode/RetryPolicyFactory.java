/*
 * Builds Volley retry policies whose timeout depends on the request kind and on whether WiFi is
 * connected. None of these policies retry.
 */
package com.baidu.decode;

import android.content.Context;

import com.baidu.common.helper.NetworkUtils;

public class RetryPolicyFactory {

	/**
	 * Timeouts are in milliseconds. Only NORMAL differs by network: 10000 on WiFi and 20000
	 * otherwise. IMAGE is 10000 on both, while MULTIPART and DOWNLOAD are 30000 on both.
	 */
	private static final int NORMAL_TIME_OUT_WIFI = 10000;
	private static final int IMAGE_TIME_OUT_WIFI = 10000;
	private static final int MULTI_TIME_OUT_WIFI = 30000;
	private static final int DOWNLOAD_TIME_OUT_WIFI = 30000;
	private static final int NORMAL_TIME_OUT_G = 20000;
	private static final int IMAGE_TIME_OUT_G = 10000;
	private static final int MULTI_TIME_OUT_G = 30000;
	private static final int DOWNLOAD_TIME_OUT_G = 30000;

	public static enum TimeoutType {
		NORMAL,
		IMAGE,
		MULTIPART,
		DOWNLOAD;
	}


	public static com.android.volley.DefaultRetryPolicy createDefaultPolicy(final TimeoutType timeoutType) {
		return createPolicy(timeoutType, null);
	}

	/**
	 * 传入 Context 时用它判断当前网络类型
	 *
	 * @param timeoutType
	 * @param ctx
	 */
	public static com.android.volley.DefaultRetryPolicy createPolicy(final TimeoutType timeoutType, Context ctx) {
		int timeOut;

		boolean isOnWiFi;

		// A null context falls back to the context-free WiFi check.
		if (ctx == null) {
			isOnWiFi = NetworkUtils.isWifiConnected();

		} else {
			isOnWiFi = NetworkUtils.isWifiConnected(ctx);
		}

		switch (timeoutType) {
			case NORMAL:
				if (isOnWiFi) {
					timeOut = NORMAL_TIME_OUT_WIFI;
				} else {
					timeOut = NORMAL_TIME_OUT_G;
				}
				break;
			case IMAGE:
				if (isOnWiFi) {
					timeOut = IMAGE_TIME_OUT_WIFI;
				} else {
					timeOut = IMAGE_TIME_OUT_G;
				}
				break;
			case MULTIPART:
				if (isOnWiFi) {
					timeOut = MULTI_TIME_OUT_WIFI;
				} else {
					timeOut = MULTI_TIME_OUT_G;
				}
				break;
			case DOWNLOAD:
				if (isOnWiFi) {
					timeOut = DOWNLOAD_TIME_OUT_WIFI;
				} else {
					timeOut = DOWNLOAD_TIME_OUT_G;
				}
				break;
			default:
				if (isOnWiFi) {
					timeOut = NORMAL_TIME_OUT_WIFI;
				} else {
					timeOut = NORMAL_TIME_OUT_G;
				}
				break;
		}
		// Zero retries with a backoff of 1.0 means a single attempt; for example, NORMAL off WiFi
		// gives one attempt of 20000 ms.
		return new com.android.volley.DefaultRetryPolicy(timeOut, 0, 1.0F);
	}
}
