// Stand-in for the Flutter engine's BinaryMessenger: messages travel as objects, with no byte
// codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface TaskQueue {}

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Sends a message to the handler that Dart set on the channel. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets the platform's handler for messages that Dart sends on the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
