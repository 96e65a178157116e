// Part of the Flutter engine stand-in: the Dart side of an engine, for the code that plays Dart
// (tests and the start). It calls platform methods, listens to event channels, answers calls and
// messages the platform sends to Dart, and hands out callback handles as PluginUtilities does.
package io.flutter.embedding.engine.dart;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.Envelopes;
import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterCallbackInformation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DartSide {
    /** A reply to a call that Dart made: filled when the platform answers. */
    public static final class Reply {
        public boolean replied;
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        /** The platform answered notImplemented, or nothing handles the channel. */
        public boolean notImplemented;

        void take(Object raw) {
            replied = true;
            if (raw == null) {
                notImplemented = true;
                return;
            }
            List<?> envelope = (List<?>) raw;
            if (envelope.size() == 1) {
                result = envelope.get(0);
            } else {
                errorCode = (String) envelope.get(0);
                errorMessage = (String) envelope.get(1);
                errorDetails = envelope.get(2);
            }
        }
    }

    /** What a stream that Dart listens to has sent. */
    public final class Events {
        private final String channel;
        public final Reply listenReply;
        public final List<Object> events = new ArrayList<>();
        /** Each error event as [code, message, details]. */
        public final List<List<?>> errors = new ArrayList<>();
        public boolean ended;

        Events(String channel, Object arguments) {
            this.channel = channel;
            executor.setDartMessageHandler(channel, (message, reply) -> {
                if (message == null) ended = true;
                else if (((List<?>) message).size() == 1) events.add(((List<?>) message).get(0));
                else errors.add((List<?>) message);
                reply.reply(null);
            });
            listenReply = invokeMethod(channel, "listen", arguments);
        }

        public Reply cancel() {
            executor.setDartMessageHandler(channel, null);
            return invokeMethod(channel, "cancel", null);
        }
    }

    public interface Answer<T> {
        Object answer(T message);
    }

    private static final Map<Long, FlutterCallbackInformation> callbacks = new HashMap<>();
    private final DartExecutor executor;

    public DartSide(FlutterEngine engine) {
        this(engine.getDartExecutor());
    }

    public DartSide(BinaryMessenger messenger) {
        executor = (DartExecutor) messenger;
    }

    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        executor.sendFromDart(channel, new MethodCall(method, arguments), reply::take);
        return reply;
    }

    public Events listen(String channel, Object arguments) {
        return new Events(channel, arguments);
    }

    /** Answers the method calls the platform makes on a channel; returns the calls as they come. */
    public List<MethodCall> handle(String channel, Answer<MethodCall> answer) {
        List<MethodCall> calls = new ArrayList<>();
        executor.setDartMessageHandler(channel, (message, reply) -> {
            calls.add((MethodCall) message);
            reply.reply(Envelopes.success(answer == null ? null : answer.answer((MethodCall) message)));
        });
        return calls;
    }

    /** Answers the messages the platform sends on a channel; returns the messages as they come. */
    public List<Object> handleMessages(String channel, Answer<Object> answer) {
        List<Object> messages = new ArrayList<>();
        executor.setDartMessageHandler(channel, (message, reply) -> {
            messages.add(message);
            reply.reply(answer == null ? null : answer.answer(message));
        });
        return messages;
    }

    /** Dart's PluginUtilities.getCallbackHandle: a handle that the platform can look up. */
    public static synchronized long getCallbackHandle(String libraryPath, String className, String name) {
        // Handles count up by one per call, so the same callback asked twice gets two handles;
        // Dart's PluginUtilities returns one handle per function.
        long handle = 9000000000L + callbacks.size() + 1;
        callbacks.put(handle, new FlutterCallbackInformation(name, className, libraryPath));
        return handle;
    }

    public static synchronized FlutterCallbackInformation lookup(long handle) {
        return callbacks.get(handle);
    }
}
