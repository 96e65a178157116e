// Stand-in for Google Play services' geofencing client and the Play services app behind it: it
// records the geofences with their PendingIntent, completes each Task, and fires transitions
// through the PendingIntent as the host does.
package playservices

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PlayServicesGeofencingClient(private val context: Context) : GeofencingClient {
    /** The registered geofences by request id, each with the intent it fires. */
    val geofences = LinkedHashMap<String, Pair<Parcelable, PendingIntent>>()

    /**
     * This stub always succeeds at once and checks no location permission; in Play services the
     * task can fail, for instance when location is off or the permission is missing.
     */
    override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
        for (geofence in request.geofences) geofences[geofence.requestId] = (geofence as Parcelable) to intent
        return Tasks.forResult(null)
    }

    override fun removeGeofences(intent: PendingIntent): Task<Void> {
        geofences.values.removeAll { it.second == intent }
        return Tasks.forResult(null)
    }

    override fun removeGeofences(ids: List<String>): Task<Void> {
        geofences.keys.removeAll(ids.toSet())
        return Tasks.forResult(null)
    }

    override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> =
        ApiKey.getSharedApiKey(LocationServices.API, Api.ApiOptions.NO_OPTIONS, null)

    /** The host's part: sends a transition of the given registered ids through their intents. */
    fun fireTransition(transition: Int, vararg ids: String) {
        ids.mapNotNull { geofences[it] }.groupBy({ it.second }, { it.first }).forEach { (intent, list) ->
            val parcels = ArrayList(list.map { geofence ->
                val parcel = Parcel.obtain()
                geofence.writeToParcel(parcel, 0)
                parcel.marshall().also { parcel.recycle() }
            })
            intent.send(context, 0, Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", parcels))
        }
    }
}
