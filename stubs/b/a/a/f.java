// Stand-in for the websocket client library's connect exception (not served); see README.
package b.a.a;

public class f extends Exception {
    public f(String message) {
        super(message);
    }
}
