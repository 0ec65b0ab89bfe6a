/*
 * Base class for typed network requests. A subclass supplies the method, URL, params and response
 * parsing; this class sends the request and delivers a Response to the listener on the UI thread.
 * _send assigns an id and registers the request with the shared RequestQueue. doRequest then
 * builds params once and picks either the WebSocket path or the Volley HTTP path. Both paths end
 * in callbacks that remove the id from the queue and pass the result through deliverResponse. A
 * failed WebSocket attempt marks its queue entry blocked, so the next doRequest for it uses HTTP.
 */
package com.baidu.decode;

import android.util.Log;

import com.baidu.common.helper.AppInfo;
import com.baidu.common.helper.CharsetHelper;
import com.baidu.common.helper.GsonProvider;
import com.baidu.common.klog.KLog;
import com.baidu.common.klog.KPerfMeter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class BaseRequest<T> {
	/**
	 * This is the Volley request in flight on the HTTP path. It is null before any HTTP send and
	 * after cancel, and isCanceled reads null as canceled.
	 */
	private com.android.volley.Request mRequest;
	private long mRequestId;

	private DecodeCallback<T> mVolleyCallback = new DecodeCallback<T>() {
		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			// The queue entry is removed before delivery on both error and success, so the queue
			// no longer tracks a request whose result is out.
			mNetQueue.remove(mRequestId);
			deliverResponse(Response.ofError(new RequestException(error)));
		}

		@Override
		public void onResponse(T data) {
			mNetQueue.remove(mRequestId);
			deliverResponse(Response.ofData(data));
		}
	};

	private ResponseListener<T> mWebSocketCallback = new ResponseListener<T>() {
		@Override
		public void onError(long requestId) {
			//降级到http请求
			Log.d("guizi["+mRequestId+"]","ws-error-go-http");
			mMeter.step("ws-fail");
			// The entry is re-put with this request attached and blocked set to true. The
			// WebSocket condition in doRequest then fails, and the reprocessed queue sends over
			// HTTP instead.
			RequestQueue.QueueEntry entry = mNetQueue.getEntry(requestId);
			mNetQueue.remove(requestId);
			entry.setBlocked(true);
			entry.setRequest(BaseRequest.this);
			mNetQueue.put(requestId, entry);
			mNetQueue.processQueue();
		}

		@Override
		public void onSuccess(T data) {
			mNetQueue.remove(mRequestId);
			// A null WebSocket result is delivered as a ParseError, not as successful null data.
			if(data!=null) {
				deliverResponse(Response.ofData(data));
			}else{
				deliverResponse(Response.ofError(new RequestException(new com.android.volley.ParseError())));
			}
		}
	};

	private RequestParams mRequestParams;
	private HttpHeaders mHttpHeader;
	private Response.ResponseListener<T> mListener;
	/**
	 * This is set on the first _send so that the same instance cannot start a second id and
	 * listener.
	 */
	private boolean mAlreadySend = false;
	private com.android.volley.RetryPolicy mRetryPolicy;// 超时相关的设置
	private Object mTag;

	private int mRetryCount = 0;
	/**
	 * Holds the encoded param string. It is appended to the URL for GET or multipart requests, and
	 * it is also passed to the HTTP request as its params.
	 */
	private String mUrlParams;
	private RequestQueue mNetQueue;
	private RequestConfig mRequestConfig;

	private KPerfMeter mMeter;

	protected abstract int method();

	protected abstract RequestParams params();

	protected abstract String url();

	protected abstract T parseHttpResponse(com.android.volley.NetworkResponse response);


	public BaseRequest<T> setRetryPolicy(com.android.volley.RetryPolicy policy) {
		mRetryPolicy = policy;
		return this;
	}

	public BaseRequest<T> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	/**
	 * Builds params and the final URL once per params object; retry() clears mRequestParams to
	 * force a rebuild. When method() is GET or the body is multipart, params go into the query, e.g.
	 * "/a" with x=1 becomes "/a?x=1".
	 */
	private synchronized void setRequestParams() {
		if (mRequestParams == null) {
			String path = url();
			mRequestParams = params();

			// The hook runs before encoding, so any params it adds appear in both the query and
			// the body.
			NetworkFacade.addParamsAt(getAppType(), mRequestParams, this);
			mUrlParams = mRequestParams.encodeParams();
			if (method() == com.android.volley.Request.Method.GET || mRequestParams.hasMultipart()) {
				path = path + "?" + mUrlParams;
			}
			mRequestParams.setUrl(path);

			// This runs after the final URL is set, so the hook sees the complete request URL.
			NetworkFacade.onParamsBuiltAt(getAppType(), mRequestParams, this);
		}
	}

	/**
	 * Valid only after setRequestParams has run, as doRequest and getCacheKey ensure; before that
	 * mRequestParams is null.
	 */
	public String getRequestUrl() {
		return mRequestParams.getUrl();
	}

	public String getUrlParams() {
		return mUrlParams;

	}

	public int getRetryCount() {
		return mRetryCount;
	}

	/**
	 * Expects _send to have set mNetQueue, the id and the meter, and expects a queue entry to
	 * exist for mRequestId.
	 */
	void doRequest() {
		mMeter.step("queue");

		Log.d("guizi[" + mRequestId + "]", "do-request");

		RequestQueue.QueueEntry entry = mNetQueue.getEntry(mRequestId);
		setRequestParams();

		mRequestConfig = new RequestConfig();
		NetworkFacade.configureAt(getAppType(), mRequestConfig);

		SwitchConfig switchConfig = NetworkFacade.getSwitchConfig(getAppType());

		// The WebSocket path needs three things: an enabled switch for this app type, a subclass
		// opting in through isUseWebSocket, and an entry not blocked by an earlier WebSocket
		// failure.
		if (switchConfig !=null && switchConfig.isEnabled() &&
			isUseWebSocket() && !entry.isBlocked()) {

			WsManager wsManager = WsManager.getInstance();
			// If the channel is not connected or has no ping time yet, checkAlive is triggered and
			// this attempt still goes over HTTP.
			if(wsManager.isConnected() && wsManager.getLastPingTime()>=1){//请求ws通道
				Log.d("guizi[" + mRequestId + "]", "request-by-ws");
				requestByWs();
			}else{//ws 通道还没有建立好
				Log.d("guizi[" + mRequestId + "]", "request-by-http");
				wsManager.checkAlive();
				requestByHttp(method(), getRequestUrl(), mUrlParams);
			}
		}else {
			Log.d("guizi[" + mRequestId + "]", "request-by-http");

			requestByHttp(method(), getRequestUrl(), mUrlParams);
		}
	}

	/**
	 * Returns the full request URL, including the query for GET, which makes it the key for the
	 * Volley cache lookups in loadCacheSync and loadCacheAsync.
	 */
	public String getCacheKey() {
		setRequestParams();
		return getRequestUrl();
	}

	protected void deliverResponse(final Response<T> response) {
		// The filter can replace the response, and returning Response.EMPTY drops it without
		// calling the listener.
		Response<T> result = NetworkFacade.filterResponseAt(getAppType(), response, this);

		if (mListener != null && result != Response.EMPTY) {
			bolts.Task.call(new Callable<Object>() {
				@Override
				public Object call() {

					// The listener is checked again on the UI thread because cancel may have
					// cleared it after the task was posted.
					if (mListener != null) {
						mListener.onResponse(result);
					}
					return null;
				}
			}, bolts.Task.UI_THREAD_EXECUTOR);
		}
	}

	/**
	 * Clearing mRequestParams makes the next setRequestParams call params() and the facade hooks
	 * again, so the retried request gets freshly built params and URL.
	 */
	public void retry(){
		mRetryCount++;
		mRequestParams =null;
		RequestQueue.getInstance().enqueue(this);
	}

	/**
	 * Uses the explicit or multipart body if there is one; otherwise it uses the encoded string
	 * params as UTF-8 bytes. requestByWs sends this as the WebSocket payload.
	 */
	public byte[] getBody() {
		byte[] param = null;
		if (mRequestParams.getBody() != null) {
			param = mRequestParams.getBody();
		} else {
			try {
				param = mRequestParams.encodeParams().getBytes("utf-8");
			} catch (UnsupportedEncodingException uee) {

			}
		}
		return param;
	}

	public String getBodyContentType() {
		String contentType = mRequestParams.getContentType();
		if (contentType == null) {
			contentType = "application/x-www-form-urlencoded;charset=utf-8";
		}
		return contentType;
	}

	/**
	 * Clearing the listener stops any delivery still pending on the UI thread, even for a response
	 * that already arrived.
	 */
	public void cancel() {
		mListener = null;
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	/**
	 * Reports true whenever no Volley request exists, which covers requests not yet sent and
	 * requests sent over the WebSocket.
	 */
	public boolean isCanceled() {
		return mRequest!=null ?mRequest.isCanceled() : true;
	}

	public void sendAsync() {
		sendAsync(null);
	}

	public void sendAsync(final Response.ResponseListener<T> listener) {
		// The meter is created on the caller's thread, while _send itself always runs on the main
		// thread.
		mMeter = KLog.createPerfMeter("logRequestCost");
		mMeter.putParams(new String[]{"url", UrlUtils.extractPath(url())});
		// 在非UI线程时，交给 bolts.Task.UI_THREAD_EXECUTOR 执行器发送请求
		if (android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
			bolts.Task.call(new Callable<Void>() {
				@Override
				public Void call() {
					_send(listener);
					return null;
				}
			}, bolts.Task.UI_THREAD_EXECUTOR);
			return;
		}
		_send(listener);
	}

	/**
	 * The task always completes with a Response and never faults; failures arrive in
	 * Response.error.
	 */
	public bolts.Task<Response<T>> sendWithTask() {
		final bolts.Task<Response<T>>.TaskCompletionSource completion = bolts.Task.create();
		this.sendAsync(new Response.ResponseListener<T>() {
			@Override
			public void onResponse(Response<T> response) {
				completion.setResult(response);
			}
		});
		return completion.getTask();
	}

	public T sendSync() throws RequestException {
		mMeter = KLog.createPerfMeter("logRequestCost");
		mMeter.putParams("url", UrlUtils.extractPath(url()));
		// Blocking here on the main thread would prevent deliverResponse, which posts to the UI
		// thread, from ever completing the future. Error responses and waiting failures are both
		// rethrown as RequestException.
		if (android.os.Looper.getMainLooper() == android.os.Looper.myLooper()) {
			throw new IllegalArgumentException("request should not send in UI thread");
		}
		try {
			ResponseFuture<T> future = ResponseFuture.create();
			_send(future);
			return future.get();
		} catch (Exception e) {
			throw new RequestException(e);
		}
	}

	/**
	 * Reads T from the direct superclass's type argument. For class Foo extends BaseRequest<User>
	 * this gives User.class; for a class that extends StringRequest it gives null, because
	 * StringRequest itself is not parameterized.
	 */
	public Class<T> getGenericClass() {
		Type genType = getClass().getGenericSuperclass();
		Class<T> classType = null;
		if (genType instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) genType;
			classType = (Class) parameterizedType.getActualTypeArguments()[0];
		}
		return classType;
	}

	/**
	 * Returning true sends the request through the queue's enqueue instead of putRequest followed
	 * by an immediate doRequest.
	 */
	public boolean needVerify() {
		return false;
	}

	/**
	 * This value selects which NetworkFacade hooks and which switch config apply to this request.
	 */
	public int getAppType() {
		return 0;
	}


	private void _send(Response.ResponseListener<T> listener) {
		Log.d("guizi["+mRequestId+"]","send-start");

		// A repeated send throws only in debuggable builds. In other builds it is ignored, and the
		// first listener stays in place.
		if (mAlreadySend) {
			if (AppInfo.isDebuggable()) {
				throw new IllegalArgumentException("Duplicate send request");
			}
		} else {
			mRequestId = RequestIdGenerator.getInstance().nextId();
			mListener = listener;
			mAlreadySend = true;

			mNetQueue = RequestQueue.getInstance();

			if (needVerify()) {
				mNetQueue.enqueue(this);
			} else {
				mNetQueue.putRequest(this);
				doRequest();
			}
		}
	}

	public Response.ResponseListener<T> getListener() {
		return mListener;
	}

	/**
	 * 获取缓存
	 */
	public T loadCacheSync() {

		// Calling getCacheKey builds params as a side effect. When a cache entry exists, its bytes
		// are decoded as JSON into getGenericClass(); with no entry the result is null.
		com.android.volley.Cache.Entry entry = NetworkManager.getRequestQueue().getCache().get(getCacheKey());

		T data=null;
		if (entry!=null) {
			String jsonString = new String(entry.data, CharsetHelper.PROTOCOL_CHARSET);
			data= GsonProvider.getGson().fromJson(jsonString, getGenericClass());

		}
		return data;
	}

	/**
	 * 获取缓存
	 */
	public bolts.Task<Response<T>> loadCacheAsync(final ResultCallback<T> callback) {
		final bolts.Task<Response<T>>.TaskCompletionSource completion = bolts.Task.create();

		bolts.Task.callInBackground(new Callable() {
			@Override
			public Object call() {

				// The network send is posted to the UI thread first, and the cache is read
				// afterwards on the background thread.
				bolts.Task.call(new Callable() {

					@Override
					public Object call() {

						BaseRequest.this.sendAsync(new Response.ResponseListener<T>() {

							@Override
							public void onResponse(Response<T> response) {

								completion.setResult(response);
							}
						});

						return null;
					}
				}, bolts.Task.UI_THREAD_EXECUTOR);


				com.android.volley.Cache.Entry entry = NetworkManager.getRequestQueue().getCache().get(getCacheKey());

				if (entry!=null) {
					String jsonString = new String(entry.data, CharsetHelper.PROTOCOL_CHARSET);


					T data = GsonProvider.getGson().fromJson(jsonString, getGenericClass());

					// Cached data goes to the callback, on the background thread, only if the
					// network response has not yet completed the task. A fresh result is therefore
					// never followed by older cached data.
					if (!completion.getTask().isCompleted()) {

						callback.onResult(data);
					}

				}

				return null;
			}
		});

		return completion.getTask();
	}

	/**
	 * The condition runs on the given executor and is checked on the UI thread. The returned task
	 * is completed only by a response, so it stays pending when the condition yields false or
	 * null.
	 */
	public bolts.Task<Response<T>> condition(final Callable<Boolean> condition, Executor executor)
	{
		final bolts.Task<Response<T>>.TaskCompletionSource completion = bolts.Task.create();

		bolts.Task.call(condition,executor).continueWith(new bolts.Continuation<Boolean, Void>() {

			@Override
			public Void then(bolts.Task<Boolean> task) {
				Boolean value = task.getResult();

				if (value != null && value) {

					sendAsync(new Response.ResponseListener<T>() {

						@Override
						public void onResponse(Response<T> response) {

							completion.setResult(response);
						}
					});
				}


				return null;
			}

		}, bolts.Task.UI_THREAD_EXECUTOR);



		return completion.getTask();


	}


	public bolts.Task<Response<T>> conditionAsync(final Callable<Boolean> condition)
	{
		return condition(condition,bolts.Task.BACKGROUND_EXECUTOR);
	}


	/**
	 * Headers are rebuilt on each attempt. Parsing runs on a Volley worker thread, where any
	 * exception becomes a ParseError, and the meter is finished whether parsing succeeds or fails.
	 */
	public void requestByHttp(int method, String url, String params) {
		mHttpHeader = new HttpHeaders();
		NetworkFacade.addHeadersAt(getAppType(), mHttpHeader, this);
		FormEncodedRequest<T> request = new FormEncodedRequest<T>(method, url, params, mVolleyCallback, mVolleyCallback) {
			@Override
			protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
				mMeter.step("http");
				try {
					T result = parseHttpResponse(response);
					return com.android.volley.Response.success(result, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return com.android.volley.Response.error(new com.android.volley.ParseError(e));
				}finally {
					mMeter.stepAndFinish("total", "parse");
				}
			}

			@Override
			public Map<String, String> getHeaders() {
				return mHttpHeader.getHeaders();
			}

			@Override
			public String getBodyContentType() {
				// A content type or body set in the params, as for multipart uploads, takes the
				// place of Volley's form-encoded defaults.
				if (mRequestParams.getContentType() != null) {
					return mRequestParams.getContentType();
				}
				return super.getBodyContentType();
			}

			@Override
			public byte[] getBody() {
				if (mRequestParams.getBody() != null) {
					return mRequestParams.getBody();
				}
				return super.getBody();
			}
		};

		if (mRetryPolicy != null) {
			request.setRetryPolicy(mRetryPolicy);
		} else {
			// With no policy set, the NORMAL timeout applies with zero retries.
			request.setRetryPolicy(RetryPolicyFactory.createDefaultPolicy(RetryPolicyFactory.TimeoutType.NORMAL));
		}

		if (mTag != null) {
			request.setTag(mTag);
		}

		// The request is stored before it is handed to Volley so that cancel can reach it.
		mRequest = request;

		NetworkManager.addRequest(request);
	}

	public boolean isUseWebSocket(){
		return false;
	}

	public void requestByWs(){

		HttpHeaders headers= new HttpHeaders();
		NetworkFacade.prepareAtWith(getAppType(), headers,this);

		WsRequest request = new WsRequest();
		request.data=headers.getTag();
		request.payload  = getBody();
		request.requestId = mRequestId;

		WsRequestState requestState = request.getState();
		requestState.request = this;
		requestState.listener = this.mWebSocketCallback;


		WsManager wsManager = WsManager.getInstance();

		// When the channel is not alive, the WebSocket callback's onError runs synchronously,
		// falling back to HTTP the same way a failed send does.
		if(wsManager.checkAlive()) {
			wsManager.sendRequest(request);
		}else{

			requestState.listener.onError(request.requestId);

		}
	}


	public T parseWsResponse(WsResponse response) {
		return null;
	}

	KPerfMeter getMeter() {
		return mMeter;
	}

	public RequestConfig getRequestConfig() {
		return mRequestConfig;
	}

	public long getRequestId(){
		return  mRequestId;
	}

	public RequestParams getRequestParams(){
		return  mRequestParams;
	}
}
