// Stand-in for the Mapbox Maps Flutter plugin's OfflineController: turns offline SDK objects into
// Dart's values.
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.bindgen.Value
import com.mapbox.maps.StylePack

object OfflineController {
    @JvmStatic fun b(pack: StylePack) = mapOf("styleURI" to pack.styleURI)
    @JvmStatic fun e(pack: StylePack) = b(pack)
    @JvmStatic fun l(pack: StylePack) = b(pack)
    @JvmStatic fun c(packs: List<StylePack>) = packs.map(::b)
    @JvmStatic fun f(value: Value) = value.contents
}
