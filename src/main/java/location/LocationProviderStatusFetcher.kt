/*
 * Pushes whether location is currently enabled to the stream owner's event sink, if a listener is
 * attached.
 */
package location

import android.content.Context
import android.location.LocationManager

import kotlinx.coroutines.CoroutineScope

import app.location.LocationProvider

import androidx.core.location.LocationManagerCompat

class LocationProviderStatusFetcher(private val owner: LocationStreamHandler) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The sink is read once into a local, so onCancel nulling the field cannot break the null
        // check. With no listener, invoke does nothing.
        val deliver = owner.eventSink

        if (deliver != null) {
            val locationManager =
                ((owner.locationManagerLazy.value as LocationProvider)
                    .context
                    .getSystemService(Context.LOCATION_SERVICE) as LocationManager)

            deliver.success(LocationManagerCompat.isLocationEnabled(locationManager))
        }
    }
}
