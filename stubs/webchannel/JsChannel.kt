// Stands in for webview_flutter_android's JavaScriptChannel, its pigeon API and registrar, and the
// reply adapter.
package webchannel

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class JsChannel(val api: Api) {
    class Api(val registrar: Registrar)

    class Registrar(val messenger: BinaryMessenger) {
        fun codec() = object : MessageCodec<Any?> {}
    }
}

/** Turns Dart's reply into the Result the caller's callback gets. */
class ReplyAdapter(val callback: (Any?) -> Any?, kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        // Failures are an IllegalStateException here; pigeon's generated code gives a FlutterError
        // with code, message and details.
        callback(
            if (reply is List<*> && reply.size <= 1) Result.success(Unit)
            else Result.failure<Unit>(IllegalStateException(if (reply is List<*>) "${reply[0]}: ${reply[1]}" else "channel-error"))
        )
    }
}
