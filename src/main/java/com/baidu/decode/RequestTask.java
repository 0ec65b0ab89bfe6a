/*
 * AsyncTask that encodes a WebSocket request through NetworkFacade.encode on a background thread,
 * then passes the resulting bytes to the callback on the UI thread.
 */
package com.baidu.decode;

public class RequestTask extends android.os.AsyncTask<Void, Void, byte[]> {

    private ResultCallback<byte[]> callback = null;

    private WsRequest request = null;

    public RequestTask(WsRequest req, ResultCallback<byte[]> task) {
        super();
        this.callback = task;
        request = req;
    }

    @Override
    protected void onPostExecute(byte[] TResult) {
        callback.onResult(TResult);
    }

    @Override
    protected byte[] doInBackground(Void... arg0) {
        return NetworkFacade.encode(request);
    }

}
