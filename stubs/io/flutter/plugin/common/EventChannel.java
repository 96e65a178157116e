// Stand-in for the Flutter engine's EventChannel: Dart's listen/cancel and the events, as objects.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Has no endOfStream, which Flutter's sink has for ending a stream, so platform code here
     * cannot close one.
     */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        AtomicReference<EventSink> active = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                EventSink previous = active.getAndSet(null);
                if (previous != null) handler.onCancel(null);
                EventSink sink = new EventSink() {
                    @Override
                    public void success(Object event) {
                        if (active.get() == this) messenger.send(name, Envelopes.success(event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        if (active.get() == this) {
                            messenger.send(name, Envelopes.error(errorCode, errorMessage, errorDetails), null);
                        }
                    }
                };
                active.set(sink);
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(Envelopes.success(null));
                } catch (RuntimeException e) {
                    active.set(null);
                    reply.reply(Envelopes.error("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (active.getAndSet(null) == null) {
                    reply.reply(Envelopes.error("error", "Cancel without a listen on " + name, null));
                    return;
                }
                handler.onCancel(call.arguments);
                reply.reply(Envelopes.success(null));
            } else {
                reply.reply(null);
            }
        });
    }
}
