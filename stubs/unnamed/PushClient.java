/* Stand-in for the push service's client, which can't be had here: only the members this app calls, and receive(), the service's side. */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The push client of this process; the listener that init() registers serves the whole process. A message that reaches the phone is posted as a notification
 * under its notificationId, then handed to the registered listener.
 */
public class PushClient {
    private static ReceivedListener listener;
    private final Context context;
    private ReceivedListener pending;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient with(Context context) {
        return new PushClient(context.getApplicationContext());
    }

    public PushClient setReceivedListener(ReceivedListener listener) {
        this.pending = listener;
        return this;
    }

    /** Registers the listener. */
    public void init() {
        listener = pending;
    }

    /** What the service does when a message reaches the phone. */
    public void receive(PushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(message.notificationId, new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentText(message.payload.url)
                .build());
        if (listener != null) {
            listener.onReceived(message);
        }
    }

    public interface ReceivedListener {
        void onReceived(PushMessage message);
    }
}
