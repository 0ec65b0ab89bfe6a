package com.baidu.decode;

import com.baidu.async.AsyncJob;
import com.baidu.async.ResultCallback;

/**
 * Runs NetworkFacade.decode on the given bytes in doInBackground and hands the resulting WsRequest
 * to the callback in onPostExecute.
 */
public class ByteArrayDecodeTask extends AsyncJob<Void, Void, WsRequest> {
    private byte[] data = null;
    private ResultCallback<WsRequest> callback = null;

    public ByteArrayDecodeTask(byte[] data, ResultCallback<WsRequest> callback) {
        super();
        setMode(4);
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected WsRequest doInBackground(Void... params) {
        return NetworkFacade.decode(data);
    }

    @Override
    protected void onPostExecute(WsRequest request) {
        // The callback is used without a null check, so callers must pass a non-null one.
        callback.onResult(request);
    }
}
