package bus;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {
    /**
     * A second register of the same subscriber is skipped, as EventBus would throw on it.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
