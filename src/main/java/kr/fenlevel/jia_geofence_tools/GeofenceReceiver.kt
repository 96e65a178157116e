/*
 * Turns a geofence broadcast from Google Play services into Dart calls. It reads the error code
 * and transition from the intent extras and rebuilds each triggering geofence from its marshalled
 * parcel bytes; if an error code is present, it logs it and stops. For each enter or exit event
 * whose request id has a saved callback handle in GeofenceStore, it sends "onGeofenceEvent" with
 * the handle, id and transition over a method channel. The engine group, the background engine
 * (started at the Dart entrypoint named by the "callback_handle" preference) and the channel are
 * created on first need, kept in GeofenceBackground, and reused by later broadcasts.
 */
package kr.fenlevel.jia_geofence_tools

import background.GeofenceBackground

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.os.Parcel
import android.util.Log

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation

import java.util.ArrayList

import com.google.android.gms.internal.location.zzek as ParcelableGeofence

import app.geofence.GeofenceStore

class GeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent == null) return
        // A value of -1 means the intent carried no error extra.
        val errorCode = intent.getIntExtra("gms_error_code", -1)
        var transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1)
        // Any transition other than enter, exit or dwell becomes -1, which the loop below then
        // skips for every geofence.
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER
            && transition != Geofence.GEOFENCE_TRANSITION_EXIT
            && transition != Geofence.GEOFENCE_TRANSITION_DWELL
        ) {
            transition = -1
        }
        // Triggering geofences arrive as a list of marshalled parcels
        val serializedGeofences = intent.getSerializableExtra(
            "com.google.android.location.intent.extra.geofence_list"
        ) as ArrayList<*>?
        val geofences = if (serializedGeofences == null) {
            null
        } else {
            val list = ArrayList<ParcelableGeofence>(serializedGeofences.size)
            for (i in 0 until serializedGeofences.size) {
                // Each element must be a byte array; any other element type throws
                // ClassCastException.
                val bytes = serializedGeofences[i] as ByteArray
                val parcel = Parcel.obtain()
                parcel.unmarshall(bytes, 0, bytes.size)
                // Unmarshalling leaves the read position at the end of the data, so it is reset to
                // 0 before createFromParcel reads.
                parcel.setDataPosition(0)
                val geofence = ParcelableGeofence.CREATOR.createFromParcel(parcel)
                parcel.recycle()
                list.add(geofence)
            }
            list
        }
        intent.getParcelableExtra<Location>("com.google.android.location.intent.extra.triggering_location")
        // An intent with neither a geofence list nor an error code has nothing to report.
        if (geofences == null && errorCode == -1) return
        // An error code takes precedence over any geofences in the same intent, so none of them
        // are dispatched.
        if (errorCode != -1) {
            val msg = when (errorCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "GEOFENCE_NOT_AVAILABLE"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "GEOFENCE_TOO_MANY_GEOFENCES"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "GEOFENCE_TOO_MANY_PENDING_INTENTS"
                GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION -> "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION"
                else -> CommonStatusCodes.getStatusCodeString(errorCode)
            }
            Log.e("GeofenceReceiver", msg)
            return
        }
        for (geofence in geofences ?: return) {
            // Dwell transitions are dropped here, so only enter and exit reach Dart.
            if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) continue
            // The options are reloaded for each geofence in the list.
            val store = GeofenceStore.storeFactory.getAppInstance(context).loadOptions()
            // The options store maps each geofence request id to the Dart callback handle
            // registered for it. A geofence without one is skipped, and the others still go out.
            val savedHandle = store[geofence.requestId] as Long? ?: continue
            val args = mapOf(
                "callbackHandle" to savedHandle,
                "id" to geofence.requestId,
                "event" to transition,
            )

            // The group is created once and kept for later broadcasts.
            if (GeofenceBackground.flutterEngineGroup == null) GeofenceBackground.flutterEngineGroup = FlutterEngineGroup(context)
            if (GeofenceBackground.engine == null) {
                // This is the handle of the shared Dart entrypoint, separate from the per-geofence
                // handle in args; a stored 0 means it was never set, and the broadcast fails with
                // an exception.
                val handle = (GeofenceStore.storeFactory.getAppInstance(context).storage as SharedPreferences).getLong("callback_handle", 0L)
                if (handle == 0L) throw IllegalStateException("Callback handle is not set")
                val info = FlutterCallbackInformation.lookupCallbackInformation(handle)
                context.assets
                val flutterLoader = FlutterInjector.instance().flutterLoader()
                // The entrypoint combines the app bundle path with the library path and function
                // name looked up from the handle.
                val dartEntrypoint = DartExecutor.DartEntrypoint(flutterLoader.findAppBundlePath(), info.callbackLibraryPath, info.callbackName)
                val options = FlutterEngineGroup.Options(context)
                options.setDartEntrypoint(dartEntrypoint)
                options.setDartEntrypointArgs(null)

                GeofenceBackground.engine = GeofenceBackground.flutterEngineGroup!!.createAndRunEngine(options)
            }

            // The channel is bound to the engine's messenger only the first time and then reused.
            if (GeofenceBackground.channel == null) {
                GeofenceBackground.channel = MethodChannel(GeofenceBackground.engine!!.dartExecutor.binaryMessenger, "jia_geofence_tools/geofence")
            }
            // No result callback is passed, so any reply or error from Dart is ignored.
            GeofenceBackground.channel!!.invokeMethod("onGeofenceEvent", args, null)
        }
    }
}
