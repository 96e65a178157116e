/*
 * Computes a lazy property's value, with kind choosing between two owners and what is built.
 */
package blocks

import android.content.SharedPreferences
import app.geofence.GeofenceStore
import app.location.LocationProvider
import location.LocationStreamHandler
import org.json.JSONObject

/**
 * A lazy initializer picked by kind: 8 builds the LocationProvider of a LocationStreamHandler, 6
 * loads a GeofenceStore's saved options (geofence id to callback handle, as Long).
 */
class AdapterLazyBlock(private val owner: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> {
            val handler = owner as LocationStreamHandler
            LocationProvider(handler.context, handler.coroutineScope)
        }
        6 -> {
            val storage = (owner as GeofenceStore).storage as SharedPreferences
            // With no saved entry the JSON object is empty, and so is the map.
            val json = JSONObject(storage.getString("geofence_options", null) ?: "{}")
            // Keys keep the order in which json.keys() yields them.
            val options = LinkedHashMap<Any?, Any?>()
            for (id in json.keys()) {
                // getLong throws JSONException for a value it cannot read as a long, failing the
                // whole load.
                options[id] = json.getLong(id)
            }
            options
        }
        else -> null
    }
}
