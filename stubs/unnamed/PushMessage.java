/* Stand-in for the push service's message, which can't be had here: only the members this app reads. */
package unnamed;

/**
 * A push advertising an app: its Play Store address and the id of its notification.
 */
public class PushMessage {
    public final Payload payload = new Payload();
    public int notificationId;

    public PushMessage(int notificationId, String url) {
        this.notificationId = notificationId;
        payload.url = url;
    }

    public static class Payload {
        public String url;
    }
}
