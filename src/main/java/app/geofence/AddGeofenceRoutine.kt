/*
 * Carries one addGeofence call from Flutter: it maps the arguments to GeofenceOptions, saves the
 * id and callback handle, registers the geofence, and answers the result once.
 */
package app.geofence

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AddGeofenceRoutine(
    private val call: MethodCall,
    private val plugin: GeofencePlugin,
    private val result: MethodChannel.Result
) {

    suspend fun run() {
        // A throw at any step, including a non-map argument, skips the remaining steps and replies
        // addGeofence_error with the exception message.
        runCatching {
            val settings = GeofenceMapper.toOptions(call.arguments as Map<*, *>)
            val appInstance = GeofenceStore.storeFactory.getAppInstance(plugin.context)
            appInstance.saveOption(settings)
            val cachedInstance = GeofenceStore.clientFactory.getCachedInstance(plugin.context)
            cachedInstance.addGeofence(settings)
        }.onSuccess {
            result.success(null)
        }.onFailure { e ->
            result.error("addGeofence_error", e.message, null)
        }
    }
}
