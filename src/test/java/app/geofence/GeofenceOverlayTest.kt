/*
 * Drives the jia_geofence_tools and jia_overlay_tools channels of a MainActivity engine and
 * inspects what they leave behind. That means the geofences in the Play Services client, the
 * options JSON in the jia_location_tools shared preferences, the background engine that receives
 * transitions, and the cached overlay engine. setUp clears every static holder, because
 * GeofenceStore, GeofenceBackground and OverlayEngines keep state between tests run in one
 * process. call idles the main looper after each invocation, so replies and posted work are
 * complete when checked.
 */
package app.geofence

import android.content.Intent
import android.os.Looper
import background.GeofenceBackground
import com.lorrarex.wtrack2.MainActivity
import engines.OverlayEngines
import io.flutter.embedding.engine.dart.DartSide
import kr.fenlevel.jia_geofence_tools.GeofenceReceiver
import kr.fenlevel.jia_overlay_tools.JiaOverlayToolsActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import playservices.PlayServicesGeofencingClient

@RunWith(RobolectricTestRunner::class)
class GeofenceOverlayTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        // Without this reset, a store or engine created by an earlier test would be reused, and
        // client and saved() would reflect stale objects.
        GeofenceStore.instance = null
        GeofenceStore.backgroundInstance = null
        GeofenceBackground.flutterEngineGroup = null
        GeofenceBackground.engine = null
        GeofenceBackground.channel = null
        OverlayEngines.engines.clear()
        dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun call(channel: String, method: String, args: Any?) = dart.invokeMethod(channel, method, args).also { idle() }
    private fun geo(method: String, args: Any? = null) = call("jia_geofence_tools", method, args)
    /**
     * Each added geofence is saved as its id mapped to the callback handle; saved() reads that
     * JSON back.
     */
    private fun add(id: String = "home", lat: Double = 37.5) = geo("addGeofence", mapOf("callbackHandle" to 9000000002L, "id" to id,
        "latitude" to lat, "longitude" to 127.0, "radius" to 100.0, "notifyOnEntry" to true, "notifyOnExit" to true))
    /**
     * Reads the client through the store's lazy holder, which works only after some call has
     * created GeofenceStore.instance.
     */
    private val client get() = GeofenceStore.instance!!.clientLazy.value as PlayServicesGeofencingClient
    private fun saved() = app.getSharedPreferences("jia_location_tools", 0).getString("geofence_options", null)

    @Test
    fun addGeofence() {
        val reply = add()
        assertTrue(reply.replied)
        assertNull(reply.errorCode)
        assertEquals(setOf("home"), client.geofences.keys)
        assertEquals("{\"home\":9000000002}", saved())
        // Latitude 91 fails validation and the client keeps only home, yet far is still written to
        // the saved options.
        val bad = add("far", 91.0)
        assertEquals("addGeofence_error", bad.errorCode)
        assertEquals("Invalid latitude: 91.0", bad.errorMessage)
        assertEquals(setOf("home"), client.geofences.keys)
        assertTrue(saved()!!.contains("far"))
    }

    /**
     * Before initialize has stored a dispatcher handle, a transition throws, and an error intent
     * only logs without starting an engine. After initialize, a transition starts a background
     * engine at geofenceDispatcher and sends onGeofenceEvent with the callback handle, the id and
     * the event code.
     */
    @Test
    fun transitionReachesBackgroundDart() {
        add()
        GeofenceStore.backgroundInstance = null // the receiver reads the saved options back
        val early = assertThrows(IllegalStateException::class.java) { client.fireTransition(1, "home"); idle() }
        assertEquals("Callback handle is not set", early.message)
        GeofenceReceiver().onReceive(app, Intent().putExtra("gms_error_code", 1000))
        assertTrue(ShadowLog.getLogsForTag("GeofenceReceiver").any { it.msg == "GEOFENCE_NOT_AVAILABLE" })
        assertNull(GeofenceBackground.engine)

        geo("initialize", DartSide.getCallbackHandle("package:app/geofence.dart", null, "geofenceDispatcher"))
        client.fireTransition(1, "home")
        idle()
        val engine = GeofenceBackground.engine!!
        assertEquals("geofenceDispatcher", engine.dartExecutor.executedEntrypoint.dartEntrypointFunctionName)
        val calls = DartSide(engine).handle("jia_geofence_tools/geofence", null)
        assertEquals("onGeofenceEvent", calls.single().method)
        assertEquals(mapOf("callbackHandle" to 9000000002L, "id" to "home", "event" to 1), calls.single().arguments)
        // With home taken out of the loaded options, a transition naming both home and work
        // produces a last event for work.
        add("work")
        GeofenceStore.backgroundInstance = null
        GeofenceStore.storeFactory.getAppInstance(app).loadOptions().remove("home")
        client.fireTransition(2, "home", "work")
        idle()
        assertEquals(mapOf("callbackHandle" to 9000000002L, "id" to "work", "event" to 2), calls.last().arguments)
    }

    @Test
    fun removeGeofence() {
        add()
        assertNull(geo("removeGeofence", "home").errorCode)
        assertTrue(client.geofences.isEmpty())
        assertEquals("{}", saved())
        // A non-String id fails inside the handler with a cast error, reported under
        // removeGeofence_error.
        val bad = geo("removeGeofence", 5)
        assertEquals("removeGeofence_error", bad.errorCode)
        assertTrue(bad.errorMessage.contains("cannot be cast"))
    }

    @Test
    fun removeAllGeofences() {
        add()
        add("work")
        val reply = geo("removeAllGeofences")
        assertTrue(reply.replied)
        assertNull(reply.errorCode)
        assertTrue(client.geofences.isEmpty())
        assertEquals("{}", saved())
    }

    /**
     * Launches the overlay activity from the intent that showOverlay started, so it has to follow
     * a showOverlay call.
     */
    private fun showOverlay() = Robolectric.buildActivity(JiaOverlayToolsActivity::class.java, shadowOf(app).nextStartedActivity).setup()

    @Test
    fun showOverlay_runsCallbackOnItsEngine() {
        val handle = DartSide.getCallbackHandle("package:app/overlay.dart", null, "overlayMain")
        assertNull(call("jia_overlay_tools", "showOverlay", mapOf("callbackHandle" to handle, "args" to listOf("a", "b"))).errorCode)
        showOverlay()
        val executor = OverlayEngines.engines["overlay_screen"]!!.dartExecutor
        assertEquals("overlayMain", executor.executedEntrypoint.dartEntrypointFunctionName)
        assertEquals(listOf("a", "b"), executor.entrypointArgs)
        // Without callbackHandle, the reply carries error code showOverlay and Kotlin's null-cast
        // message.
        val bad = call("jia_overlay_tools", "showOverlay", mapOf("args" to null))
        assertEquals("showOverlay", bad.errorCode)
        assertEquals("null cannot be cast to non-null type kotlin.Long", bad.errorMessage)
    }

    /**
     * hideOverlay only marks the activity as finishing. The engine is destroyed and dropped from
     * OverlayEngines once the activity is actually destroyed.
     */
    @Test
    fun hideOverlay_finishesAndDestroysEngine() {
        call("jia_overlay_tools", "showOverlay", mapOf("callbackHandle" to DartSide.getCallbackHandle("l", null, "o")))
        val controller = showOverlay()
        val engine = OverlayEngines.engines["overlay_screen"]!!
        call("jia_overlay_tools", "hideOverlay", null)
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        assertTrue(engine.isDestroyed)
        assertNull(OverlayEngines.engines["overlay_screen"])
    }
}
