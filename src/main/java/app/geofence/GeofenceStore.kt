package app.geofence

import C3.v_2

import G3.j_2

import P8.AdapterLazyBlock

import R3.l_2

import X6.FailureListenerAdapter
import X6.TaskListenerAdapter

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences

import app.ble.PlatformFactory

import java.util.ArrayList

import kotlin.coroutines.suspendCoroutine

import org.json.JSONObject

import p3.E_2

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
                // Mode 0 is MODE_PRIVATE. The saved options map is read lazily from these
                // preferences on first use.
                val sp = context.getSharedPreferences("jia_location_tools", 0)
                storage = sp
                val f = AdapterLazyBlock(this, 6)
                clientLazy = lazy(f)
            }
            else -> {
                val f1 = GeofenceFactory(context, 0)
                val f2 = GeofenceFactory(context, 1)
                // The client and PendingIntent are created only on the first geofence call.
                clientLazy = lazy(f1)
                storage = lazy(f2)
            }
        }
    }

    /**
     * This casts clientLazy to a client and storage to Lazy, so it works only on a store built
     * with a kind other than 1. Otherwise it throws ClassCastException.
     */
    suspend fun addGeofence(settings: GeofenceOptions) {
        // Bit 1 marks entering, bit 2 marks leaving.
        val entry = if (settings.notifyOnEntry) 1 else 0
        // Example: entry and exit give 1 or 2 = 3, and exit only gives 2.
        val transitions = if (settings.notifyOnExit) entry or 2 else entry
        val id = settings.id
        val radius = settings.radius.toFloat()
        val latitude = settings.latitude
        // Bounds are inclusive. NaN fails both range checks, since NaN <= 90 is false.
        E_2.a("Invalid latitude: $latitude", !(latitude < -90.0) && latitude <= 90.0)
        val longitude = settings.longitude
        E_2.a("Invalid longitude: $longitude", !(longitude < -180.0) && longitude <= 180.0)
        E_2.a("Invalid radius: $radius", radius > 0.0f)
        if (transitions == 0) {
            throw IllegalArgumentException("Transitions types not set.")
        }
        // Bit 4 is never set here, because transitions is built only from bits 1 and 2.
        if ((transitions and 4) != 0) {
            throw IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.")
        }
        val geofence = v_2(id, transitions, 1.toShort(), latitude, longitude, radius, -1L, 0, -1)
        val geofences = ArrayList<v_2>()
        geofences.add(geofence)
        E_2.a("No geofence has been added to this request.", geofences.isNotEmpty())
        val request = j_2(5, null, ArrayList(geofences))

        suspendCoroutine<Any?> { continuation ->
            val client: n3.h = clientLazy.value as C3.i_2
            val intent = (storage as Lazy<*>).value as PendingIntent
            val geofenceRequest = A5.c_2.f().apply {
                y = I2.c_2(request, 4, intent)
                w = 2424
            }.b()
            // The coroutine stays suspended until one of the two listeners resumes it.
            val res = client.d(1, geofenceRequest)
            res.addOnSuccessListener(l_2.a, TaskListenerAdapter(SuccessCallback(continuation, 0), 22))
            res.addOnFailureListener(TaskListenerAdapter(continuation, 21))
        }
    }

    /**
     * Valid only on a kind 1 store. The map goes from geofence id to callback handle, and changes
     * persist only through the methods below.
     */
    fun loadOptions(): MutableMap<Any?, Any?> = clientLazy.value as MutableMap<Any?, Any?>

    fun saveOption(settings: GeofenceOptions) {
        // Saving an id that already exists overwrites its callback handle.
        loadOptions()[settings.id] = settings.callbackHandle
        (storage as SharedPreferences).edit().apply {
            // The whole map is rewritten as one JSON string, and apply() writes it asynchronously.
            putString("geofence_options", JSONObject(loadOptions()).toString())
            apply()
        }
    }

    fun removeById(id: String) {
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
            val client: n3.h = clientLazy.value as C3.i_2
            // Removing by the PendingIntent drops every geofence registered with that intent.
            val intent = (storage as Lazy<*>).value as PendingIntent
            val removeRequest = A5.c_2.f().apply {
                y = C3.f_2(1, intent)
                w = 2425
            }.b()
            val res = client.d(1, removeRequest)
            res.addOnSuccessListener(l_2.a, TaskListenerAdapter(SuccessCallback(continuation, 1), 22))
            res.addOnFailureListener(FailureListenerAdapter(continuation, 26))
        }
    }

    suspend fun removeByIds(id: String) {
        suspendCoroutine<Any?> { continuation ->
            val client: n3.h = clientLazy.value as C3.i_2
            // Only the one given id is removed, and other geofences stay registered.
            val ids = listOf(id)
            val removeRequest = A5.c_2.f().apply {
                y = I2.l_2(ids, 3)
                w = 2425
            }.b()
            val res = client.d(1, removeRequest)
            res.addOnSuccessListener(l_2.a, TaskListenerAdapter(SuccessCallback(continuation, 2), 22))
            res.addOnFailureListener(FailureContinuation(continuation, 0))
        }
    }
}
