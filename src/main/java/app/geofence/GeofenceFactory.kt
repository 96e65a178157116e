package app.geofence

import G3.o_2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import kr.fenlevel.jia_geofence_tools.GeofenceReceiver

class GeofenceFactory(@JvmField val context: Context, @JvmField val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                o_2.a
                return C3.i_2(context, null, C3.g_2.i, n3.b_2.a, n3.g_2.b)
            }
            else -> return PendingIntent.getBroadcast(context, 0, Intent(context, GeofenceReceiver::class.java), 167772160)
        }
    }
}
