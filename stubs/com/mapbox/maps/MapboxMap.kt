// Stand-in for the Mapbox Maps SDK's MapboxMap and ScreenCoordinate: a Web Mercator camera of a
// fixed size, centre and zoom that turns a pixel into a coordinate.
package com.mapbox.maps

import com.mapbox.geojson.Point
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.sinh
import kotlin.math.tan

class ScreenCoordinate(val x: Double, val y: Double)

class MapboxMap(private val width: Double, private val height: Double, private val center: Point, zoom: Double) {
    private val world = 512 * Math.pow(2.0, zoom)

    /**
     * The SDK's projection accounts for bearing, pitch and padding, but here they are all taken as
     * zero.
     */
    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val lat = Math.toRadians(center.latitude())
        val x = (center.longitude() + 180) / 360 * world + pixel.x - width / 2
        val y = (1 - ln(tan(PI / 4 + lat / 2)) / PI) / 2 * world + pixel.y - height / 2
        return Point.fromLngLat(x / world * 360 - 180, Math.toDegrees(atan(sinh(PI * (1 - 2 * y / world)))))
    }
}
