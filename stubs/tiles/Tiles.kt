// Stands in for google_maps_flutter_android's TileProviderController.Worker, pigeon TileCoordinates
// and its codec.
package tiles

import io.flutter.plugin.common.MessageCodec
import tilecontrol.TileController

class TileWorker(val controller: TileController, val zoom: Int) {
    var tile: Any? = null
    var error: Any? = null
}

class TilePoint(val x: Long, val y: Long)

class TileCodec : MessageCodec<Any?> {
    companion object {
        @JvmField val INSTANCE = TileCodec()
    }
}
