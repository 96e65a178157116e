package app.annotations

import com.google.gson.JsonObject
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.android.gestures.MoveDistancesObject
import mapannotations.AnnotationController
import mapannotations.BaseAnnotation

class CircleAnnotationOptions
/**
 * Constructor for CircleAnnotationOptions which defines various properties of the defined circle
 * annotation.
 *
 * @param geometry to display the circle.
 */(annotationId: String?, f: AnnotationController, json: JsonObject, geometry: Point) :
    BaseAnnotation(annotationId, json, geometry) {
    @JvmField
    val owner: AnnotationController = f

    init {
        // The annotation id is stored in the JSON properties under the "CircleAnnotation" key.
        json.addProperty("CircleAnnotation", annotationId)
    }

    /**
     * Override toGeometry method to calculate a point geometry from ScreenCoordinate pixels
     *
     * @param mapCameraManagerDelegate map used to convert the pixel position
     * @param screenCoordinate that represents pixel object on Map
     * @return the point at the pixel position, or null if its latitude is outside the supported range
     */
    override fun toGeometry(mapCameraManagerDelegate: MapboxMap, screenCoordinate: MoveDistancesObject): Geometry? {
        val coordinate =
            mapCameraManagerDelegate.coordinateForPixel(
                ScreenCoordinate(screenCoordinate.currentX.toDouble(), screenCoordinate.currentY.toDouble())
            )
        // ±85.05112877980659 is the Web Mercator latitude limit. Pixels mapping beyond it give
        // null, while the exact bounds are accepted because the comparisons are strict.
        return if (coordinate.latitude() > 85.05112877980659 || coordinate.latitude() < -85.05112877980659) {
            null
        } else {
            coordinate
        }
    }

    /**
     * Tells the owner which circle properties are set on this annotation
     */
    public override fun notifyUnsupportedProperties() {
        // JsonObject.get returns null only for absent keys. A key holding JsonNull still counts as
        // set and is reported.
        val json = jsonObject
        val f = owner
        if (json["circle-sort-key"] != null) {
            f.enableDataDrivenProperty("circle-sort-key")
        }
        if (json["circle-blur"] != null) {
            f.enableDataDrivenProperty("circle-blur")
        }
        if (json["circle-color"] != null) {
            f.enableDataDrivenProperty("circle-color")
        }
        if (json["circle-opacity"] != null) {
            f.enableDataDrivenProperty("circle-opacity")
        }
        if (json["circle-radius"] != null) {
            f.enableDataDrivenProperty("circle-radius")
        }
        if (json["circle-stroke-color"] != null) {
            f.enableDataDrivenProperty("circle-stroke-color")
        }
        if (json["circle-stroke-opacity"] != null) {
            f.enableDataDrivenProperty("circle-stroke-opacity")
        }
        if (json["circle-stroke-width"] != null) {
            f.enableDataDrivenProperty("circle-stroke-width")
        }
        if (json["circle-color-use-theme"] != null) {
            f.enableDataDrivenProperty("circle-color-use-theme")
        }
        if (json["circle-stroke-color-use-theme"] != null) {
            f.enableDataDrivenProperty("circle-stroke-color-use-theme")
        }
    }
}
