// Stand-in for the Mapbox Maps SDK's Style and its OnStyleLoaded callback.
package com.mapbox.maps

class Style {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
