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

/**
 * Base for one request whose parsed result is T. Each instance sends once and reports its outcome
 * as a Response through deliverResponse, over the socket channel when allowed and connected,
 * otherwise over HTTP.
 */
public abstract class BaseRequest<T> {
	private com.baidu.common.e.l mRequest;
	private long mRequestId;

	/**
	 * Both HTTP paths remove the queue entry before delivering, so the id no longer occupies the
	 * queue when the listener runs.
	 */
	private DecodeCallback<T> mVolleyCallback = new DecodeCallback<T>() {
		@Override
		public void a(com.baidu.common.e.s error) {
			mNetQueue.remove(mRequestId);
			Response<T> response = Response.ofError(error);
			deliverResponse(response);
		}

		@Override
		public void a(T data) {
			mNetQueue.remove(mRequestId);
			deliverResponse(Response.ofData(data));
		}
	};

	private WsCallback<T> mWebSocketCallback = new WsCallback<T>() {
		// Socket failure falls back to HTTP. The entry is read before removal and put back under
		// the same id, marked blocked, so the next doRequest takes the HTTP branch.
		@Override
		public void onError(long requestId) {
			//降级到http请求
			Log.d("guizi["+mRequestId+"]","ws-error-go-http");
			mMeter.step("ws-fail");
			RequestQueue.QueueEntry entry = mNetQueue.getEntry(requestId);
			mNetQueue.remove(requestId);
			entry.setBlocked(true);
			entry.setRequest(BaseRequest.this);
			mNetQueue.put(requestId, entry);
			mNetQueue.processQueue();
		}

		// A null socket payload is delivered as an error, never as successful null data.
		@Override
		public void onSuccess(T data) {
			mNetQueue.remove(mRequestId);
			if(data!=null) {
				deliverResponse(Response.ofData(data));
			}else{
				Response<T> response = Response.ofError(new com.baidu.common.e.k());
				deliverResponse(response);
			}
		}
	};

	private RequestParams mRequestParams;
	private HttpHeaders mHttpHeader;
	private Response.ResponseListener<T> mListener;
	private boolean mAlreadySend = false;
	private com.baidu.common.e.p mRetryPolicy;// 超时相关的设置
	private Object mTag;

	private int mRetryCount = 0;
	private String mUrlParams;
	private RequestQueue mNetQueue;
	private RequestConfig mRequestConfig;

	private KPerfMeter mMeter;

	protected abstract int method();

	protected abstract RequestParams params();

	protected abstract String url();

	protected abstract T parseHttpResponse(com.baidu.common.e.i response);


	public BaseRequest<T> setRetryPolicy(com.baidu.common.e.p policy) {
		mRetryPolicy = policy;
		return this;
	}

	public BaseRequest<T> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	/**
	 * Builds params and the final URL once per params object; retry() clears mRequestParams to
	 * force a rebuild. When method() is 0 or the body is multipart, params go into the query, e.g.
	 * "/a" with x=1 becomes "/a?x=1".
	 */
	private void setRequestParams() {
		if (mRequestParams == null) {
			String path = url();
			mRequestParams = params();

			// Runs before encoding, so any params it adds are included in the URL and body.
			NetworkFacade.sendAsyncAt(getAppType(), mRequestParams, this);
			mUrlParams = mRequestParams.encodeParams();
			if (method() == 0 || mRequestParams.hasMultipart()) {
				path = path + "?" + mUrlParams;
			}
			mRequestParams.urlEncode(path);

			NetworkFacade.sendAt(getAppType(), mRequestParams, this);
		}
	}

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
	 * The socket is tried only when the switch is enabled, the subclass opts in through
	 * isUseWebSocket, and the entry is not blocked by an earlier socket failure.
	 */
	void doRequest() {
		mMeter.step("queue");

		Log.d("guizi[" + mRequestId + "]", "do-request");

		RequestQueue.QueueEntry entry = mNetQueue.getEntry(mRequestId);
		setRequestParams();

		mRequestConfig = new RequestConfig();
		NetworkFacade.configureAt(getAppType(), mRequestConfig);

		SwitchConfig switchConfig = NetworkFacade.newResponse(getAppType());

		if (switchConfig !=null && switchConfig.isEnabled() &&
			isUseWebSocket() && !entry.isBlocked()) {

			WsManager wsManager = WsManager.getInstance();
			// Without a live, pinged connection this request goes over HTTP at once while the
			// manager re-checks the channel.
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
	 * Builds params if needed, so the key is the full URL including any query.
	 */
	public String getCacheKey() {
		setRequestParams();
		return getRequestUrl();
	}

	/**
	 * The facade may replace the response; Response.EMPTY suppresses delivery. The listener is
	 * checked again on the executor because cancel() may clear it in between.
	 */
	protected void deliverResponse(final Response<T> response) {
		Response<T> result = NetworkFacade.enqueueAt(getAppType(), response, this);

		if (mListener != null && result != Response.EMPTY) {
			com.baidu.b.n.a(new Callable<Object>() {
				@Override
				public Object call() {

					if (mListener != null) {
						mListener.onResponse(result);
					}
					return null;
				}
			}, com.baidu.b.n.b);
		}
	}

	/**
	 * Clearing params makes the next doRequest rebuild URL and body.
	 */
	public void retry(){
		mRetryCount++;
		mRequestParams =null;
		RequestQueue.getInstance().enqueue(this);
	}

	/**
	 * Multipart bytes when present, otherwise the form-encoded params as UTF-8.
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
	 * Clearing the listener stops delivery even if the HTTP request has already finished.
	 */
	public void cancel() {
		mListener = null;
		if (mRequest != null) {
			mRequest.g();
			mRequest = null;
		}
	}

	/**
	 * Reports true whenever no HTTP request is held, including before sending and after cancel().
	 */
	public boolean isCanceled() {
		return mRequest!=null ?mRequest.h() : true;
	}

	public void sendAsync() {
		sendAsync(null);
	}

	/**
	 * The meter is created first because doRequest records steps on it. Off the main thread
	 * sending moves to the executor; on the main thread it runs inline.
	 */
	public void sendAsync(final Response.ResponseListener<T> listener) {
		mMeter = KLog.createPerfMeter("logRequestCost");
		mMeter.putParams(new String[]{"url", UrlUtils.extractPath(url())});
		// 在非UI线程时，交给 com.baidu.b.n.b 执行器发送请求
		if (android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
			com.baidu.b.n.a(new Callable<Void>() {
				@Override
				public Void call() {
					_send(listener);
					return null;
				}
			}, com.baidu.b.n.b);
			return;
		}
		_send(listener);
	}

	public com.baidu.b.n<Response<T>> sendWithTask() {
		final com.baidu.b.n.a_2<Response<T>> completion = com.baidu.b.n.a();
		this.sendAsync(new Response.ResponseListener<T>() {
			@Override
			public void onResponse(Response<T> response) {
				completion.b(response);
			}
		});
		return completion.a();
	}

	/**
	 * Must run off the main thread. Any failure, including an error response, is rethrown as
	 * RequestException.
	 */
	public T sendSync() throws RequestException {
		mMeter = KLog.createPerfMeter("logRequestCost");
		mMeter.putParams("url", UrlUtils.extractPath(url()));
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
	 * Reads the first type argument of the direct superclass. A subclass of StringRequest gets
	 * null, since its direct superclass is not parameterized.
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

	public boolean needVerify() {
		return false;
	}

	public int getAppType() {
		return 0;
	}


	/**
	 * A second send throws in debuggable builds and is ignored otherwise. Requests needing
	 * verification wait in the queue; others are registered and started immediately.
	 */
	private void _send(Response.ResponseListener<T> listener) {
		Log.d("guizi["+mRequestId+"]","send-start");

		if (mAlreadySend) {
			if (AppInfo.isDebuggable()) {
				throw new IllegalArgumentException("Duplicate send request");
			}
		} else {
			mRequestId = com.baidu.b.j.a().b();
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

		// Cached body parsed as JSON into getGenericClass(); null when nothing is cached.
		com.baidu.common.e.b_2.a_2 entry = NetworkManager.getRequestQueue().d().a(getCacheKey());

		T data=null;
		if (entry!=null) {
			String jsonString = new String(entry.a, CharsetHelper.PROTOCOL_CHARSET);
			data= GsonProvider.getGson().a(jsonString, getGenericClass());

		}
		return data;
	}

	/**
	 * 获取缓存
	 */
	public com.baidu.b.n<Response<T>> loadCacheAync(final ResultCallback<T> callback) {
		// Starts the network request and, in the same background task, reads the cache for the
		// callback; the returned task completes with the network response.
		final com.baidu.b.n.a_2<Response<T>> completion = com.baidu.b.n.a();

		com.baidu.b.n.a(new Callable() {
			@Override
			public Object call() {

				com.baidu.b.n.a(new Callable() {

					@Override
					public Object call() {

						BaseRequest.this.sendAsync(new Response.ResponseListener<T>() {

							@Override
							public void onResponse(Response<T> response) {

								completion.b(response);
							}
						});

						return null;
					}
				}, com.baidu.b.n.b);


				com.baidu.common.e.b_2.a_2 entry = NetworkManager.getRequestQueue().d().a(getCacheKey());

				if (entry!=null) {
					String jsonString = new String(entry.a, CharsetHelper.PROTOCOL_CHARSET);


					T data = GsonProvider.getGson().a(jsonString, getGenericClass());

					if (!completion.a().b()) {

						callback.onResult(data);
					}

				}

				return null;
			}
		});

		return completion.a();
	}

	/**
	 * Sends only when the condition returns true; on false or null this method never completes the
	 * returned task.
	 */
	public com.baidu.b.n<Response<T>> condition(final Callable<Boolean> condition, Executor executor)
	{
		final com.baidu.b.n.a_2<Response<T>> completion = com.baidu.b.n.a();

		com.baidu.b.n.a(condition,executor).a(new com.baidu.b.k<Boolean, Void>() {

			@Override
			public Void then(com.baidu.b.n<Boolean> task) {
				Boolean value = task.e();

				if (value != null && value) {

					sendAsync(new Response.ResponseListener<T>() {

						@Override
						public void onResponse(Response<T> response) {

							completion.b(response);
						}
					});
				}


				return null;
			}

		}, com.baidu.b.n.b);



		return completion.a();


	}


	public com.baidu.b.n<Response<T>> conditionAsync(final Callable<Boolean> condition)
	{
		return condition(condition,com.baidu.b.n.a);
	}


	/**
	 * Headers are rebuilt on every call. Params' body and content type override the defaults when
	 * set, and mRequest is kept so cancel() can reach it.
	 */
	public void requestByHttp(int method, String url, String params) {
		mHttpHeader = new HttpHeaders();
		NetworkFacade.connectAt(getAppType(), mHttpHeader, this);
		FormEncodedRequest<T> request = new FormEncodedRequest<T>(method, url, params, mVolleyCallback, mVolleyCallback) {
			@Override
			protected com.baidu.common.e.n<T> a(com.baidu.common.e.i response) {
				// A parse failure becomes an error result; the meter finishes whether parsing
				// throws or not.
				mMeter.step("http");
				try {
					T result = parseHttpResponse(response);
					return com.baidu.common.e.n.a(result, com.baidu.common.e.b.d.a(response));
				} catch (Exception e) {
					return com.baidu.common.e.n.a(new com.baidu.common.e.k(e));
				}finally {
					mMeter.stepAndFinish("total", "parse");
				}
			}

			@Override
			public Map<String, String> i() {
				return mHttpHeader.getHeaders();
			}

			@Override
			public String p() {
				if (mRequestParams.getContentType() != null) {
					return mRequestParams.getContentType();
				}
				return super.p();
			}

			@Override
			public byte[] q() {
				if (mRequestParams.getBody() != null) {
					return mRequestParams.getBody();
				}
				return super.q();
			}
		};

		if (mRetryPolicy != null) {
			request.a(mRetryPolicy);
		} else {
			request.a(RetryPolicyFactory.createDefaultPolicy(RetryPolicyFactory.TimeoutType.NORMAL));
		}

		if (mTag != null) {
			request.a(mTag);
		}

		mRequest = request;

		NetworkManager.addRequest(request);
	}

	public boolean isUseWebSocket(){
		return false;
	}

	/**
	 * When the channel is not alive, the failure goes straight to onError, which falls back to
	 * HTTP.
	 */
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
