package app.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import kr.fenlevel.jia_geofence_tools.GeofenceReceiver

class GeofenceFactory(@JvmField val context: Context, @JvmField val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return C3.i_2(context)
            }
            else -> return PendingIntent.getBroadcast(context, 0, Intent(context, GeofenceReceiver::class.java), 167772160)
        }
    }
}
