/*
 * Lazy initializer for GeofenceStore. Kind 0 builds the Play services geofencing client, and any
 * other kind builds a broadcast PendingIntent for GeofenceReceiver. Request code 0 with
 * FLAG_UPDATE_CURRENT keeps one shared intent.
 */
package app.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import kr.fenlevel.jia_geofence_tools.GeofenceReceiver

import playservices.PlayServicesGeofencingClient

class GeofenceFactory(@JvmField val context: Context, @JvmField val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return PlayServicesGeofencingClient(context)
            }
            else -> return PendingIntent.getBroadcast(context, 0, Intent(context, GeofenceReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        }
    }
}
