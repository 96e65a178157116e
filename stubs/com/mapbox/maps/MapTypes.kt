// Stand-in for Mapbox Maps SDK types the plugin glue passes on: FeatureStateOperationCallback,
// InteractionContext, CameraOptions, StylePack.
package com.mapbox.maps

import com.mapbox.bindgen.Expected

fun interface FeatureStateOperationCallback {
    fun run(result: Expected<String, *>)
}

class InteractionContext

class CameraOptions

class StylePack(val styleURI: String)
