// Stands in for the google_maps_flutter_android pigeon reply that hands Dart's tile to the worker.
package replies

import io.flutter.plugin.common.BasicMessageChannel
import tiles.TileWorker

class ReplyCallback(val worker: TileWorker, kind: Int, val channelName: String) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        if (reply !is List<*>) worker.error = "Unable to establish connection on channel: '$channelName'."
        else if (reply.size > 1) worker.error = reply[1]
        else worker.tile = reply[0]
    }
}
