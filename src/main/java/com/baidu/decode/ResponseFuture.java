package com.baidu.decode;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@link Future} that is completed by a single response callback.
 *
 * @param <T>The future's result type 
 */
public class ResponseFuture<T> implements Response.ResponseListener<T> , Future<T>
{
	
	 /**
     * Creates a new, empty {@code ResponseFuture}.
     */
    public static <E> ResponseFuture<E> create() {
		return new ResponseFuture<E>();
    }

    private ResponseFuture(){
      
    }

    private T result;

    private RequestException error;

    private BaseRequest<?> request;

     private boolean done=false;

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return the computed result
     * @throws ExecutionException if the computation threw an
     * exception
     * @throws InterruptedException if the current thread was interrupted
     * while waiting
     */
    @Override
    public T get() throws InterruptedException, ExecutionException {
        // awaitResult with no limit waits indefinitely, so a TimeoutException here is treated as
        // impossible.
        try {
            return awaitResult(null);
        } catch (TimeoutException e) {

            throw new AssertionError(e);
        }
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result, if available.
     *
     * @param timeout the maximum time to wait
     * @param unit the time unit of the timeout argument

     * @return the computed result
     * @throws ExecutionException if the computation threw an
     * exception
     * @throws InterruptedException if the current thread was interrupted
     * while waiting
     * @throws TimeoutException if the wait timed out
     */
    @Override
    public T get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is converted to milliseconds, e.g. 2 SECONDS waits up to 2000; zero or less
        // does not wait and throws TimeoutException if no response has arrived.
        return awaitResult(unit.toMillis(timeout));
    }

    /**
     * Called when a response is received.
     *
     * @param response  response
     */
    @Override
    public synchronized  void  onResponse(Response<T> response) {
        done=true;
		if (response.isSuccess()) {
			this.result = response.data;
		} else {

			this.error = response.error;

		}
		notifyAll();
    }


    /**
     * Attempts to cancel  the underlying request before it completes.
     *
     * @param mayInterruptIfRunning ignored
     * @return true if the request was canceled or false if it was already
     *    completed or could not be cancelled
     */
    @Override
    public synchronized   boolean cancel(boolean mayInterruptIfRunning) {
    	boolean result=false;
    	if(request!=null && !isDone()){
    		request.cancel();
    		result=true;
    	}
        return result;
    }


    @Override
    public synchronized boolean isDone() {
        // True after a response, an error, or cancellation of the request.
        return done || error != null || isCancelled();
    }

    @Override
    public boolean isCancelled() {

        return request ==null?false:  request.isCanceled();
    }

    

    /**
     * Error is checked before done, so an error response always throws ExecutionException. Without
     * a limit it waits until a response arrives; with one it waits once, and if no response has
     * arrived on waking, TimeoutException follows.
     */
    private synchronized T awaitResult(Long timeoutMillis) throws InterruptedException, ExecutionException, TimeoutException {
        if (error != null) {
            throw new ExecutionException(error);
        }

       if(done){
          return result;
       }



        if (timeoutMillis == null) {
            // No timeout, just wait for onResponse(); any other wakeup waits again.
            while (!done) {
                wait(0);
            }
        } else if (timeoutMillis > 0) {
            // Wait for onResponse() with timeout.
            wait(timeoutMillis );
        }


        if (error != null) {
            throw new ExecutionException(error);
        }

        if(done){
            return result;
        }


        // If we get here without success or an exception, we timed out.
        throw new TimeoutException();
    }
}
