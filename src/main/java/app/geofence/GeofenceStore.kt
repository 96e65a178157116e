/*
 * Handles geofences in two roles chosen by kind. A kind 1 instance persists a map from geofence id
 * to callback handle as JSON in shared preferences. Any other instance registers and removes
 * geofences through the Play services client with a broadcast PendingIntent. The suspending
 * methods start a Task and wait for its success or failure listener to resume the coroutine.
 * Calling a method from the wrong role throws ClassCastException, because the two fields hold
 * different types in each role.
 */
package app.geofence

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.location.zzek as ParcelableGeofence
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.tasks.TaskExecutors

import blocks.AdapterLazyBlock

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences

import app.ble.PlatformFactory

import java.util.ArrayList

import kotlin.coroutines.suspendCoroutine

import org.json.JSONObject

class GeofenceStore(context: Context, kind: Int) {

    // Kind 1 holds the saved options map and the preferences; any other kind holds
    // the geofencing client and the pending intent.
    @JvmField
    val clientLazy: Lazy<Any?>
    @JvmField
    val storage: Any

    companion object {
        @JvmField
        var backgroundInstance: GeofenceStore? = null
        /**
         * AddGeofenceRoutine gets the client-role instance from clientFactory and the storage-role
         * instance from storeFactory.
         */
        @JvmField
        val clientFactory: PlatformFactory = PlatformFactory(14)
        @JvmField
        var instance: GeofenceStore? = null
        @JvmField
        val storeFactory: PlatformFactory = PlatformFactory(15)
    }

    init {
        when (kind) {
            1 -> {
                // The saved options map is read lazily from these
                // preferences on first use.
                val sp = context.getSharedPreferences("jia_location_tools", Context.MODE_PRIVATE)
                storage = sp
                val f = AdapterLazyBlock(this, 6)
                clientLazy = lazy(f)
            }
            else -> {
                // Neither the client nor the PendingIntent is built until the first add or remove
                // call reads it.
                val f1 = GeofenceFactory(context, 0)
                val f2 = GeofenceFactory(context, 1)
                clientLazy = lazy(f1)
                storage = lazy(f2)
            }
        }
    }

    suspend fun addGeofence(settings: GeofenceOptions) {
        // Bit 1 marks entering, bit 2 marks leaving.
        val entry = if (settings.notifyOnEntry) 1 else 0
        // For example, entry and exit both set give 1 or 2 = 3, exit alone gives 2, and neither
        // gives 0, which is rejected below.
        val transitions = if (settings.notifyOnExit) entry or 2 else entry
        val id = settings.id
        val radius = settings.radius.toFloat()
        val latitude = settings.latitude
        // Both bounds are inclusive, so -90 and 90 pass. A NaN latitude fails because NaN <= 90.0
        // is false. Longitude is checked the same way.
        Preconditions.checkArgument(!(latitude < -90.0) && latitude <= 90.0, "Invalid latitude: $latitude")
        val longitude = settings.longitude
        Preconditions.checkArgument(!(longitude < -180.0) && longitude <= 180.0, "Invalid longitude: $longitude")
        // The radius is checked after conversion to Float, so zero, negative and NaN radii all
        // fail.
        Preconditions.checkArgument(radius > 0.0f, "Invalid radius: $radius")
        if (transitions == 0) {
            throw IllegalArgumentException("Transitions types not set.")
        }
        if ((transitions and 4) != 0) {
            throw IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.")
        }
        val geofence = ParcelableGeofence(id, transitions, 1.toShort(), latitude, longitude, radius, Geofence.NEVER_EXPIRE, 0, -1)
        val geofences = ArrayList<ParcelableGeofence>()
        geofences.add(geofence)
        Preconditions.checkArgument(geofences.isNotEmpty(), "No geofence has been added to this request.")
        // The geofence never expires. The ENTER initial trigger fires an entry alert at once if
        // the device is already inside the circle.
        val request = GeofencingRequest.Builder().addGeofences(geofences).setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL).build()

        // The coroutine stays suspended until a listener resumes it. Success resumes on the main
        // thread, and failure resumes with the exception, which this call then throws.
        suspendCoroutine<Any?> { continuation ->
            val client = clientLazy.value as GeofencingClient
            val intent = (storage as Lazy<*>).value as PendingIntent
            val res = client.addGeofences(request, intent)
            res.addOnSuccessListener(TaskExecutors.MAIN_THREAD, TaskListenerAdapter(SuccessCallback(continuation, 0), 22))
            res.addOnFailureListener(FailureContinuation(continuation, 1))
        }
    }

    /**
     * Works only on a kind 1 instance. The lazy value is the same map on every call, so an edit
     * made through one call is seen by the next call and written out by the save methods.
     */
    fun loadOptions(): MutableMap<Any?, Any?> = clientLazy.value as MutableMap<Any?, Any?>

    fun saveOption(settings: GeofenceOptions) {
        // Keys are ids, so saving an existing id replaces its callback handle. The whole map is
        // then rewritten as one JSON string, and apply() updates memory at once and disk later.
        loadOptions()[settings.id] = settings.callbackHandle
        (storage as SharedPreferences).edit().apply {
            putString("geofence_options", JSONObject(loadOptions()).toString())
            apply()
        }
    }

    fun removeById(id: String) {
        // Removing an id that is not stored still rewrites the unchanged map.
        loadOptions().remove(id)
        (storage as SharedPreferences).edit().apply {
            putString("geofence_options", JSONObject(loadOptions()).toString())
            apply()
        }
    }

    fun clearAll() {
        loadOptions().clear()
        (storage as SharedPreferences).edit().apply {
            putString("geofence_options", JSONObject(loadOptions()).toString())
            apply()
        }
    }

    suspend fun removeTransitions() {
        suspendCoroutine<Any?> { continuation ->
            val client = clientLazy.value as GeofencingClient
            val intent = (storage as Lazy<*>).value as PendingIntent
            // Removes every geofence registered with this PendingIntent, whatever its id.
            val res = client.removeGeofences(intent)
            res.addOnSuccessListener(TaskExecutors.MAIN_THREAD, TaskListenerAdapter(SuccessCallback(continuation, 1), 22))
            res.addOnFailureListener(FailureContinuation(continuation, 1))
        }
    }

    suspend fun removeByIds(id: String) {
        suspendCoroutine<Any?> { continuation ->
            val client = clientLazy.value as GeofencingClient
            val ids = listOf(id)
            val res = client.removeGeofences(ids)
            res.addOnSuccessListener(TaskExecutors.MAIN_THREAD, TaskListenerAdapter(SuccessCallback(continuation, 2), 22))
            res.addOnFailureListener(FailureContinuation(continuation, 0))
        }
    }
}
