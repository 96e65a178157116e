package app.geofence

import e7.g_2

import f7.o_2

class AddGeofenceRoutine(
    private val call: o_2,
    private val plugin: GeofencePlugin,
    private val result: g_2
) {

    /**
     * The option is saved before platform registration, so a failed registration leaves it stored.
     * Any exception, including a bad argument cast, is reported as addGeofence_error, and success
     * replies null.
     */
    suspend fun run() {
        runCatching {
            val settings = x3.GeofenceMapper.toOptions(call.b as Map<*, *>)
            val appInstance = GeofenceStore.storeFactory.getAppInstance(plugin.context)
            appInstance.saveOption(settings)
            val cachedInstance = GeofenceStore.clientFactory.getCachedInstance(plugin.context)
            cachedInstance.addGeofence(settings)
        }.onSuccess {
            result.a(null)
        }.onFailure { e ->
            result.b("addGeofence_error", e.message, null)
        }
    }
}
