// Stand-in for the Mapbox Maps Flutter plugin's MapboxEventHandler: sends map events to Dart on its
// MethodChannel.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.mapbox_maps.pigeons._MapEvent
import io.flutter.plugin.common.MethodChannel

class MapboxEventHandler(private val channel: MethodChannel) {
    private fun send(event: _MapEvent, payload: Any) = channel.invokeMethod(event.name, payload)

    companion object {
        @JvmStatic fun a(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun b(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun c(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun d(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun f(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun g(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun h(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun i(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun j(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun k(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun l(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun m(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
        @JvmStatic fun n(handler: MapboxEventHandler, event: _MapEvent, payload: Any) = handler.send(event, payload)
    }
}
