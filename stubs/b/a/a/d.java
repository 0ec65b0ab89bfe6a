// Stand-in for the websocket client library the app was built with (not served): only the
// members WsManager calls. The websocket path stays off (no codec is registered), see README.
package b.a.a;

public interface d {
    interface a_2 {
        void a();

        void b();

        void a(int code, String reason);

        void a(String text);

        void a(byte[] rawText);

        void b(byte[] binary);
    }
}
