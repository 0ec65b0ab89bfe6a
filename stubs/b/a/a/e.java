// Stand-in for the websocket client library's connection (not served). It never connects, so
// WsManager keeps using HTTP; see README.
package b.a.a;

public class e {
    public com.squareup.okhttp.Headers f;

    public void a(String url, String[] protocols, d.a_2 handler, h options, com.squareup.okhttp.Headers headers) throws f {
        this.f = headers;
        throw new f("websocket client not available");
    }

    public void a(byte[] payload) {
    }

    public long a() {
        return 0;
    }

    public long b() {
        return 0;
    }

    public void c() {
    }

    public void d() {
    }

    public boolean e() {
        return false;
    }

    public void f() {
    }

    public void g() {
    }

    public boolean h() {
        return false;
    }
}
