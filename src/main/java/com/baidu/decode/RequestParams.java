/*
 * Collects request parameters: string params, headers, and either file or byte uploads. When a
 * file or bytes are present, the request is multipart. BaseRequest then moves the string params
 * into the URL query, and buildMultipart later reads them back from that URL as form-data parts
 * next to the binary part. The multipart body and its serialized bytes are built once and cached.
 * As a result, changes made after the first getBody or getContentType are not reflected, and
 * setUrl must be called before either of them on a multipart request.
 */
package com.baidu.decode;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 请求参数类
 */
public class RequestParams extends BaseParams {
	/**
	 * 参数Map
	 */
	protected final ConcurrentHashMap<String, String> stringParams = new ConcurrentHashMap<String, String>();
	protected final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
	protected final ConcurrentHashMap<String, File> files = new ConcurrentHashMap<String, File>();
	protected final ConcurrentHashMap<String, byte[]> byteParams = new ConcurrentHashMap<String, byte[]>();
	private String contentType;
	private byte[] bodyBytes;
	private boolean urlEncode =true;
	private com.squareup.okhttp.RequestBody multipartBody;

	/**
	 * Builds only when no body is cached yet. When both maps hold entries, files take precedence
	 * and byteParams are ignored.
	 */
	private void buildMultipart() {
		if (files.size() != 0 || byteParams.size() != 0) {
			if (multipartBody == null) {
				com.squareup.okhttp.Headers.Builder headers = new com.squareup.okhttp.Headers.Builder();
				com.squareup.okhttp.MultipartBuilder multipartBuilder = null;
				if (files.size() > 0) {
					File mediaFile = null;
					for (Map.Entry<String, File> entry : files.entrySet()) {
						mediaFile = entry.getValue();
						headers.add("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\";filename=\"" + entry.getValue().getName() + "\"");
					}
					headers.add("Content-Transfer-Encoding", "binary");
					com.squareup.okhttp.Headers okHeaders = headers.build();

					multipartBuilder = new com.squareup.okhttp.MultipartBuilder().type(com.squareup.okhttp.MultipartBuilder.FORM)
							.addPart(okHeaders, com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("application/octet-stream"), mediaFile));

				} else if (byteParams.size() > 0) {

					byte[] data = null;
					for (Map.Entry<String, byte[]> entry : byteParams.entrySet()) {
						data = entry.getValue();
						headers.add("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\";filename=\"" + 1 + "\"");
					}

					headers.add("Content-Transfer-Encoding", "binary");
					com.squareup.okhttp.Headers okHeaders = headers.build();

					multipartBuilder = new com.squareup.okhttp.MultipartBuilder().type(com.squareup.okhttp.MultipartBuilder.FORM)
							.addPart(okHeaders, com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("application/octet-stream"), data));
				}

				// Every query pair becomes a text/plain part, and empty values become "". For
				// example, "/up?a=1&b=" yields parts a="1" and b="".
				List<NameValuePair> resPairs = URLEncodedUtils.parse(URI.create(url), "UTF-8");
				String postValue = "";
				for (NameValuePair pair : resPairs) {
					postValue = pair.getValue();
					if(TextUtils.isEmpty(postValue)){
						postValue="";
					}
					multipartBuilder.addFormDataPart(pair.getName(), null, com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/plain; charset=UTF-8"), postValue));
				}

				multipartBody = multipartBuilder.build();
			}
		}
	}

	 public String getUrl() {
		 return url;
	 }

	public void setUrl(String url) {
		this.url = url;
	}

    /**
     * Adds a double parameter to the request.
     */
	public void putDouble(String key, double value) {
		if (key != null) {
			stringParams.put(key, String.valueOf(value));
		}
	}

    /**
     * Adds a integer parameter to the request.
     */
	public void putInt(String key, int value) {
		if (key != null) {
			stringParams.put(key, String.valueOf(value));
		}
	}

	/**
	 * Adds a long parameter to the request.
	 */
	public void putLong(String key, long value) {
		if (key != null) {
			stringParams.put(key, String.valueOf(value));
		}
	}



	/**
     * Adds a header to the request.
     */
	public void putHeader(String key, String value) {
		if (key != null && value != null) {
			headers.put(key, value);
		}
	}

	/**
     * Adds a boolean parameter to the request.
     */
	public void putBoolean(String key, boolean value) {
		if (key != null) {
			// Booleans are stored as "1" for true and "0" for false.
			stringParams.put(key, value ? "1" : "0");
		}
	}

	/**
	 * Adds a byte[] parameter to the request.
	 */
	public void putBytes(String key, byte[] value) {
		if (key != null && value != null) {
			// Clearing first keeps at most one byte param, so the last call wins.
			byteParams.clear();
			byteParams.put(key, value);
		}
	}


	/**
     * Adds a String parameter to the request.
     */
	public void putParam(String key, String value) {
		if (key != null && value != null) {
			stringParams.put(key, value);
		}
	}


	/**
     * 把参数拼成 字符串
     */
	public String encodeParams() {
		return joinParams(stringParams, "&", urlEncode);
	}

	private  String  url;

	/**
	 * BaseRequest uses this to decide whether string params go in the URL query, even for non-GET
	 * methods.
	 */
	public boolean hasMultipart() {
		return files.size() > 0 || byteParams.size() > 0;
	}


	/**
	 * Multipart bytes are serialized once and cached; null when not multipart. A body that cannot
	 * be written, e.g. from an unreadable file, throws and is neither cached nor sent.
	 */
	byte[] getBody() {
		if (hasMultipart()) {
			buildMultipart();
			if (bodyBytes == null) {
				okio.Buffer buffer = new okio.Buffer();
				try {
					multipartBody.writeTo(buffer);
				} catch (IOException e) {
					throw new IllegalStateException("multipart body not written", e);
				}
				bodyBytes = buffer.readByteArray();
			}
		}
		return bodyBytes;
	}

	String getContentType() {
		// For multipart requests, returns OkHttp's content type, which includes the boundary.
		// Otherwise it returns the stored field, and callers fall back to their default when that
		// is null.
		if (hasMultipart()) {
			buildMultipart();
			if (multipartBody != null) {
				contentType = multipartBody.contentType().toString();
			}
		}
		return contentType;
	}

	public ConcurrentHashMap<String, String> getHeaders(){
		return headers;
	}
}
