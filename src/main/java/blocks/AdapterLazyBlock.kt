package blocks

import android.content.SharedPreferences
import app.geofence.GeofenceStore
import app.location.LocationProvider
import location.LocationStreamHandler
import org.json.JSONObject

/**
 * A lazy initializer picked by kind: 8 builds the LocationProvider of a LocationStreamHandler, 6 loads
 * a GeofenceStore's saved options (geofence id to callback handle, as Long).
 */
class AdapterLazyBlock(private val owner: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> (owner as LocationStreamHandler).let { LocationProvider(it.context, it.coroutineScope) }
        6 -> JSONObject(((owner as GeofenceStore).storage as SharedPreferences).getString("geofence_options", null) ?: "{}")
            .let { json -> LinkedHashMap<Any?, Any?>().also { map -> json.keys().forEach { map[it] = json.getLong(it) } } }
        else -> null
    }
}
