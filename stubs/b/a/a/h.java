// Stand-in for the websocket client library's options (not served); see README.
package b.a.a;

public class h {
    public void a(boolean value) {
    }

    public void b(boolean value) {
    }
}
