// Stand-in for the Flutter engine's BasicMessageChannel: messages routed by channel name as
// objects.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * codec and taskQueue are ignored; Flutter encodes with the codec and runs handlers on the
     * task queue.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec,
            BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        messenger.send(name, message, callback == null ? null : reply -> callback.reply((T) reply));
    }
}
