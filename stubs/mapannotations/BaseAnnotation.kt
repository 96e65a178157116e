// Stand-in for the Mapbox Maps SDK's Annotation base class.
package mapannotations

import com.google.gson.JsonObject
import com.mapbox.android.gestures.MoveDistancesObject
import com.mapbox.geojson.Geometry
import com.mapbox.maps.MapboxMap

abstract class BaseAnnotation(val id: String?, val jsonObject: JsonObject, val geometry: Geometry) {
    abstract fun toGeometry(mapCameraManagerDelegate: MapboxMap, screenCoordinate: MoveDistancesObject): Geometry?

    protected abstract fun notifyUnsupportedProperties()
}
