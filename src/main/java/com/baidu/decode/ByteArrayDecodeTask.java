/*
 * Decodes a byte array into a WsRequest by calling NetworkFacade.decode on the AsyncTask worker
 * thread, then passes the result to the callback on the main thread.
 */
package com.baidu.decode;

import android.os.AsyncTask;

public class ByteArrayDecodeTask extends AsyncTask<Void, Void, WsRequest> {
    private byte[] data = null;
    private ResultCallback<WsRequest> callback = null;

    public ByteArrayDecodeTask(byte[] data, ResultCallback<WsRequest> callback) {
        super();
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected WsRequest doInBackground(Void... params) {
        return NetworkFacade.decode(data);
    }

    @Override
    protected void onPostExecute(WsRequest request) {
        callback.onResult(request);
    }
}
