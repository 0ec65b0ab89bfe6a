package com.baidu.decode;

/**
 * Outcome of one request. Success means only that error is null, so data may still be null.
 */
public class Response<T> {

    public boolean delivered = false;

    /**
     * Compared by identity in deliverResponse; returning it suppresses delivery.
     */
    public static Response<Void> EMPTY = new Response(null,null);
    /**
     * Callback interface for delivering parsed responses.
     */
    public static interface ResponseListener<T> {
        /**
         * Called when a response is received.
         */
        public void onResponse(Response<T> response);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> ofData(T result) {
        return new Response<T>(result);
    }

     /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> ofError(RequestException error) {
        return new Response<T>(error);
    }

    /**
     * Parsed response, or null in the case of error.
     */
    public final T data;


    /**
     * Error details, or null in the case of success.
     */
    public final RequestException error;


    private Response(T data) {
        this.data = data;
        this.error = null;
    }

    private Response(RequestException error) {
        this.data = null;
        this.error = error;
    }

    private Response(T data, RequestException error) {
        this.data = data;
        this.error = error;
    }

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        return error == null;
    }


}
