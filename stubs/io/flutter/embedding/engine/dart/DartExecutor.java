// Stand-in for the Flutter engine's DartExecutor: routes channel messages by name between the
// platform's handlers and the Dart side's (DartSide), and records what Dart code the engine runs.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.FlutterCallbackInformation;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle,
                FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }

    /**
     * How many messages a channel holds for Dart before Dart sets its handler, as the engine's
     * buffers.
     */
    private static final int BUFFER_SIZE = 1;

    private final Map<String, BinaryMessageHandler> platformHandlers = new TreeMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final Map<String, ArrayDeque<Object[]>> pending = new HashMap<>();
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs;
    private DartCallback callback;
    private boolean destroyed;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executeDartEntrypoint(dartEntrypoint, null);
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (isExecutingDart()) return;
        // Only records the entry point and arguments; no Dart runs here, whereas Flutter's
        // executor starts running Dart code.
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs;
    }

    public void executeDartCallback(DartCallback dartCallback) {
        if (isExecutingDart()) return;
        // As above, the callback is only recorded and never run.
        callback = dartCallback;
    }

    public boolean isExecutingDart() {
        return entrypoint != null || callback != null;
    }

    /** The entry point the engine runs, or null. */
    public DartEntrypoint getExecutedEntrypoint() {
        return entrypoint;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    /** The callback the engine runs, or null. */
    public DartCallback getExecutedCallback() {
        return callback;
    }

    /** The channels the platform handles, by name. */
    public Set<String> getChannels() {
        return platformHandlers.keySet();
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryReply reply = callback == null ? r -> { } : callback;
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (destroyed) {
            reply.reply(null);
        } else {
            ArrayDeque<Object[]> queue = pending.computeIfAbsent(channel, k -> new ArrayDeque<>());
            if (queue.size() == BUFFER_SIZE) ((BinaryReply) queue.removeFirst()[1]).reply(null);
            queue.addLast(new Object[] {message, reply});
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    /** Dart sends a message to the platform's handler; a channel nobody handles answers null. */
    void sendFromDart(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    /** Dart sets its handler; the messages that waited for it are delivered. */
    void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
            return;
        }
        dartHandlers.put(channel, handler);
        ArrayDeque<Object[]> queue = pending.remove(channel);
        while (queue != null && !queue.isEmpty()) {
            Object[] waiting = queue.removeFirst();
            handler.onMessage(waiting[0], (BinaryReply) waiting[1]);
        }
    }

    /** The engine is gone: waiting messages are answered with null. */
    public void destroy() {
        destroyed = true;
        for (ArrayDeque<Object[]> queue : pending.values()) {
            for (Object[] waiting : queue) ((BinaryReply) waiting[1]).reply(null);
        }
        pending.clear();
    }
}
