package com.baidu.decode;

/**
 * Encodes a socket request through NetworkFacade.encode and passes the resulting bytes to the
 * callback.
 */
public class RequestTask extends com.baidu.b.g<Void, Void, byte[]> {

    private com.baidu.b.i<byte[]> callback = null;

    private WsRequest request = null;

    public RequestTask(WsRequest req, com.baidu.b.i<byte[]> task) {
        super();
        this.a(4);
        this.callback = task;
        request = req;
    }

    @Override
    protected void a(byte[] TResult) {
        callback.a(TResult);
    }

    @Override
    protected byte[] a(Void... arg0) {
        return NetworkFacade.encode(request);
    }

}
