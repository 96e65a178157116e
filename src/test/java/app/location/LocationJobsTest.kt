/*
 * Drives the jia_location_tools channel of a MainActivity engine against the shadow
 * LocationManager. It covers the last known location, GPS updates forwarded to the location event
 * stream, and the service-state stream. Replies and events pass through the main looper, so every
 * call and every simulated fix is followed by idle().
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.lorrarex.wtrack2.MainActivity
import io.flutter.embedding.engine.dart.DartSide
import kotlinx.coroutines.MainScope
import location.LocationStreamHandler
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager

@RunWith(RobolectricTestRunner::class)
class LocationJobsTest {
    private lateinit var dart: DartSide
    private lateinit var lm: ShadowLocationManager

    @Before
    fun setUp() {
        dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine)
        lm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun call(method: String, args: Any? = null) = dart.invokeMethod("jia_location_tools", method, args).also { idle() }
    /**
     * Builds a GPS fix at a fixed latitude. The tests space successive fixes 2_000_000_000 ns, or
     * two seconds, apart on this clock.
     */
    private fun fix(lon: Double, nanos: Long) = Location("gps").apply { latitude = 1.0; longitude = lon; elapsedRealtimeNanos = nanos }
    /**
     * The map expected for one location sent to Dart. Altitude, bearing, speed and speed accuracy
     * are zero because the test Location sets none of them.
     */
    private fun map(lat: Double, lon: Double, time: Long, acc: Float) = mapOf("provider" to "gps", "time" to time, "latitude" to lat,
        "longitude" to lon, "altitude" to 0.0, "bearing" to 0f, "speed" to 0f, "speedAccuracy" to 0f, "accuracy" to acc)

    @Test
    fun lastKnownLocation() {
        // With no stored fix, the call fails with a fixed error code and message.
        val none = call("getLastKnownLocation")
        assertEquals(listOf("get_last_known_location_error", "No last known location"), listOf(none.errorCode, none.errorMessage))
        lm.setLastKnownLocation("gps", Location("gps").apply { latitude = 37.5; longitude = 127.0; time = 1000; accuracy = 5f })
        assertEquals(map(37.5, 127.0, 1000, 5f), call("getLastKnownLocation").result)
    }

    @Test
    fun locationUpdatesReachTheStream() {
        val events = dart.listen("jia_location_tools/location", null)
        val args = mapOf("interval" to 5000, "minUpdateInterval" to 1000, "minUpdateDistance" to 2.5, "background" to false)
        assertTrue(call("startLocationUpdates", args).let { it.replied && it.errorCode == null })
        val request = lm.getLocationRequests("gps").single()
        // The channel arguments become the GPS request: interval and minUpdateInterval as
        // milliseconds, and the distance as a float.
        assertEquals(listOf(5000L, 1000L, 2.5f), listOf(request.intervalMillis, request.minUpdateIntervalMillis, request.minUpdateDistanceMeters))
        lm.simulateLocation(fix(2.0, 0)); idle()
        lm.simulateLocation(fix(2.001, 2_000_000_000)); idle()
        assertEquals(listOf(2.0, 2.001), events.events.map { (it as Map<*, *>)["longitude"] })
        assertNull(call("stopLocationUpdates").errorCode)
        // After stopLocationUpdates, a further fix adds no event and no update listener remains.
        lm.simulateLocation(fix(2.002, 4_000_000_000)); idle()
        assertEquals(2, events.events.size)
        assertTrue(lm.locationUpdateListeners.isEmpty())
        // A negative interval is refused, and the range message comes back to Dart as the error
        // message.
        assertEquals("intervalMillis is out of range of [0, 9223372036854775807] (too low)",
            call("startLocationUpdates", args + ("interval" to -1)).errorMessage)
    }

    /**
     * The stream emits true when the network provider is enabled and false when location is
     * switched off. Disabling gps while location is already off adds nothing, and re-enabling it
     * after cancel adds nothing either. getLocation is unimplemented, and onCancel on a handler
     * that was never listened to throws IllegalArgumentException.
     */
    @Test
    fun serviceStateAndItsStream() {
        assertEquals(true, call("isServiceEnabled").result)
        val events = dart.listen("jia_location_tools/service_state", null)
        lm.setProviderEnabled("network", true); idle()
        lm.setLocationEnabled(false); idle()
        assertEquals(false, call("isServiceEnabled").result)
        lm.setProviderEnabled("gps", false); idle()
        events.cancel()
        lm.setProviderEnabled("gps", true); idle()
        assertEquals(listOf(true, false), events.events)
        assertTrue(call("getLocation").notImplemented)
        assertThrows(IllegalArgumentException::class.java) { LocationStreamHandler(RuntimeEnvironment.getApplication(), MainScope()).onCancel(null) }
    }
}
