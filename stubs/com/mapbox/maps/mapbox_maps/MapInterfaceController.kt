// Stand-in for the Mapbox Maps Flutter plugin's MapInterfaceController: completes Dart's style
// loads and feature-state operations.
package com.mapbox.maps.mapbox_maps

import com.mapbox.bindgen.Expected
import com.mapbox.maps.Style
import com.mapbox.maps.mapbox_maps.pigeons.FlutterError

object MapInterfaceController {
    @JvmStatic
    fun a(callback: (Result<Unit>) -> Unit, style: Style) = callback(Result.success(Unit))

    @JvmStatic
    fun g(callback: (Result<Unit>) -> Unit, style: Style) = callback(Result.success(Unit))

    @JvmStatic
    fun m(callback: (Result<Unit>) -> Unit, s: String, e: Expected<*, *>) =
        callback(if (e.isError) Result.failure(FlutterError("0", "$s: ${e.error}", null)) else Result.success(Unit))
}
