/*
 * Lazily builds each GeofenceStore once and caches it in a static field of GeofenceStore.
 */
package app.ble

import android.content.Context

import app.geofence.GeofenceStore

/**
 * Hands out the two geofence stores, each made once: kind 14 the client store, any other kind the
 * store of the saved options and preferences.
 */
class PlatformFactory(@JvmField val kind: Int) {
    fun getCachedInstance(context: Context): GeofenceStore = when (kind) {
        // Once cached, later calls return the same store whatever context they pass.
        14 -> GeofenceStore.instance ?: GeofenceStore(context, 0).also { GeofenceStore.instance = it }
        else -> GeofenceStore.backgroundInstance ?: GeofenceStore(context, 1).also { GeofenceStore.backgroundInstance = it }
    }

    /**
     * Identical to getCachedInstance, so kind still picks the store.
     */
    fun getAppInstance(context: Context): GeofenceStore = getCachedInstance(context)
}
