/*
 * Bridges Android GPS updates to a Flutter event stream through a shared flow: the listener emits
 * each fix as a map, and onListen starts a coroutine that collects that flow into Dart's sink. The
 * flow has no replay, so fixes emitted while nothing collects are lost, and a listen that comes
 * later sees only later fixes.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import model.LocationData
import request.LocationRequest
import request.RequestCoroutine

/**
 * Reads the last fix and runs GPS updates; as the location stream's handler it sends each update
 * to Dart while Dart listens, whichever of listen and start comes first.
 */
class LocationProvider(val context: Context, private val scope: CoroutineScope) : EventChannel.StreamHandler {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Up to 64 maps wait for a slow collector; past that tryEmit returns false and the fix is
     * dropped.
     */
    private val locations = MutableSharedFlow<Any?>(extraBufferCapacity = 64)
    private val listener = LocationListenerCompat {
        // speedAccuracyMetersPerSecond exists from API 26, so older devices report -1.
        locations.tryEmit(LocationData(it.provider, it.time, it.latitude, it.longitude, it.altitude, it.bearing, it.speed,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) -1F else it.speedAccuracyMetersPerSecond, it.accuracy).toMap())
    }
    private var delivery: Job? = null

    // The newest fix among the enabled providers.
    fun lastLocation(): Location = locationManager.getProviders(true)
        .mapNotNull { locationManager.getLastKnownLocation(it) }
        .maxByOrNull { it.time } ?: throw IllegalStateException("No last known location")

    fun startUpdates(request: LocationRequest) {
        // Interval and minimum update interval are in milliseconds and distance in meters, as
        // LocationRequestCompat takes them.
        val compat = LocationRequestCompat.Builder(request.interval)
            .setMinUpdateIntervalMillis(request.minUpdateInterval)
            .setMinUpdateDistanceMeters(request.minUpdateDistance).build()
        // Only the GPS provider is asked, with callbacks on the main looper.
        LocationManagerCompat.requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER, compat, listener, Looper.getMainLooper())
    }

    fun stopUpdates() = LocationManagerCompat.removeUpdates(locationManager, listener)

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        delivery = scope.launch(block = RequestCoroutine(locations, events!!))
    }

    override fun onCancel(arguments: Any?) {
        // Stops delivery to Dart only; GPS stays on until stopUpdates.
        delivery?.cancel()
    }
}
