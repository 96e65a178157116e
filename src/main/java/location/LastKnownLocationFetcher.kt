/*
 * Fetches the provider's last location in a coroutine, turns it into a map and sends it back
 * through the Flutter result, or reports an error.
 */
package location

import android.os.Build

import kotlinx.coroutines.CoroutineScope

import app.location.LocationProvider

import io.flutter.plugin.common.MethodChannel

import model.LocationData

import app.ble.BluetoothPlugin

class LastKnownLocationFetcher(private val provider: BluetoothPlugin, private val sink: MethodChannel.Result) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the cast and the lastLocation call are guarded. An exception thrown while building
        // the map or calling sink.success propagates out of invoke.
        runCatching {
            ((provider.state.value as LocationProvider).lastLocation())
        }.onSuccess {
            // Below API 26 (O) speed accuracy is sent as -1, because Location only exposes it from
            // O onward.
            LocationData(
                it.provider,
                it.time,
                it.latitude,
                it.longitude,
                it.altitude,
                it.bearing,
                it.speed,
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) -1F else it.speedAccuracyMetersPerSecond,
                it.accuracy
            ).toMap().also { location -> sink.success(location) }
        }.onFailure {
            // The exception message may be null and is passed on unchanged.
            it.message.also { message ->
                sink.error(
                    "get_last_known_location_error",
                    message,
                    null
                )
            }
        }
    }
}
